/*
 * Drives the group-buying orders screen against the stub server. Each test signs in and reaches
 * the screen either from the first deal's row or directly from the menu. It then waits for a first
 * page of ten rows and checks row fields, the status picker, keyword search and paging. Rows come
 * newest first, so order codes fall from the top row down.
 */
package com.galdatec.merchants.center.activity;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import stub.StubServer;

import static org.junit.Assert.assertEquals;

public class TuanGouOrderActivityTest extends ScreenTestBase {

    /** Signs in and opens the first deal's orders from the deal list. */
    private static TuanGouOrderActivity firstDealsOrders() {
        signIn();
        TuanGouListActivity deals = open(TuanGouListActivity.class);
        waitFor("deals", () -> list(deals).getCount() > 0);
        list(deals).performItemClick(null, 0, 0);
        TuanGouOrderActivity a = next(deals, TuanGouOrderActivity.class);
        // Ten rows is the first page. The first deal has twelve orders, so scrolling in
        // scrollingToTheEndLoadsTheNextPage brings the count to 12.
        waitFor("orders", () -> list(a).getCount() == 10);
        return a;
    }

    static void search(TuanGouOrderActivity a, String keyword) {
        EditText edit = a.findViewById(R.id.edit_top);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void aDealsOrdersShowNewestFirst() {
        // Stored index 6 is order 1007. It sits at row 5 here because rows count down from 1012
        // (1012 - 5 = 1007).
        StubServer.start().store.list("group_orders").get(6).getAsJsonObject().addProperty("nickname", "");
        TuanGouOrderActivity a = firstDealsOrders();
        ListView lv = list(a);
        assertEquals("订单编号:1012", rowText(lv, 0, R.id.code));
        assertEquals("冯冯", rowText(lv, 0, R.id.name));
        assertEquals("13900000012", rowText(lv, 0, R.id.phone));
        assertEquals("未消费", rowText(lv, 0, R.id.status));
        assertEquals("88.00", rowText(lv, 0, R.id.heji));
        // Row 7 is order 1005, the one with a delivery address and an unshipped delivery state.
        assertEquals("北京市朝阳区建国路88号", rowText(lv, 7, R.id.address));
        assertEquals("未发货", rowText(lv, 7, R.id.status1));
        // order 1007 has no nickname: its row shows none, though its view held another row's
        assertEquals("", rowText(lv, 5, R.id.name));
    }

    @Test
    public void statusFilterAppliesOnTheNextSearch() {
        TuanGouOrderActivity a = firstDealsOrders();
        click(a, R.id.te_searchtips);
        // Position 3 of the status popup picks the consumed status, and the header label takes the
        // choice at once.
        popupList().performItemClick(null, 3, 0);
        assertEquals("已消费", text(a, R.id.te_searchtips));
        // An empty keyword still runs a search, under the status just picked. Only 1008 and 1002
        // match, newest first.
        search(a, "");
        waitFor("consumed orders", () -> list(a).getCount() == 2);
        assertEquals("订单编号:1008", rowText(list(a), 0, R.id.code));
        assertEquals("订单编号:1002", rowText(list(a), 1, R.id.code));
        assertEquals("已消费", rowText(list(a), 1, R.id.status));
    }

    @Test
    public void pickingAStatusShowsThatStatusOrders() {
        TuanGouOrderActivity a = firstDealsOrders();
        click(a, R.id.te_searchtips);
        popupList().performItemClick(null, 3, 0);
        // Without any search, choosing the status alone reloads the list down to the same two
        // consumed orders.
        waitFor("consumed orders", () -> list(a).getCount() == 2);
        assertEquals("订单编号:1008", rowText(list(a), 0, R.id.code));
        assertEquals("已消费", rowText(list(a), 1, R.id.status));
    }

    @Test
    public void keywordSearchFindsTheOrder() {
        TuanGouOrderActivity a = firstDealsOrders();
        search(a, "阿梅");
        waitFor("found", () -> list(a).getCount() == 1);
        assertEquals("订单编号:1002", rowText(list(a), 0, R.id.code));
        // A keyword with no match leaves nothing to count, so the empty-data toast is what the
        // test waits for.
        search(a, "nobody");
        waitForToast("暂无数据！");
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        TuanGouOrderActivity a = firstDealsOrders();
        scrollToEnd(a);
        later(200);
        waitFor("page 2", () -> list(a).getCount() == 12);
        // Row 11, the last of twelve, is the oldest order, 1001.
        assertEquals("订单编号:1001", rowText(list(a), 11, R.id.code));
    }

    @Test
    public void menuOrderChildShowsAllTheMerchantsGroupOrders() {
        signIn();
        // Opened directly with no deal chosen, the screen lists every group order of the merchant.
        // That is fifteen, 1015 down to 1001: ten on the first page and five more after the
        // scroll.
        TuanGouOrderActivity a = open(TuanGouOrderActivity.class);
        waitFor("orders", () -> list(a).getCount() == 10);
        assertEquals("订单编号:1015", rowText(list(a), 0, R.id.code));
        assertEquals("订单编号:1013", rowText(list(a), 2, R.id.code));
        scrollToEnd(a);
        later(200);
        waitFor("page 2", () -> list(a).getCount() == 15);
        assertEquals("订单编号:1001", rowText(list(a), 14, R.id.code));
    }
}
