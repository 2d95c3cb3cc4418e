/*
 * Drives the main web shell as its page would, through the bridge object the shell registers, and
 * checks what each call tells the page or starts. It covers the home address and web-package
 * download, the splash, agreement, network type, cache clearing, colour, child web views, leaving,
 * the back key, other apps, links, web settings and the app-update offer with its download. The
 * told helper checks a script or address the page received, while startedActivity and
 * startedService read intents the shell sent out. The download and update services are run by hand
 * with Robolectric so their results reach the shell within the test.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.dialog.UpDateDialog;
import com.galdatec.merchants.center.service.DownLoadWebViewCacheIntentService;
import com.galdatec.merchants.center.service.UpdateIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web shell's main screen driven as its page drives it: through the bridge object it registers. */
public class WebMainActivityTest extends WebShellTestBase {

    private static final String REMOTE_HOME = "https://web.merchant-app.example/packapp/merchant/index.html";
    private final String packDir = app.getFilesDir() + "/com.galdatec.merchants.center/merchant/";

    @Before
    public void userGrantsPermissions() {
        // Each test starts with the launcher's permissions granted and the static update flag in
        // SJApp reset, since a static field is not reset by opening a new screen.
        shadowOf(app).grantPermissions(LauncherActivity.PERMISSION);
        SJApp.isStopUpdateThread = false;
    }

    /** Opens the shell with a newer version on offer, which it shows (the latest dialog). */
    private static WebMainActivity updateOffer() {
        // A version code of 2 on the server is what brings up the update dialog when the shell
        // opens.
        StubServer.start().store.obj("config").addProperty("mer_android_vcode", 2);
        WebMainActivity wm = open(WebMainActivity.class);
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof UpDateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("2.0", ((TextView) offer.findViewById(R.id.versionname)).getText().toString());
        // The offer lists two entries for the new version.
        assertEquals(2, ((ListView) offer.findViewById(R.id.listview)).getAdapter().getCount());
        return wm;
    }

    @Test
    public void homeIsRemoteUntilThePageDownloadsItsPackageThenTheUnpackedOne() {
        ActivityController<WebMainActivity> c = Robolectric.buildActivity(WebMainActivity.class).create();
        WebMainActivity wm = c.get();
        // Right after create, with no unpacked package yet, the web view holds the remote home.
        assertEquals(REMOTE_HOME, page(wm));
        c.start().resume();
        // Resuming tells the page it is shown, so pageShow is the last thing the page received.
        assertEquals("javascript:pageShow()", page(wm));
        WebMainActivity js = bridge(wm);
        js.get_home_url("home");
        told(wm, "javascript:home('" + REMOTE_HOME + "')");

        js.html_version("{\"complete\":\"version\",\"pack_type\":\"merchant\"}");
        // Before any download, the page learns version 0 and no local address.
        told(wm, "javascript:version('0','')");
        js.html_download("{\"url\":\"https://api.example/packapp/merchant.zip\",\"pack_type\":\"merchant\","
                + "\"complete\":\"unpacked\",\"progress\":\"progress\"}");
        // Downloading is handed to a service, with the package address and type as extras.
        Intent download = startedService(DownLoadWebViewCacheIntentService.class);
        assertEquals("https://api.example/packapp/merchant.zip", download.getStringExtra("loadUrl"));
        assertEquals("merchant", download.getStringExtra("pack_type"));
        // The service runs inline here, so its progress and unpack callbacks reach the page before
        // the next assertions.
        Robolectric.buildService(DownLoadWebViewCacheIntentService.class, download).create().startCommand(0, 1);
        told(wm, "javascript:progress('100')");
        told(wm, "javascript:unpacked('file:///" + packDir + "')");
        js.html_version("{\"complete\":\"version\",\"pack_type\":\"merchant\"}");
        // After unpacking, the same query reports version 2 together with the unpacked folder.
        told(wm, "javascript:version('2','file:///" + packDir + "')");

        WebMainActivity next = Robolectric.buildActivity(WebMainActivity.class).create().get();
        // A new shell created after the unpack starts from the unpacked index.html instead of the
        // remote home.
        assertEquals("file:///" + packDir + "index.html", page(next));
    }

