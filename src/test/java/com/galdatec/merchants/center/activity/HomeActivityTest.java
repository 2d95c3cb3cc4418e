/*
 * Exercises the main dashboard: counters, banner, QR code, the two weekly line charts, the
 * category, store and date-range filters, failure paths, the back key, and the update dialog with
 * its download. openHome signs in, moves to the dashboard that the login screen started, and waits
 * for chart data and a loaded balance. chart, line and day are also used by other screen tests to
 * read what a chart holds and to build its expected MM-dd labels. Some tests add unreadable
 * records to the stub server's shared store, or hold that store's lock, to force a failure or a
 * late reply.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.dialog.UpDateDialog;
import com.galdatec.merchants.center.service.UpdateIntentService;
import com.galdatec.merchants.center.util.FileUtil;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends ScreenTestBase {

    /** Logs in through the login screen, opens the dashboard it starts and waits until all its data is in. */
    public static HomeActivity openHome() {
        HomeActivity home = next(signIn(), HomeActivity.class);
        // The test waits for both chart data and a balance other than "0.00", so neither is still
        // loading when a test starts its asserts.
        waitFor("dashboard data", () -> chart(home, R.id.simpleLineChart) != null && !"0.00".equals(text(home, R.id.yue)));
        return home;
    }

    /** The data a chart was last given. */
    static LineData chart(Activity home, int id) {
        // Reads the chart view's field named data by reflection, so the result stays null until
        // the screen has given the chart its data.
        return ReflectionHelpers.getField(home.findViewById(id), "data");
    }

    /** The label and values of a chart's line. */
    static String line(Activity home, int id) {
        LineData data = chart(home, id);
        if (data == null) {
            return null;
        }
        // Only the first data set is read, so a chart with several lines is reported by its first.
        // The result is the label followed by List.toString, for example the label plus "[0, 1]".
        LineDataSet set = data.getDataSets().get(0);
        List<Integer> values = new ArrayList<>();
        for (Entry e : set.getYVals()) {
            values.add((int) e.getVal());
        }
        return set.getLabel() + values;
    }

    static String day(int daysAgo) {
        // Gives the day that many days before today as MM-dd, the format of the charts' x labels.
        // day(0) is today and day(6) is six days earlier.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MM-dd"));
    }

    @Test
    public void countersBannerAndQrCodeShowAfterLogin() {
        HomeActivity home = openHome();
        assertEquals("22", text(home, R.id.dingdancount));
        assertEquals("2187.00", text(home, R.id.shourucount));
        assertEquals("128", text(home, R.id.fensicount));
        assertEquals("3560", text(home, R.id.liulancount));
        assertEquals("团购", text(home, R.id.typename));
        assertEquals("1288.50", text(home, R.id.yue));

        // the banner: two pictures from the stand-in, dots, auto-advance, a tap opens the ad
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_viewpager).getVisibility());
        ViewPager pager = home.findViewById(R.id.mvp_Ad);
        // Laying out the window lets the pager create its page views, so getChildAt(0) returns the
        // first picture.
        layOut(home.getWindow().getDecorView());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll_points)).getChildCount());
        ImageView first = (ImageView) pager.getChildAt(0);
        waitFor("banner picture", () -> first.getDrawable() != null);
        first.performClick();
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("https://www.merchant-app.example/ad/summer", ad.getDataString());
        // Moving the clock on by seven seconds lets the banner's automatic advance move from page
        // 0 to page 1.
        later(7000);
        assertEquals(1, pager.getCurrentItem());

        // the QR code in the right menu, which the right icon opens
        ImageView qr = home.findViewById(R.id.img);
        waitFor("QR code", () -> qr.getDrawable() != null);
        click(home, R.id.rightimg);
        assertTrue(home.side_drawer.isSecondaryMenuShowing());
        assertTrue(qr.isShown());
    }

    @Test
    public void chartsShowTheLastWeeksOrdersAndIncome() {
        HomeActivity home = openHome();
        // Both series hold seven daily values, oldest first, to match the x labels built below
        // from six days ago up to today.
        assertEquals("订单总数[0, 1, 0, 0, 0, 0, 1]", line(home, R.id.simpleLineChart));
        assertEquals("订单总额[0, 66, 0, 0, 0, 0, 88]", line(home, R.id.simpleLineChart2));
        List<String> days = new ArrayList<>();
        // Counting down from 6 to 0 puts the labels in oldest-to-newest order, the same order as
        // the chart's x axis.
        for (int i = 6; i >= 0; i--) {
            days.add(day(i));
        }
        assertEquals(days, chart(home, R.id.simpleLineChart).getXVals());
        assertEquals(days, chart(home, R.id.simpleLineChart2).getXVals());
    }

    @Test
    public void aCategoryNarrowsTheChartsAndTheStores() {
        HomeActivity home = openHome();
        click(home, R.id.re1);
        // The dashboard's category pop-up has four entries and no all-categories row, unlike the
        // income records screen.
        assertEquals(Arrays.asList("团购", "快店", "餐饮", "预约"), popupRows());
        pickFromPopup("预约");
        assertEquals("预约", text(home, R.id.typename));
        waitFor("appointment chart", () -> "订单总数[0, 0, 0, 0, 1, 0, 0]".equals(line(home, R.id.simpleLineChart)));
        assertEquals("订单总额[0, 0, 0, 0, 200, 0, 0]", line(home, R.id.simpleLineChart2));
        click(home, R.id.re2);
        // After a category is picked, the store pop-up lists only the one store of that category.
        assertEquals(Arrays.asList("好味道茶餐厅(滨江店)"), popupRows());
    }

    @Test
    public void aStoreNarrowsTheCharts() {
        HomeActivity home = openHome();
        assertEquals("所有店铺", text(home, R.id.shopname));
        click(home, R.id.re2);
        assertEquals(Arrays.asList("好味道餐厅(人民路店)", "好味道餐厅(解放路店)", "好味道餐厅(西湖店)", "好味道茶餐厅(滨江店)"),
                popupRows());
        pickFromPopup("好味道茶餐厅(滨江店)");
        assertEquals("好味道茶餐厅(滨江店)", text(home, R.id.shopname));
        // 团购's chart, the first category's: the store has no group orders
        waitFor("store chart", () -> "订单总数[0, 0, 0, 0, 0, 0, 0]".equals(line(home, R.id.simpleLineChart)));
        assertEquals("订单总额[0, 0, 0, 0, 0, 0, 0]", line(home, R.id.simpleLineChart2));
    }

    @Test
    public void aDateRangeFromChooseTimeSetsTheChartsPeriod() {
        HomeActivity home = openHome();
        click(home, R.id.chooseTime);
        // A range from ten to eight days ago includes both ends, so the chart gets three x labels,
        // one per day.
        ChooseTimeActivityTest.chooseRange(home, LocalDate.now().minusDays(10), LocalDate.now().minusDays(8));
        assertEquals("已选择", text(home, R.id.sjd));
        waitFor("period chart", () -> chart(home, R.id.simpleLineChart).getXVals().size() == 3);
        assertEquals(Arrays.asList(day(10), day(9), day(8)), chart(home, R.id.simpleLineChart).getXVals());
        assertEquals("订单总数[0, 0, 1]", line(home, R.id.simpleLineChart));
        assertEquals("订单总额[0, 0, 76]", line(home, R.id.simpleLineChart2));

        // a category choice drops the period
        click(home, R.id.re1);
        pickFromPopup("快店");
        // Picking a category puts the period label back to its default text, and the chart returns
        // to seven days.
        assertEquals("时间段", text(home, R.id.sjd));
        waitFor("last week's chart", () -> chart(home, R.id.simpleLineChart).getXVals().size() == 7);
    }

    @Test
    public void aFailedChartRequestLeavesTheNextReloadWorking() {
        HomeActivity home = openHome();
        // a record the server can't read, so the appointments' chart request fails
        JsonObject unreadable = new JsonObject();
        unreadable.addProperty("mer_id", "1");
        unreadable.addProperty("type", "appoint");
        unreadable.addProperty("days_ago", 0);
        unreadable.addProperty("money", "?");
        // The bad record goes into the shared incomes list before the category pick. It is removed
        // only after settle has let the failing request finish, so the next reload reads good
        // data.
        StubServer.start().store.list("incomes").add(unreadable);
        click(home, R.id.re1);
        pickFromPopup("预约");
        settle();
        StubServer.start().store.list("incomes").remove(unreadable);
        click(home, R.id.re1);
        pickFromPopup("快店");
        // The shop category's chart must still arrive after the earlier request failed.
        waitFor("the shops' chart", () -> "订单总数[0, 0, 0, 0, 0, 1, 0]".equals(line(home, R.id.simpleLineChart)));
    }

    @Test
    public void theStorePopupShowsTheStoresOfANewCategory() {
        HomeActivity home = openHome();
        click(home, R.id.re1);
        // the server holds the category's stores until the store pop-up is open and drawn
        synchronized (StubServer.start().store) {
            pickFromPopup("预约");
            home.findViewById(R.id.re2).performClick();
            later(100);
            assertEquals(4, popupRows().size());
        }
        settle();
        assertEquals(Arrays.asList("好味道茶餐厅(滨江店)"), popupRows());
    }

    @Test
    public void aFailedMainInfoLeavesTheMenuAndTheCategoryTapWorking() {
        // a record the server can't read, so the dashboard's main info fails
        JsonObject unreadable = new JsonObject();
        unreadable.addProperty("mer_id", "1");
        unreadable.addProperty("type", "appoint");
        // Unlike the chart-failure test, this record has no days_ago. It is added before sign-in,
        // so the first dashboard load already meets it.
        unreadable.addProperty("money", "?");
        StubServer.start().store.list("incomes").add(unreadable);
        HomeActivity home = next(signIn(), HomeActivity.class);
        waitForToast("获得数据失败，请查看网络连接是否正常！");
        click(home, R.id.re1);
        // After the main info failed, a tap on the category row must not open any pop-up window.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void theBannerStopsTurningWhenTheScreenIsDestroyed() {
        Activity login = signIn();
        ActivityController<HomeActivity> c =
                Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ViewPager pager = c.get().findViewById(R.id.mvp_Ad);
        waitFor("banner", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The first seven seconds show that the auto-advance is running before the screen is
        // destroyed.
        later(7000);
        c.pause().stop().destroy();
        Set<Integer> shown = new HashSet<>();
        // Four samples 3.5 seconds apart cover fourteen seconds. A set holding one page index
        // means the pager never moved after destroy.
        for (int i = 0; i < 4; i++) {
            later(3500);
            shown.add(pager.getCurrentItem());
        }
        assertEquals(1, shown.size());
    }

    @Test
    public void theTilesOpenTheFirstThreeMenuScreens() {
        HomeActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.li_add).getVisibility());
        assertEquals("店铺管理", text(home, R.id.tv1));
        assertEquals("团购管理", text(home, R.id.tv2));
        assertEquals("快店管理", text(home, R.id.tv3));
        int[] tiles = {R.id.ree1, R.id.ree2, R.id.ree3};
        Class<?>[] screens = {DianPuManagerActivity.class, TuanGouListActivity.class, KuaiDianManagerActivity.class};
        // getNextStartedActivity also removes the intent it returns, so each of the three checks
        // sees only the screen its own tile started.
        for (int i = 0; i < 3; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceExits() {
        HomeActivity home = openHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        // The first back press only shows the hint toast and leaves the screen running.
        assertEquals("连续按两次退出程序...", toast());
        assertFalse(home.isFinishing());
        // the second press within 800 ms ends the process
        exits(() -> home.dispatchKeyEvent(back));
    }

    @Test
    public void anUpdateOfferedByTheServerShowsTheDialogAndDownloads() {
        // The offered version code is raised to 99 before the dashboard opens, so the screen
        // treats the offer as an update to show.
        JsonObject offer = StubServer.start().store.obj("app_update");
        offer.addProperty("android_version_code", 99);
        HomeActivity home = openHome();
        // Two seconds pass before the latest dialog is read, giving the update check time to show
        // it.
        later(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpDateDialog && dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.versionname)).getText().toString());
        assertEquals(2, ((ListView) dialog.findViewById(R.id.listview)).getAdapter().getCount());

        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals("正在下载新版本，请稍后!", toast());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateIntentService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://api.example/app/merchant-2.0.apk", download.getStringExtra("loadUrl"));
        // Starting a service in the test only records its intent, so the service is built and
        // given start id 1 by hand to run the download.
        Robolectric.buildService(UpdateIntentService.class, download).create().startCommand(0, 1);

        waitFor("installer", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.galdatec.merchants.center.provider", install.getData().getAuthority());
        // The installer intent must carry a content URI from the app's provider with read
        // permission granted, and the downloaded file must be exactly 65536 bytes long.
        assertTrue(install.getData().getPath().endsWith("/update/商家中心.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(65536, FileUtil.updateFile.length());
        assertFalse(dialog.isShowing());
    }
}
