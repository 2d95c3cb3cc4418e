/*
 * Tests the order list of one service: row fields and paging, a tap on the loading row during a
 * refresh, search by each kind, and status badges. Every count includes a header row at position
 * 0, so n orders give n+1 items. firstServicesOrders, search and showsOrders are static so that
 * the detail screen test reaches this screen the same way.
 */
package com.galdatec.merchants.center.activity;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AppointListActivityTest extends ScreenTestBase {

    /** Signs in and opens the first service's orders from its row (position 0 is the list's header). */
    static AppointListActivity firstServicesOrders() {
        AppointManagerActivity services = AppointManagerActivityTest.services();
        list(services).performItemClick(null, 0, 0);
        AppointListActivity a = next(services, AppointListActivity.class);
        // 11 items are the header and the first page of ten orders.
        waitFor("orders", () -> list(a).getCount() == 11);
        return a;
    }

    /** Picks a search kind in the popup, types the value and sends it. */
    static void search(AppointListActivity a, int kind, String value) {
        // te_searchtips opens a popup of search kinds; kind is a position in that popup list, 0 to
        // 5 in the tests below.
        click(a, R.id.te_searchtips);
        popupList().performItemClick(null, kind, 0);
        EditText edit = a.findViewById(R.id.edit_top);
        edit.setText(value);
        // The send IME action starts the search; no button has to be pressed.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Waits until the rows are the orders of these appointment dates. */
    static void showsOrders(AppointListActivity a, String... dates) {
        // Polls until the count is the dates plus the header and the time column lists the dates
        // in order; with no dates it waits for a header alone.
        waitFor("orders of " + Arrays.toString(dates), () -> {
            if (list(a).getCount() != dates.length + 1) {
                return false;
            }
            List<String> shown = new ArrayList<>();
            // Starts at 1 to skip the header.
            for (int i = 1; i < list(a).getCount(); i++) {
                shown.add(rowText(list(a), i, R.id.time));
            }
            return shown.equals(Arrays.asList(dates));
        });
    }

    @Test
    public void ordersShowNewestFirstAndPageAfterTheLastOne() {
        AppointListActivity a = firstServicesOrders();
        ListView lv = list(a);
        assertEquals("上门做饭", rowText(lv, 1, R.id.name));
        // The latest appointment date in row 1 shows that orders are listed newest first.
        assertEquals("2024-06-12 17:00", rowText(lv, 1, R.id.time));
        assertEquals("蒋涛", rowText(lv, 1, R.id.yuyuename));
        assertEquals("13700000012", rowText(lv, 1, R.id.yuyuephone));
        assertEquals("¥50.00", rowText(lv, 1, R.id.dj));
        assertEquals("¥200.00", rowText(lv, 1, R.id.zongjia));
        assertEquals("已支付", rowText(lv, 1, R.id.status1));
        assertEquals("未服务", rowText(lv, 1, R.id.status2));
        // Scrolling to the last row loads the next page; two more orders raise the count from 11
        // to 13, with the oldest last.
        scrollToEnd(a);
        later(200);
        waitFor("page 2", () -> list(a).getCount() == 13);
        assertEquals("2024-06-02 11:00", rowText(list(a), 11, R.id.time));
        assertEquals("2024-06-01 10:00", rowText(list(a), 12, R.id.time));
        assertEquals("已服务", rowText(list(a), 12, R.id.status2));
    }

    @Test
    public void tappingTheLoadingRowDuringARefreshOpensNothing() throws Exception {
        AppointListActivity a = firstServicesOrders();
        // The refresh's request waits behind this until the tap is done.
        CountDownLatch tapped = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this blocked task holds back every AsyncTask
        // queued after it, including the refresh.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                tapped.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            // Clears the starts recorded so far so that the null check below sees only what the
            // tap starts.
            shadowOf(a.getApplication()).clearNextStartedActivities();
            // te_hasneworder starts a refresh, and while it waits the loading view is the list's
            // first child.
            click(a, R.id.te_hasneworder);
            ListView lv = list(a);
            View loading = lv.getChildAt(0);
            assertEquals(View.VISIBLE, loading.getVisibility());
            // The touch goes to the centre of the loading row, a down and then an up 50 ms later,
            // so the list's own touch handling makes the tap.
            float x = loading.getWidth() / 2f, y = loading.getTop() + loading.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            later(500);
            // No detail screen may open from the loading row.
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Releasing the latch in finally lets the queued refresh run even when an assertion
            // fails, so the executor is not left blocked.
            tapped.countDown();
        }
        settle();
        // Once the refresh is done, the newest order is back in row 1.
        assertEquals("2024-06-12 17:00", rowText(list(a), 1, R.id.time));
    }

    @Test
    public void searchesByEachKind() {
        AppointListActivity a = firstServicesOrders();
        // Each kind searches a different field, and each value matches a known set of orders; for
        // example kind 2 with "2" returns two orders, newest first.
        search(a, 0, "66050005");
        showsOrders(a, "2024-06-05 12:00");
        search(a, 1, "3013");
        showsOrders(a, "2024-06-15 19:00");
        search(a, 2, "2");
        showsOrders(a, "2024-06-16 19:00", "2024-06-15 19:00");
        search(a, 3, "302");
        showsOrders(a, "2024-06-15 19:00", "2024-06-02 11:00");
        search(a, 4, "老周");
        showsOrders(a, "2024-06-05 12:00");
        search(a, 5, "13700000004");
        showsOrders(a, "2024-06-04 18:00");
        // After a search, the tip shows the label of the kind last picked, here kind 5.
        assertEquals("手机号码", text(a, R.id.te_searchtips));
        // A value that matches no order gives the empty data toast and a list with only the
        // header.
        search(a, 5, "139");
        waitForToast("暂无数据！");
        showsOrders(a);
    }

    @Test
    public void refundedAndAbnormalOrdersShowNoServiceBadge() {
        AppointListActivity a = firstServicesOrders();
        search(a, 2, "2");
        showsOrders(a, "2024-06-16 19:00", "2024-06-15 19:00");
        // Of the two kind 2 matches, the abnormal order in row 1 hides its service badge, while
        // row 2 keeps it.
        assertEquals("订单异常", rowText(list(a), 1, R.id.status1));
        assertEquals(View.GONE, row(list(a), 1).findViewById(R.id.status2).getVisibility());
        assertEquals(View.VISIBLE, row(list(a), 2).findViewById(R.id.status2).getVisibility());
        search(a, 5, "13700000004");
        showsOrders(a, "2024-06-04 18:00");
        // A refunded order also hides the badge, both in its row and as re_status on the detail
        // screen.
        assertEquals("已退款", rowText(list(a), 1, R.id.status1));
        assertEquals(View.GONE, row(list(a), 1).findViewById(R.id.status2).getVisibility());
        list(a).performItemClick(null, 1, 0);
        AppointInFoActivity info = next(a, AppointInFoActivity.class);
        waitFor("details", () -> "已退款".equals(text(info, R.id.re_type)));
        assertEquals(View.GONE, info.findViewById(R.id.re_status).getVisibility());
    }
}
