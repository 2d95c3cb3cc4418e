/*
 * Checks the group-deal list against the stub server. The first page shows ten deals with name,
 * total price, count and a status button. Scrolling to the end loads a second page with two more
 * deals. After confirmation, toggling a deal's status updates its row and is still shown by a
 * freshly opened screen.
 */
package com.galdatec.merchants.center.activity;

import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TuanGouListActivityTest extends ScreenTestBase {

    @Test
    public void dealListShowsDealsAndLoadsTheNextPage() {
        signIn();
        TuanGouListActivity a = open(TuanGouListActivity.class);
        waitFor("deals", () -> list(a).getCount() == 10);
        ListView lv = list(a);
        assertEquals("双人牛排套餐", rowText(lv, 0, R.id.name));
        assertEquals("88.00", rowText(lv, 0, R.id.zongjia));
        assertEquals("120", rowText(lv, 0, R.id.count));
        // The status text is the action the button offers: tapping the first row's label asks to
        // close the deal, and afterwards its label shows the open action.
        assertEquals("关闭", rowText(lv, 0, R.id.status));
        assertEquals("开启", rowText(lv, 1, R.id.status));
        scrollToEnd(a);
        // The second page brings the total to twelve, with the last deal at index 11.
        waitFor("page 2", () -> list(a).getCount() == 12);
        assertEquals("月饼礼盒", rowText(list(a), 11, R.id.name));
    }

    @Test
    public void closingAndOpeningADealChangesItsRow() {
        signIn();
        TuanGouListActivity a = open(TuanGouListActivity.class);
        waitFor("deals", () -> list(a).getCount() == 10);
        row(list(a), 0).findViewById(R.id.status).performClick();
        confirm("确定关闭该团购吗？");
        waitForToast("关闭团购成功！");
        assertEquals("开启", rowText(list(a), 0, R.id.status));
        // A new screen loads the list again from the stub, showing that the change reached the
        // server and not only the row on screen.
        TuanGouListActivity again = open(TuanGouListActivity.class);
        waitFor("deals again", () -> list(again).getCount() == 10);
        assertEquals("开启", rowText(list(again), 0, R.id.status));
        row(list(again), 0).findViewById(R.id.status).performClick();
        confirm("确定开启该团购吗？");
        waitForToast("开启团购成功！");
        assertEquals("关闭", rowText(list(again), 0, R.id.status));
    }
}