    @Test
    public void pageClosesTheSplashRedirectsAndGoesToTheLauncherHome() {
        WebMainActivity wm = open(WebMainActivity.class);
        // re_bg is the splash layer, visible until the page closes it.
        assertEquals(View.VISIBLE, wm.findViewById(R.id.re_bg).getVisibility());
        WebMainActivity js = bridge(wm);
        js.closeStartupPage("merchant");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, wm.findViewById(R.id.re_bg).getVisibility());

        js.redirectwebview("{\"url\":\"https://web.merchant-app.example/packapp/merchant/order.html\"}");
        told(wm, "https://web.merchant-app.example/packapp/merchant/order.html");

        js.returnToHomePage();
        // Going home launches the device home screen and leaves the shell running rather than
        // finishing it.
        Intent home = startedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(wm.isFinishing());
    }

    @Test
    public void agreementIsEmptyUntilThePageSavesIt() {
        WebMainActivity wm = open(WebMainActivity.class);
        WebMainActivity js = bridge(wm);
        js.getAgreement("agreement");
        told(wm, "javascript:agreement('')");
        // The saved value is handed back unchanged by the next getAgreement.
        js.saveAgreement("9e107d9d372bb6826bd81d3542a419d6");
        js.getAgreement("agreement");
        told(wm, "javascript:agreement('9e107d9d372bb6826bd81d3542a419d6')");
    }

    @Test
    public void pageIsToldTheNetworkTypeAndWhetherAnAppIsInstalled() {
        WebMainActivity wm = open(WebMainActivity.class);
        WebMainActivity js = bridge(wm);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        js.getnetwork("network");
        // Wi-Fi maps to 'wifi', a mobile LTE link to '4g', and no active network at all to
        // 'break'.
        told(wm, "javascript:network('wifi')");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        js.getnetwork("network");
        told(wm, "javascript:network('4g')");
        shadowOf(cm).setActiveNetworkInfo(null);
        js.getnetwork("network");
        told(wm, "javascript:network('break')");

        js.judgeappexist("com.galdatec.dianyuan", "installed");
        // The staff app is not installed, so the answer is '0'.
        told(wm, "javascript:installed('0')");
    }

    @Test
    public void clearcacheDeletesTheWebCachesThenCallsThePageBack() throws Exception {
        WebMainActivity wm = open(WebMainActivity.class);
        File files = new File(app.getFilesDir(), "webcache/page");
        File cache = new File(app.getCacheDir(), "webviewCache/page");
        files.getParentFile().mkdirs();
        cache.getParentFile().mkdirs();
        // Both caches get a file so the test starts with the directories present and non-empty.
        assertTrue(files.createNewFile() && cache.createNewFile());
        WebMainActivity js = bridge(wm);
        js.clearcache("cleared");
        told(wm, "javascript:cleared()");
        // Clearing removes the webcache and webviewCache directories themselves, not only the
        // files in them.
        assertFalse(files.getParentFile().exists());
        assertFalse(cache.getParentFile().exists());
    }

    @Test
    public void changecolorRepaintsTheTitleBar() {
        // mainColor is static app state, so it is saved and put back in finally whether or not the
        // assertions pass.
        int color = SJApp.mainColor;
        try {
            WebMainActivity wm = open(WebMainActivity.class);
            WebMainActivity js = bridge(wm);
            js.changecolor("#e74c3c");
            ShadowLooper.idleMainLooper();
            // The title bar's background becomes a plain colour drawable of the page's hex value.
            assertEquals(Color.parseColor("#e74c3c"), ((ColorDrawable) wm.findViewById(R.id.re_top).getBackground()).getColor());
        } finally {
            SJApp.mainColor = color;
        }
    }

    @Test
    public void createwebviewOpensChildViewsAInTurnWithB() {
        WebMainActivity wm = open(WebMainActivity.class);
        WebMainActivity js = bridge(wm);
        js.createwebview("https://web.merchant-app.example/packapp/merchant/shop.html");
        // The main shell opens its first child as screen A.
        SonWebViewActivityA a = next(wm, SonWebViewActivityA.class);
        assertEquals("javascript:pageShow()", page(a));
        SonWebViewActivityA jsA = bridge(a);
        jsA.get_home_url("home");
        told(a, "javascript:home('https://web.merchant-app.example/packapp/merchant/shop.html')");

        jsA.createwebview("https://web.merchant-app.example/packapp/merchant/goods.html");
        // A child opens the next one as the other class, so the children alternate: A, B, then A
        // again.
        SonWebViewActivityB b = next(a, SonWebViewActivityB.class);
        SonWebViewActivityB jsB = bridge(b);
        jsB.get_home_url("home");
        told(b, "javascript:home('https://web.merchant-app.example/packapp/merchant/goods.html')");

        jsB.createwebview("https://web.merchant-app.example/packapp/merchant/sku.html");
        SonWebViewActivityA a2 = next(b, SonWebViewActivityA.class);
        ((SonWebViewActivityA) bridge(a2)).get_home_url("home");
        // Each child's home address is the one it was created with.
        told(a2, "javascript:home('https://web.merchant-app.example/packapp/merchant/sku.html')");
    }

    @Test
    public void aNewIntentWithAnAddressOpensItInAChildView() {
        ActivityController<WebMainActivity> c = Robolectric.buildActivity(WebMainActivity.class).setup();
        // A url extra delivered to the running shell opens in a new child A rather than replacing
        // the main page.
        c.newIntent(new Intent(app, WebMainActivity.class).putExtra("url", "https://web.merchant-app.example/packapp/merchant/msg.html"));
        Intent child = startedActivity();
        assertEquals(SonWebViewActivityA.class.getName(), child.getComponent().getClassName());
        assertEquals("https://web.merchant-app.example/packapp/merchant/msg.html", child.getStringExtra("url"));
    }

    @Test
    public void closewebviewAsksBeforeLeavingWhenToldToElseLeaves() {
        WebMainActivity wm = open(WebMainActivity.class);
        WebMainActivity js = bridge(wm);
        // With "1", the shell asks before leaving.
        js.closewebview("1");
        ShadowLooper.idleMainLooper();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("安全退出", ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("确定退出吗？", ((TextView) ask.findViewById(R.id.dialog_description)).getText().toString());
        // Cancelling dismisses the question and keeps the shell open.
        ask.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(wm.isFinishing());
        js.closewebview("1");
        ShadowLooper.idleMainLooper();
        // A second request shows the same dialog object again.
        assertTrue(ask.isShowing());
        exits(() -> ask.findViewById(R.id.dialog_ok).performClick());
        assertTrue(wm.isFinishing());

        WebMainActivity first = open(WebMainActivity.class);
        WebMainActivity last = open(WebMainActivity.class);
        // With "0", the shell leaves without asking, and leaving also finishes the other open
        // shell, first.
        exits(() -> {
            ((WebMainActivity) bridge(last)).closewebview("0");
            ShadowLooper.idleMainLooper();
        });
        assertTrue(last.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void backGoesToThePageWhenItListensThenBackInHistoryThenTwiceToLeave() {
        WebMainActivity wm = open(WebMainActivity.class);
        WebMainActivity js = bridge(wm);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A page whose source defines appbackmonitor handles back presses itself: the key is
        // consumed and the function is called.
        js.showSource("<head><script>function appbackmonitor(){history.back()}</script></head>");
        assertTrue(wm.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("javascript:appbackmonitor()", page(wm));

        js.showSource("<head><title>商家中心</title></head>");
        shadowOf(web(wm)).setCanGoBack(true);
        // Without that function, back goes one step back in the web history when there is one.
        assertTrue(wm.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web(wm)).getGoBackInvocations());

        shadowOf(web(wm)).setCanGoBack(false);
        File temp = new File(Environment.getExternalStorageDirectory(), "cloudpackage/temp");
        // The temp folder exists while the shell runs, so its removal below shows that leaving
        // deletes it.
        assertTrue(temp.isDirectory());
        assertTrue(wm.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The first back with no history only warns to press again; the second finishes the shell.
        assertEquals("再按一次退出程序...", toast());
        assertFalse(wm.isFinishing());
        exits(() -> wm.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(wm.isFinishing());
        assertFalse(temp.exists());
    }

    @Test
    public void openappStartsTheStaffAppWithTheTicketWhenInstalled() {
        WebMainActivity wm = open(WebMainActivity.class);
        WebMainActivity js = bridge(wm);
        js.openapp("com.galdatec.dianyuan", "", "staff-ticket");
        ShadowLooper.idleMainLooper();
        // With the staff app missing, the shell toasts and starts nothing.
        assertEquals("未找到店员中心程序！", toast());
        assertNull(startedActivity());

        ComponentName staffApp = new ComponentName("com.galdatec.dianyuan", "com.galdatec.dianyuan.activity.LauncherActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(staffApp);
        js.openapp("com.galdatec.dianyuan", "", "staff-ticket");
        Intent started = startedActivity();
        assertEquals(staffApp, started.getComponent());
        // Once its launcher activity resolves, the app is started there with the page's ticket in
        // the ticket extra.
        assertEquals("staff-ticket", started.getStringExtra("ticket"));
    }

    @Test
    public void pageOpensTheBrowserTheSmsAppAndTheDialler() {
        WebMainActivity wm = open(WebMainActivity.class);
        WebMainActivity js = bridge(wm);
        js.openBrowser("https://www.merchant-app.example/help.html");
        Intent browser = startedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.merchant-app.example/help.html", browser.getDataString());

        js.sendsms("13800138000", "您的订单已发货");
        Intent sms = startedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800138000", sms.getDataString());
        // The message text travels in the sms_body extra of a SENDTO intent addressed to smsto:
        // plus the number.
        assertEquals("您的订单已发货", sms.getStringExtra("sms_body"));

        assertTrue(shadowOf(web(wm)).getWebViewClient().shouldOverrideUrlLoading(web(wm), "tel:400-800-1234"));
        Intent dial = startedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // The dialler gets the number with its dashes removed (400-800-1234 becomes 4008001234),
        // and the web view keeps its page.
        assertEquals("tel:4008001234", dial.getDataString());
        assertEquals("javascript:pageShow()", page(wm));
    }

    /** The shells, which give their page the bridge, show the app's own pages; a link to another site opens in the browser. */
    @Test
    public void linksToOtherSitesOpenInTheBrowser() {
        for (Class<? extends Activity> screen : SHELLS) {
            Activity shell = open(screen, new Intent().putExtra("url", REMOTE_HOME));
            WebViewClient client = shadowOf(web(shell)).getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(web(shell), "https://web.merchant-app.example/packapp/merchant/order.html"));
            // An address on the app's own web host loads in the web view itself and starts
            // nothing.
            assertEquals("https://web.merchant-app.example/packapp/merchant/order.html", page(shell));
            assertNull(shadowOf(shell).getNextStartedActivity());

            assertTrue(client.shouldOverrideUrlLoading(web(shell), "https://www.example.org/news.html"));
            Intent browser = started(shell);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.example.org/news.html", browser.getDataString());
            // Another site goes to the browser, while the web view stays on the last own page.
            assertEquals("https://web.merchant-app.example/packapp/merchant/order.html", page(shell));
        }
    }

    /** Secure pages load no plain http content, and pages from files reach no other origin. */
    @Test
    public void shellsRefusePlainHttpContentAndFilePagesCrossOriginAccess() {
        for (Class<? extends Activity> screen : SHELLS) {
            WebSettings settings = web(open(screen, new Intent().putExtra("url", REMOTE_HOME))).getSettings();
            // These settings are checked on each shell class in SHELLS.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
            assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        }
    }

    @Test
    public void savePicToMobileSavesThePictureAndTellsThePage() {
        WebMainActivity wm = open(WebMainActivity.class);
        WebMainActivity js = bridge(wm);
        js.savePicToMobile("https://api.example/img/qrcode.png", "saved");
        // "1" tells the page the picture was saved.
        told(wm, "javascript:saved('1')");
    }

    @Test
    public void updateOfferDownloadsTheNewVersionAndOpensTheInstaller() {
        // past 21,474,836 bytes, where the download's percentage counted in int would overflow
        StubServer.start().store.obj("app_files").addProperty("merchant-2.0.apk", 22_000_000);
        updateOffer();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Accepting toasts that the download has begun and starts the update service with the new
        // APK's address.
        offer.findViewById(R.id.btn_positive).performClick();
        assertEquals("正在下载新版本，请稍后!", toast());
        Intent download = startedService(UpdateIntentService.class);
        assertEquals("https://api.example/app/merchant-2.0.apk", download.getStringExtra("loadUrl"));
        // Run inline, the service downloads the file and then opens the installer.
        Robolectric.buildService(UpdateIntentService.class, download).create().startCommand(0, 1);
        waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer as a content address of the app's own file provider, typed
        // as an Android package.
        assertEquals("com.galdatec.merchants.center.provider", install.getData().getAuthority());
        // Accepting also closes the offer.
        assertFalse(offer.isShowing());
    }

    @Test
    public void thePagesDownloadOfThisAppGoesToTheInstallerThroughTheProvider() {
        WebMainActivity wm = open(WebMainActivity.class);
        // the host's package parser reads the download as this app, signed with the installed app's key
        Signature key = new Signature("3082");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{key};
        File apk = new File(Environment.getExternalStorageDirectory(), "com.galdatec.merchants.center/update/商家.apk");
        // The archive at the update path reports the same package and signing key as the installed
        // app.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        ((WebMainActivity) bridge(wm)).downLoadApp("https://api.example/app/merchant-2.0.apk", "");
        Robolectric.buildService(UpdateIntentService.class, startedService(UpdateIntentService.class)).create().startCommand(0, 1);
        waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.galdatec.merchants.center.provider", install.getData().getAuthority());
        // The installer is granted read access to the content address.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aDeclinedUpdateLeavesThePagesDownloadsWorking() {
        WebMainActivity wm = updateOffer();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Declining closes the offer without starting a download.
        offer.findViewById(R.id.btn_nagative).performClick();
        assertFalse(offer.isShowing());
        ((WebMainActivity) bridge(wm)).downLoadApp("https://api.example/app/staff.apk", "");
        Intent download = startedService(UpdateIntentService.class);
        // A download the page asks for shows its progress as a notification.
        assertTrue(download.getBooleanExtra("isShowNotication", false));
        assertEquals("https://api.example/app/staff.apk", download.getStringExtra("loadUrl"));
        Robolectric.buildService(UpdateIntentService.class, download).create().startCommand(0, 1);
        File apk = new File(Environment.getExternalStorageDirectory(), "com.galdatec.merchants.center/update/商家.apk");
        // This download is 32,768 bytes, and the test waits until the whole file is on disk.
        waitFor("the whole download", () -> apk.length() == 32768);
        NotificationManager notices = (NotificationManager) wm.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is titled with the same name as the downloaded file.
        assertEquals("商家", shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
