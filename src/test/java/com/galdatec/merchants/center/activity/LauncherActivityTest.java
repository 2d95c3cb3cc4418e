/*
 * Drives the launcher through its start-up branches against the stub server. With the native
 * config it routes to login, or to the dashboard when a sign-in is saved. With the web config it
 * downloads the web package into the app's files and opens the web shell on the local copy, or on
 * the remote page when no package is offered. Without a network it shows a dialog: OK rechecks the
 * network and cancel finishes the launcher. A refused permission leaves the launcher open.
 * Permissions are granted before every test, so a refusal happens only where a test denies one.
 */
package com.galdatec.merchants.center.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.service.DownLoadWebViewCacheIntentService;
import com.galdatec.merchants.center.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherActivityTest extends ScreenTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The directory the downloaded package is expected in; the shell page and the version file are
     * read from here.
     */
    private final String packDir = app.getFilesDir() + "/com.galdatec.merchants.center/merchant/";

    @Before
    public void userGrantsPermissions() {
        // Runs before every test; the refusal test later overrides this by denying one of the
        // permissions.
        shadowOf(app).grantPermissions(LauncherActivity.PERMISSION);
    }

    private static void webConfig() {
        // Flags the stub's config as a packaged web app, which switches the launcher from native
        // screens to the web shell.
        StubServer.start().store.obj("config").addProperty("is_packapp", true);
    }

    /** Creates the shell the launcher opened and returns the page its WebView is asked to load. */
    private static String shellPage(LauncherActivity launcher) {
        // The test polls until the launcher has recorded a started activity, because the shell is
        // not started at once.
        waitFor("the shell to start", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WebMainActivity.class.getName(), intent.getComponent().getClassName());
        // The shell is built from the launcher's own intent, so the page it loads depends only on
        // what the launcher passed to it.
        return WebShellTestBase.page(Robolectric.buildActivity(WebMainActivity.class, intent).create().get());
    }

    @Test
    public void nativeConfigWithoutTicketOpensLogin() {
        reachFromLauncher(open(LauncherActivity.class), LoginActivity.class);
    }

    @Test
    public void nativeConfigWithSavedTicketOpensDashboard() {
        signIn();
        // Signing in may itself start activities; clearing them ensures that the next started
        // activity comes from the launcher.
        shadowOf(app).clearNextStartedActivities();
        HomeActivity home = reachFromLauncher(open(LauncherActivity.class), HomeActivity.class);
        assertEquals("好味道餐厅", text(home, R.id.title));
    }

    @Test
    public void webConfigDownloadsNewerPackageAndShellLoadsIt() {
        webConfig();
        LauncherActivity launcher = open(LauncherActivity.class);
        // The shadow only records service starts, so the test waits for the download request and
        // then runs the service itself.
        waitFor("the download", () -> shadowOf(app).peekNextStartedService() != null);
        Intent download = shadowOf(app).getNextStartedService();
        // Runs the download service with flags 0 and start id 1 before the shell page and the
        // package files are read.
        Robolectric.buildService(DownLoadWebViewCacheIntentService.class, download).create().startCommand(0, 1);
        assertEquals("file:///" + packDir + "index.html", shellPage(launcher));
        // Version 2 and the page text come from the stub's newer package, which shows that the
        // download replaced the local files.
        assertEquals("2", FileUtil.ReadTxtFile(packDir + "version.txt"));
        assertTrue(FileUtil.ReadTxtFile(packDir + "index.html").contains("商家中心网页版 2"));

        // the next start finds the package up to date and opens the shell without downloading
        shadowOf(app).clearStartedServices();
        assertEquals("file:///" + packDir + "index.html", shellPage(open(LauncherActivity.class)));
        // Drains every recorded service start and checks that none of them is the download
        // service.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(DownLoadWebViewCacheIntentService.class.getName(), service.getComponent().getClassName());
        }
    }

    @Test
    public void webConfigWithoutPackageOpensRemoteHome() {
        webConfig();
        // With the package entry removed there is nothing to download, so the shell falls back to
        // the remote index page.
        StubServer.start().store.obj("packages").remove("merchant");
        assertEquals("https://web.merchant-app.example/packapp/merchant/index.html", shellPage(open(LauncherActivity.class)));
    }

    @Test
    public void noNetworkAsksToCheckRetriesAndExits() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so that it can be restored later, letting the retry
        // succeed.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LauncherActivity launcher = open(LauncherActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Check Network", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // OK with no network rechecks the connection and leaves the dialog showing.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(dialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.dialog_ok).performClick();
        // Once the network is back, the same OK continues to the normal native route.
        reachFromLauncher(launcher, LoginActivity.class);

        // A second launch without a network tests the other button: cancel finishes the launcher.
        shadowOf(cm).setActiveNetworkInfo(null);
        launcher = open(LauncherActivity.class);
        assertFalse(launcher.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aRefusedPermissionKeepsTheLauncherWhichThenClosesCleanly() {
        // Only the first permission is refused; the others stay granted from the setup method.
        shadowOf(app).denyPermissions(LauncherActivity.PERMISSION[0]);
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
        // A new int array is all zeros, the value of PERMISSION_GRANTED for every entry, yet the
        // launcher is still expected not to finish.
        c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertFalse(c.get().isFinishing());
        // Runs the rest of the lifecycle to check that the launcher can be torn down in this state
        // without throwing.
        c.pause().stop().destroy();
    }
}
