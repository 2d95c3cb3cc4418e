/*
 * Exercises the clerk list screen and its add and edit form after signing in, starting from a list
 * that shows two clerks. The tests cover the list rows, the form's field checks in a fixed order,
 * picking a store from a popup, editing with the password required again, deleting after a
 * confirmation, and starting a separate clerk app only when the package manager knows its launcher
 * activity. After a change, the test resumes the list controller and waits for the rows to show
 * the result.
 */
package com.galdatec.merchants.center.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DianYuanManagerActivityTest extends ScreenTestBase {

    @Test
    public void listShowsTheMerchantsClerks() {
        DianYuanManagerActivity a = signedInList(DianYuanManagerActivity.class, 2).get();
        assertEquals("店员管理", text(a, R.id.title));
        List<View> rows = rows(a);
        assertEquals("店员姓名:张晓明", text(rows.get(0), R.id.name));
        assertEquals("店员账号:zhangxm", text(rows.get(0), R.id.account));
        assertEquals("所属店铺:好味道餐厅(人民路店)", text(rows.get(0), R.id.storename));
        assertEquals("店员姓名:李娜", text(rows.get(1), R.id.name));
    }

    @Test
    public void addChecksEachFieldThenSavesWithThePickedStore() {
        ActivityController<DianYuanManagerActivity> list = signedInList(DianYuanManagerActivity.class, 2);
        AddDianYuanActivity form = storeForm(list, list.get().findViewById(R.id.re_bottom), AddDianYuanActivity.class);
        assertEquals("添加店员", text(form, R.id.title));
        assertEquals("好味道餐厅(人民路店)", text(form, R.id.dpname));
        // Each step types the value for the field the previous step reported as empty and presses
        // save, so the toast names the next missing field. Step 0 types nothing and hears the name
        // is empty. Step 1 types 赵六 as the name and hears the phone is empty. The remaining steps
        // go on the same way through account and password.
        String[][] steps = {{"员工姓名不能为空！", null}, {"员工手机号不能为空！", "赵六"}, {"员工账号不能为空！", "13900000009"},
                {"初始密码不能为空！", "zhaoliu"}};
        // The first entry is never used, because its step has no value to type.
        int[] fields = {0, R.id.name, R.id.phone, R.id.account};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][1] != null) {
                type(form, fields[i], steps[i][1]);
            }
            click(form, R.id.btn_sure);
            assertEquals(steps[i][0], toast());
        }
        type(form, R.id.password, "666666");
        click(form, R.id.re_choosepd);
        // The popup offers all four of the merchant's stores. populateItems creates the item views
        // so that performItemClick(1) can pick the second store, which replaces the default first
        // one shown in dpname.
        ListView stores = popupList();
        assertEquals(4, stores.getAdapter().getCount());
        shadowOf(stores).populateItems();
        shadowOf(stores).performItemClick(1);
        assertEquals("好味道餐厅(解放路店)", text(form, R.id.dpname));
        click(form, R.id.btn_sure);
        waitForToast("添加成功!");
        assertTrue(form.isFinishing());
        // After the resume the list is expected to grow to three rows. The new clerk is last and
        // carries the store picked in the popup.
        list.resume();
        waitFor("the new clerk", () -> rows(list.get()).size() == 3);
        View row = rows(list.get()).get(2);
        assertEquals("店员姓名:赵六", text(row, R.id.name));
        assertEquals("所属店铺:好味道餐厅(解放路店)", text(row, R.id.storename));
    }

    @Test
    public void withoutStoresTheFormAsksForOne() {
        JsonArray stores = StubServer.start().store.list("merchant_stores");
        while (stores.size() > 1) {
            stores.remove(0); // the merchant's; the last is another merchant's
        }
        // With only another merchant's store left, the form has nothing to offer. The picker
        // reports that no store is available, and saving asks for a store even though every other
        // field is filled.
        ActivityController<DianYuanManagerActivity> list = signedInList(DianYuanManagerActivity.class, 2);
        list.get().findViewById(R.id.re_bottom).performClick();
        AddDianYuanActivity form = next(list.get(), AddDianYuanActivity.class);
        type(form, R.id.name, "赵六");
        type(form, R.id.phone, "13900000009");
        type(form, R.id.account, "zhaoliu");
        type(form, R.id.password, "666666");
        settle();
        click(form, R.id.re_choosepd);
        assertEquals("没有可选的商家信息！", toast());
        click(form, R.id.btn_sure);
        assertEquals("请选择店铺！", toast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void editKeepsTheClerksStoreAndNeedsThePasswordAgain() {
        ActivityController<DianYuanManagerActivity> list = signedInList(DianYuanManagerActivity.class, 2);
        // The form is opened from the second row's modify button and comes filled with that
        // clerk's name, phone, account and store. The password is not filled in, so saving without
        // retyping it fails.
        AddDianYuanActivity form = storeForm(list, rows(list.get()).get(1).findViewById(R.id.modifty), AddDianYuanActivity.class);
        assertEquals("编辑店员", text(form, R.id.title));
        assertEquals("李娜", text(form, R.id.name));
        assertEquals("13900000002", text(form, R.id.phone));
        assertEquals("lina01", text(form, R.id.account));
        assertEquals("好味道餐厅(解放路店)", text(form, R.id.dpname));
        type(form, R.id.name, "李娜娜");
        click(form, R.id.btn_sure);
        assertEquals("初始密码不能为空！", toast());
        type(form, R.id.password, "222222");
        click(form, R.id.btn_sure);
        waitForToast("编辑成功!");
        assertTrue(form.isFinishing());
        list.resume();
        waitFor("the edited clerk", () -> text(rows(list.get()).get(1), R.id.name).equals("店员姓名:李娜娜"));
        assertEquals("所属店铺:好味道餐厅(解放路店)", text(rows(list.get()).get(1), R.id.storename));
        // The count staying at two shows the edit replaced the clerk rather than adding one.
        assertEquals(2, rows(list.get()).size());
    }

    @Test
    public void deleteAsksThenRemovesTheClerk() {
        ActivityController<DianYuanManagerActivity> list = signedInList(DianYuanManagerActivity.class, 2);
        // Deleting the first row drops the count at once after the toast. The reload through pause
        // and resume must then agree that only 李娜 is left.
        rows(list.get()).get(0).findViewById(R.id.delete).performClick();
        confirm("确定删除此店员吗？");
        waitForToast("删除店员成功");
        assertEquals(1, rows(list.get()).size());
        list.pause().resume();
        waitFor("the reload", () -> rows(list.get()).size() == 1
                && text(rows(list.get()).get(0), R.id.name).equals("店员姓名:李娜"));
    }

    @Test
    public void logInStartsTheClerkAppWithTheClerksTicketWhenInstalled() {
        DianYuanManagerActivity a = signedInList(DianYuanManagerActivity.class, 2).get();
        rows(a).get(0).findViewById(R.id.login).performClick();
        // While the clerk app's launcher activity is unknown, tapping login only shows the
        // not-found toast and starts nothing.
        assertEquals("未找到店员中心程序！", toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        ComponentName clerkApp = new ComponentName("com.galdatec.dianyuan", "com.galdatec.dianyuan.activity.LauncherActivity");
        // Once the component is registered with the package manager, the second row's tap starts
        // it with that clerk's ticket and name as extras.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(clerkApp);
        rows(a).get(1).findViewById(R.id.login).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(clerkApp, started.getComponent());
        assertEquals("clerk2ticket", started.getStringExtra("ticket"));
        assertEquals("李娜", started.getStringExtra("name"));
    }
}
