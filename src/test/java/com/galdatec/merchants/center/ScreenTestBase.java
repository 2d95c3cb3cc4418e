package com.galdatec.merchants.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdatec.merchants.center.service.DownLoadWebViewCacheIntentService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens in Robolectric against the stand-in server, as a user drives them:
 * the server comes up once per class and goes back to its data before each test. Conscrypt stays
 * out, so the JDK's own TLS serves the stand-in and the app alike.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void resetServer() {
        StubServer.start().reset();
    }

    /** Lets the requests a test leaves behind finish, so that their replies don't reach the next test. */
    @After
    public void settleRequests() {
        settle();
    }

    /**
     * Logs the merchant in through the login screen and waits until it starts the dashboard, so the
     * app holds the ticket as after a real login; the test then opens the screen it drives. Returns
     * the login screen.
     */
    protected static Activity signIn() {
        return signIn(open(com.galdatec.merchants.center.activity.LoginActivity.class));
    }

    /** Logs the merchant in on this login screen; returns it once it has started the next screen. */
    protected static Activity signIn(Activity login) {
        type(login, R.id.account, "merchant01");
        type(login, R.id.password, "123456");
        click(login, R.id.btn);
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /**
     * Signs in and opens a list screen, once it shows this many rows; the controller pauses and
     * resumes it as the screens it starts come and go.
     */
    protected static <T extends Activity> ActivityController<T> signedInList(Class<T> screen, int rows) {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        waitFor(rows + " rows", () -> rows(c.get()).size() == rows);
        return c;
    }

    /** The form a tap on the list starts, once its stores have come; the list pauses meanwhile, as on Android. */
    protected static <T extends Activity> T storeForm(ActivityController<?> list, View tapped, Class<T> form) {
        tapped.performClick();
        list.pause();
        T f = next(list.get(), form);
        waitFor("stores", () -> !"请选择店铺".equals(text(f, R.id.dpname)));
        return f;
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the requests the app has sent are answered and their replies handled. */
    protected static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor("the app's requests", done::get);
        ShadowLooper.idleMainLooper();
    }

    /** Moves the app's clock on, running what it posted for later. */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** Waits until the activity starts another one, and opens that one as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return open(expected, intent);
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    protected static void backWithResult(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    /** Runs what may call System.exit: the exit is stopped, and the test checks what ran before it. */
    protected static void exits(Runnable r) {
        int[] status = {-1};
        SecurityManager keep = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            r.run();
        } catch (RuntimeException e) {
            if (status[0] == -1) {
                throw e;
            }
        } finally {
            System.setSecurityManager(keep);
        }
        assertEquals("exit status", 0, status[0]);
    }

    /** Runs the services the launcher starts (the web package download) until it opens the next screen, and opens that. */
    protected static <T extends Activity> T reachFromLauncher(Activity launcher, Class<T> expected) {
        waitFor(expected.getSimpleName() + " to start", () -> {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                assertEquals(DownLoadWebViewCacheIntentService.class.getName(), service.getComponent().getClassName());
                Robolectric.buildService(DownLoadWebViewCacheIntentService.class, service).create().startCommand(0, 1);
            }
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        return next(launcher, expected);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of a view inside another one, e.g. a list row. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lays a view out at a phone's width and so tall that a list shows all its rows. */
    protected static <V extends View> V layOut(V v) {
        return layOut(v, 720, 5000);
    }

    private static <V extends View> V layOut(V v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
        return v;
    }

    /** All the rows a list shows, laid out. */
    protected static List<View> rows(ListView list) {
        layOut(list);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** All the rows of the screen's list (R.id.listview), laid out. */
    protected static List<View> rows(Activity a) {
        return rows((ListView) a.findViewById(R.id.listview));
    }

    /** The screen's list (R.id.listview), laid out as on a phone's screen (which also runs its scroll listener). */
    protected static ListView list(Activity a) {
        return layOut(a.findViewById(R.id.listview), 480, 800);
    }

    /** The row at a list position, scrolled into view. */
    protected static View row(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            layOut(list, 480, 800);
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String rowText(ListView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** Scrolls the screen's list to its last row, which loads the next page where there is one. */
    protected static void scrollToEnd(Activity a) {
        list(a).setSelection(list(a).getCount() - 1);
        list(a);
    }

    /** Answers yes to the confirmation dialog the screen shows, after checking its question. */
    protected static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.dialog_content));
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    /** The list of the pop-up window shown last, laid out. */
    protected static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return layOut((ListView) popup.getContentView());
    }

    /** The texts of the rows of the filter pop-up shown last. */
    protected static List<String> popupRows() {
        List<String> out = new ArrayList<>();
        for (View row : rows(popupList())) {
            out.add(text(row, R.id.tv_number));
        }
        return out;
    }

    /** Taps the row with this text in the filter pop-up shown last. */
    protected static void pickFromPopup(String rowText) {
        int i = popupRows().indexOf(rowText);
        assertTrue(rowText + " in " + popupRows(), i >= 0);
        ListView list = popupList();
        list.performItemClick(list.getChildAt(i), i, i);
    }
}
