/*
 * Tests of the home screen's left menu. Each test opens HomeActivity through
 * HomeActivityTest.openHome and the menu through openMenu, then taps rows by flat position through
 * tap, which gives the class of the activity the tap started, or null. The first test strips the
 * child lists from the served menu so every row is a group. The second keeps the default child to
 * check expansion, and the third walks through the logout dialog.
 */
package com.galdatec.merchants.center.userdefineview;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.activity.AppointManagerActivity;
import com.galdatec.merchants.center.activity.CanYinManagerActivity;
import com.galdatec.merchants.center.activity.DYJManagerActivity;
import com.galdatec.merchants.center.activity.DianPuManagerActivity;
import com.galdatec.merchants.center.activity.DianYuanManagerActivity;
import com.galdatec.merchants.center.activity.HomeActivity;
import com.galdatec.merchants.center.activity.HomeActivityTest;
import com.galdatec.merchants.center.activity.KuaiDianManagerActivity;
import com.galdatec.merchants.center.activity.LoginActivity;
import com.galdatec.merchants.center.activity.TuanGouListActivity;
import com.galdatec.merchants.center.activity.TuanGouOrderActivity;
import com.galdatec.merchants.center.store.UserStore;
import com.google.gson.JsonElement;

import org.junit.Test;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerViewTest extends ScreenTestBase {

    /** Opens the left menu and lays its list out; returns the list. */
    private static ExpandableListView openMenu(HomeActivity home) {
        click(home, R.id.leftimg);
        ExpandableListView list = home.findViewById(R.id.listview);
        // The test fails here if clicking leftimg did not show the list, so no row lookup runs
        // against a hidden menu.
        assertTrue(list.isShown());
        layOut(list);
        return list;
    }

    /**
     * Taps a menu row. Each row is read from a fresh layout (rows): the window's own layout pass,
     * which may run whenever the looper does, lays the list out at its real height with fewer rows.
     */
    private static String tap(HomeActivity home, ExpandableListView list, int flatPosition) {
        list.performItemClick(rows(list).get(flatPosition), flatPosition, flatPosition);
        later(200);
        // Robolectric hands back the oldest start request not yet read and drops it from its
        // queue, so each tap sees only what it started; a group row that only expands starts
        // nothing and gives null.
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void eachMenuRowOpensItsScreen() {
        // a group row without children opens the group list; the default menu gives it an "order" child
        for (JsonElement row : StubServer.start().store.list("left_menu")) {
            row.getAsJsonObject().remove("so_list");
        }
        HomeActivity home = HomeActivityTest.openHome();
        ExpandableListView list = openMenu(home);
        assertEquals("22", text(home, R.id.qbdd));
        assertEquals("2", text(home, R.id.jrdd));
        assertEquals("128", text(home, R.id.fensicount2));
        String[] names = {"店铺管理", "团购管理", "快店管理", "餐饮管理", "预约管理", "店员管理", "打印机管理"};
        Class<?>[] screens = {DianPuManagerActivity.class, TuanGouListActivity.class, KuaiDianManagerActivity.class,
                CanYinManagerActivity.class, AppointManagerActivity.class, DianYuanManagerActivity.class,
                DYJManagerActivity.class};
        // Seven rows with no child lists means flat position i is group i, so names and screens
        // line up by index.
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(rows(list).get(i), R.id.name));
            // The row name is the failure message, so a failing tap names its row.
            assertEquals(names[i], screens[i].getName(), tap(home, list, i));
        }
    }

    @Test
    public void theGroupRowsOrderChildOpensTheGroupOrders() {
        HomeActivity home = HomeActivityTest.openHome();
        ExpandableListView list = openMenu(home);
        // Tapping group 1 starts nothing and expands it; its order child then takes flat position
        // 2, after groups 0 and 1.
        assertNull(tap(home, list, 1));
        assertTrue(list.isGroupExpanded(1));
        assertEquals("团购订单", text(rows(list).get(2), R.id.name));
        assertEquals(TuanGouOrderActivity.class.getName(), tap(home, list, 2));
    }

    @Test
    public void logoutAsksClearsTheTicketAndReturnsToLogin() {
        HomeActivity home = HomeActivityTest.openHome();
        assertFalse(new UserStore(home).getString("ticket", "").isEmpty());
        openMenu(home);
        click(home, R.id.getout);
        // The click only raises the confirm dialog; the activity stays open until the dialog is
        // answered.
        assertFalse(home.isFinishing());
        confirm("确定安全退出吗？");
        // The default is null, so this holds only if an empty ticket is stored, not if the key is
        // gone.
        assertEquals("", new UserStore(home).getString("ticket", null));
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }
}
