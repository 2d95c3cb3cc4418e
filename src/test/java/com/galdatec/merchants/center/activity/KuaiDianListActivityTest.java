/*
 * Tests the first quick-shop store's order list: rows newest first with fields hidden according to
 * order state, the status filter combined with keyword search, paging at the list end, and the
 * binding of a recycled adapter row. orders opens the list from the store list and is also used by
 * the details tests, and cell reads one field of a row. search types a keyword, fires the
 * keyboard's send action, and waits until the progress dialog raised by that action closes.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.adapter.KuaiDianAdapter;
import com.galdatec.merchants.center.model.CanYinListModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KuaiDianListActivityTest extends ScreenTestBase {

    /** The first quick-shop store's orders, opened from its row, once the first rows are laid out. */
    static KuaiDianListActivity orders() {
        ListView stores = KuaiDianManagerActivityTest.quickShopStores();
        stores.getChildAt(0).findViewById(R.id.diandan).performClick();
        KuaiDianListActivity a = next((Activity) stores.getContext(), KuaiDianListActivity.class);
        // The test waits for child views rather than the adapter count, so the rows are laid out
        // before cell or getChildAt reads them.
        waitFor("orders", () -> list(a).getChildCount() > 0);
        return a;
    }

    /** A row's text, scrolled into view if need be; null when the row hides that view. */
    static String cell(Activity a, int row, int id) {
        TextView v = row(list(a), row).findViewById(id);
        // Returning null for a hidden view lets a test tell a hidden field apart from one that
        // shows empty text.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /** Presses the keyboard's send key in the search box; the screen searches and says so. */
    private static void search(KuaiDianListActivity a, String keyword) {
        EditText box = (EditText) a.findViewById(R.id.edit_top);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The latest dialog is read straight after the send action, so it is the progress dialog
        // that this search just opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在搜索...", ((TextView) progress.findViewById(R.id.custom_progress_message)).getText().toString());
        waitFor("search", () -> !progress.isShowing());
    }

    @Test
    public void aStoresOrdersShowNewestFirst() {
        signIn();
        KuaiDianListActivity a = orders();
        assertEquals(10, list(a).getCount());
        assertEquals("订单编号:5012", cell(a, 0, R.id.code));
        assertEquals("张伟", cell(a, 0, R.id.name));
        assertEquals("13900000012", cell(a, 0, R.id.phone));
        assertEquals("杭州市上城区人民路22号", cell(a, 0, R.id.address));
        assertEquals("2024-05-13 11:36", cell(a, 0, R.id.time));
        assertEquals("未消费", cell(a, 0, R.id.status));
        assertEquals("待接单", cell(a, 0, R.id.status1));
        assertEquals("62.00", cell(a, 0, R.id.heji));
        assertEquals("订单编号:5011", cell(a, 1, R.id.code));
        assertEquals("未付款", cell(a, 1, R.id.status));
        // Row 1 is an unpaid order, so its second status and its address are hidden and read as
        // null.
        assertEquals(null, cell(a, 1, R.id.status1));
        assertEquals(null, cell(a, 1, R.id.address));
    }

    @Test
    public void statusFilterAndKeywordSearch() {
        signIn();
        KuaiDianListActivity a = orders();
        click(a, R.id.te_searchtips);
        // Position 2 of the filter pop-up selects the unconsumed filter. No row view is passed.
        popupList().performItemClick(null, 2, 2);
        assertEquals("未消费", text(a, R.id.te_searchtips));
        waitFor("unconsumed orders", () -> list(a).getCount() == 4);

        // An empty keyword keeps the filter's four orders, which shows that search works within
        // the status filter.
        search(a, "");
        assertEquals(4, list(a).getCount());
        String[] unconsumed = {"5012", "5010", "5005", "5004"};
        for (int i = 0; i < unconsumed.length; i++) {
            assertEquals("订单编号:" + unconsumed[i], cell(a, i, R.id.code));
            assertEquals("未消费", cell(a, i, R.id.status));
        }

        // A keyword narrows the unconsumed orders to the two that match it, newest first.
        search(a, "王芳");
        assertEquals(2, list(a).getCount());
        assertEquals("订单编号:5010", cell(a, 0, R.id.code));
        assertEquals("订单编号:5005", cell(a, 1, R.id.code));

        // A keyword with no match shows the no-data toast and empties the list.
        search(a, "赵六");
        assertEquals("暂无数据！", toast());
        assertEquals(0, list(a).getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        signIn();
        KuaiDianListActivity a = orders();
        scrollToEnd(a);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在加载...", ((TextView) progress.findViewById(R.id.custom_progress_message)).getText().toString());
        later(200);
        // The second page adds two rows to the ten, so the list stops at twelve and the progress
        // dialog is closed once it arrives.
        waitFor("page 2", () -> list(a).getCount() == 12);
        assertFalse(progress.isShowing());
        assertEquals("订单编号:5001", cell(a, 11, R.id.code));
        assertFalse("no third page", progress.isShowing());
        assertEquals(12, list(a).getCount());
    }

    /**
     * No screen lists orders with KuaiDianAdapter yet; its rows are bound here as a list recycles
     * them: the view of a paid new order comes back for a refunded one.
     */
    @Test
    public void aRecycledOrderRowAcceptsOnlyItsOwnOrder() {
        List<String> accepted = new ArrayList<>();
        KuaiDianAdapter adapter = new KuaiDianAdapter(RuntimeEnvironment.getApplication());
        List<CanYinListModel> orders = new ArrayList<>();
        // Order 801 has status 0 and order 802 has status 4, and both are marked paid.
        for (String[] o : new String[][]{{"801", "0"}, {"802", "4"}}) {
            CanYinListModel m = new CanYinListModel();
            m.order_id = o[0];
            m.status = Integer.parseInt(o[1]);
            m.paid = 1;
            m.pay_status = "已支付";
            orders.add(m);
        }
        adapter.setList(orders);
        adapter.setCheckOrder((orderId, position) -> accepted.add(orderId + "@" + position));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, list);
        // Accepting on row 0 reports 801 at position 0 through the callback.
        row.findViewById(R.id.jiedan).performClick();
        // Rebinding the same view to order 802 must replace the accept button's text with the
        // refunded label and also drop its click action, so the second click records nothing.
        row = adapter.getView(1, row, list);
        assertEquals("已退款", text(row, R.id.jiedan));
        row.findViewById(R.id.jiedan).performClick();
        assertEquals(List.of("801@0"), accepted);
    }
}
