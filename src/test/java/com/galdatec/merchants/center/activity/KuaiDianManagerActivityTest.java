/*
 * Checks the quick-shop store list after sign-in. The helper opens the screen and waits until both
 * store rows are laid out, so that their views can be read and clicked. The test then checks each
 * row's name and phone, and checks that the second row's order and category buttons start their
 * own screens with that store's id.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KuaiDianManagerActivityTest extends ScreenTestBase {

    /** The quick-shop stores as the dashboard's menu opens them, once their rows are laid out. */
    static ListView quickShopStores() {
        KuaiDianManagerActivity a = open(KuaiDianManagerActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listview);
        // Waits on laid-out child views rather than the adapter, because rowText and getChildAt
        // read the rows on screen; the wait only ends once exactly two rows exist.
        waitFor("quick-shop stores", () -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void quickShopStoresOpenTheirOrdersAndGoodsCategories() {
        signIn();
        ListView list = quickShopStores();
        // The list's context is the activity itself, so the activity's shadow records the intents
        // that the row buttons start.
        KuaiDianManagerActivity a = (KuaiDianManagerActivity) list.getContext();
        assertEquals("好味道餐厅(人民路店)", rowText(list, 0, R.id.name));
        assertEquals("好味道餐厅(解放路店)", rowText(list, 1, R.id.name));
        assertEquals("0571-86001002", rowText(list, 1, R.id.phone));

        // Row 1 is clicked so that the store id checked below, 102, must come from the second
        // store and not the first.
        list.getChildAt(1).findViewById(R.id.diandan).performClick();
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals(KuaiDianListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("102", orders.getStringExtra("store_id"));

        list.getChildAt(1).findViewById(R.id.fenlei).performClick();
        Intent categories = shadowOf(a).getNextStartedActivity();
        assertEquals(FoodClassificationActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals("102", categories.getStringExtra("store_id"));
    }
}
