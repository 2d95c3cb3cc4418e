/*
 * Tests the catering store list, including its empty case, and the binding of catering order rows
 * in CanYinListAdapter. The empty case edits the StubServer store data before signing in. The
 * adapter test builds its rows directly and rebinds one view to mimic the recycling a list does.
 */
package com.galdatec.merchants.center.activity;

import android.view.View;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.adapter.CanYinListAdapter;
import com.galdatec.merchants.center.model.CanYinListModel;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;

public class CanYinManagerActivityTest extends ScreenTestBase {

    @Test
    public void cateringListShowsTheCateringStoresAndTheirState() {
        signIn();
        CanYinManagerActivity a = open(CanYinManagerActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listview);
        // getChildCount counts row views that are laid out, so the wait lasts until both rows
        // exist and can be read.
        waitFor("catering stores", () -> list.getChildCount() == 2);
        assertEquals("好味道餐厅(人民路店)", rowText(list, 0, R.id.name));
        assertEquals("正常", rowText(list, 0, R.id.status));
        assertEquals("0571-86001001", rowText(list, 0, R.id.phone));
        assertEquals("好味道茶餐厅(滨江店)", rowText(list, 1, R.id.name));
        assertEquals("禁用", rowText(list, 1, R.id.status));
    }

    @Test
    public void anEmptyCateringListShowsItsToast() {
        // Setting have_meal to 0 on every store before sign-in leaves no catering store, so the
        // screen must show the empty toast and no rows.
        for (JsonElement store : StubServer.start().store.list("merchant_stores")) {
            store.getAsJsonObject().addProperty("have_meal", 0);
        }
        signIn();
        CanYinManagerActivity a = open(CanYinManagerActivity.class);
        waitForToast("暂无数据！");
        assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getCount());
    }

    /**
     * No screen lists catering orders yet; the adapter's rows are bound here as a list recycles
     * them: the view of an order to accept comes back for an order already accepted.
     */
    @Test
    public void aRecycledCateringOrderRowAcceptsOnlyItsOwnOrder() {
        List<String> accepted = new ArrayList<>();
        CanYinListAdapter adapter = new CanYinListAdapter(RuntimeEnvironment.getApplication());
        List<CanYinListModel> orders = new ArrayList<>();
        // Order 701 has clerk_status 3 and 702 has 2; the row for 701 offers accepting, and 702 is
        // already accepted.
        for (String[] o : new String[][]{{"701", "3"}, {"702", "2"}}) {
            CanYinListModel m = new CanYinListModel();
            m.order_id = o[0];
            m.clerk_status = Integer.parseInt(o[1]);
            orders.add(m);
        }
        adapter.setList(orders);
        // Records each accept as "orderId@position", for example "701@0".
        adapter.setCheckOrder((orderId, position) -> accepted.add(orderId + "@" + position));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.jiedan).performClick();
        // Passing the same view as convertView for position 1 rebinds it, as a recycling list
        // would.
        row = adapter.getView(1, row, list);
        assertEquals("已接单", text(row, R.id.jiedan));
        row.findViewById(R.id.jiedan).performClick();
        // The click on the rebound row must add nothing, so only the first accept is recorded.
        assertEquals(List.of("701@0"), accepted);
    }
}
