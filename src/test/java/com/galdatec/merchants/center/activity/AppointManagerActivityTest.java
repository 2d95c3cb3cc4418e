/*
 * Checks the service list screen: the fields of each row, and closing and then opening a service
 * through a confirm dialog. A second, freshly opened screen checks that the change was saved on
 * the server and not only redrawn. services() is shared with the order list tests and returns once
 * both services have loaded.
 */
package com.galdatec.merchants.center.activity;

import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppointManagerActivityTest extends ScreenTestBase {

    static AppointManagerActivity services() {
        signIn();
        AppointManagerActivity a = open(AppointManagerActivity.class);
        // Two rows are the merchant's two services.
        waitFor("services", () -> list(a).getCount() == 2);
        return a;
    }

    @Test
    public void listsTheMerchantsServices() {
        ListView lv = list(services());
        assertEquals("上门做饭", rowText(lv, 0, R.id.name));
        assertEquals("定金:50.00元", rowText(lv, 0, R.id.dj));
        assertEquals("价格:200.00元", rowText(lv, 0, R.id.price));
        assertEquals("服务类型:上门", rowText(lv, 0, R.id.type));
        // The status button names the action it will take, so a service that can be closed shows
        // the close label.
        assertEquals("关闭", rowText(lv, 0, R.id.status));
        assertEquals("服务类型:到店", rowText(lv, 1, R.id.type));
        assertEquals("开启", rowText(lv, 1, R.id.status));
    }

    @Test
    public void closingAndOpeningAServiceChangesItsRow() {
        AppointManagerActivity a = services();
        row(list(a), 0).findViewById(R.id.status).performClick();
        // The dialog text must be the close question before it is confirmed.
        confirm("确定关闭此预约吗？");
        waitForToast("操作成功！");
        assertEquals("开启", rowText(list(a), 0, R.id.status));
        // A new instance reloads from the server and must show the changed state.
        AppointManagerActivity again = open(AppointManagerActivity.class);
        waitFor("services again", () -> list(again).getCount() == 2);
        assertEquals("开启", rowText(list(again), 0, R.id.status));
        row(list(again), 0).findViewById(R.id.status).performClick();
        confirm("确定开启此预约吗？");
        // Opening the service turns the button back to the close label.
        waitFor("opened", () -> "关闭".equals(rowText(list(again), 0, R.id.status)));
    }
}
