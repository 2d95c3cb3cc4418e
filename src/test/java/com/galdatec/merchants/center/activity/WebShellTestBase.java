package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web shell's screens driven as their page drives them: the test calls the bridge methods, hands
 * back what the camera, gallery, crop and map apps would, and reads what the web view is asked to load.
 * The device stands at the stand-in location set here.
 */
abstract class WebShellTestBase extends ScreenTestBase {

    static final String UPLOAD = "https://web.merchant-app.example/upload";
    static final String CROP = "com.android.camera.action.CROP";
    /** The screens that show a page: the main shell and the two child views a page opens in turn. */
    static final List<Class<? extends Activity>> SHELLS =
            Arrays.asList(WebMainActivity.class, SonWebViewActivityA.class, SonWebViewActivityB.class);
    static final List<Class<? extends Activity>> CHILD_VIEWS = SHELLS.subList(1, 3);

    final Application app = RuntimeEnvironment.getApplication();
    private final List<File> installed = new ArrayList<>();

    @Before
    public void deviceAtTheBund() {
        System.setProperty("stub.location.lat", "31.2304");
        System.setProperty("stub.location.lng", "121.4737");
        System.setProperty("stub.location.city", "上海市");
        System.setProperty("stub.location.describe", "在外滩附近");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        SJApp.initData(); // as the launcher does before it opens the shell
    }

    @After
    public void uninstallMapApps() {
        for (String k : new String[]{"lat", "lng", "city", "describe"}) {
            System.clearProperty("stub.location." + k);
        }
        installed.sort(Comparator.comparing(File::getPath).reversed());
        for (File dir : installed) {
            dir.delete();
        }
    }

    /** The map apps count as installed when their data folders exist (SJApp.isInstallByread). */
    void installMapApps() {
        for (String pkg : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map"}) {
            File dir = new File("/data/data/" + pkg);
            for (File d = dir; !d.exists(); d = d.getParentFile()) {
                installed.add(d);
            }
            assertTrue("can't make " + dir, dir.isDirectory() || dir.mkdirs());
        }
    }

    static WebView web(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
    }

    /** The address the screen last had its web view load (a javascript: call tells the page a result). */
    static String page(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** Waits until the screen has the page load this address. */
    static void told(Activity a, String url) {
        waitFor(url, () -> url.equals(page(a)));
    }

    /** The object the page reaches as window.pigcmspackapp. */
    @SuppressWarnings("unchecked")
    static <T> T bridge(Activity a) {
        return (T) shadowOf(web(a)).getJavascriptInterface("pigcmspackapp");
    }

    /** The page calls a method of its bridge object by name, as the JavaScript does. */
    static void call(Activity a, String method, Object... args) {
        Object bridge = bridge(a);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    m.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                return;
            }
        }
        fail(a.getClass().getSimpleName() + " has no " + method);
    }

    /** Requests a URL as the web view does, on a thread of its own, which must come back. */
    static void request(Activity a, String url) throws InterruptedException {
        Thread io = new Thread(() -> shadowOf(web(a)).getWebViewClient().shouldInterceptRequest(web(a), url));
        io.setDaemon(true);
        io.start();
        io.join(15000);
        assertFalse("the request never returns", io.isAlive());
    }

    /** Waits for the activity the screen starts without asking a result (another app). */
    static Intent started(Activity a) {
        waitFor("an app to start", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next activity the app started, or null. */
    static Intent startedActivity() {
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next service of this class the app started (others it started on the way are passed over). */
    static Intent startedService(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(service.getSimpleName(), () -> {
            Intent next = shadowOf(app).peekNextStartedService();
            if (next != null && !next.getComponent().getClassName().equals(service.getName())) {
                shadowOf(app).getNextStartedService();
            }
            return next != null && next.getComponent().getClassName().equals(service.getName());
        });
        return shadowOf(app).getNextStartedService();
    }

    /** The next app the screen started for a result, which must be the one with this action. */
    static Intent startedForResult(Activity a, String action) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, r == null ? null : r.intent.getAction());
        return r.intent;
    }

    static void answer(Activity a, Intent request, int resultCode, Intent data) {
        shadowOf(a).receiveResult(request, resultCode, data);
        ShadowLooper.idleMainLooper();
    }

    /** Taps an entry of the picture sheet: R.id.paizhao (camera), xiangce (gallery) or quxiao (cancel). */
    static void sheet(int entry) {
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the map app of that name in the chooser the screen shows. */
    void choose(String mapApp) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.li_choosemap);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (mapApp.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(mapApp + " not offered");
    }

    static byte[] picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static byte[] write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    /** A picture in the gallery. */
    static File galleryPicture() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/shopfront.jpg");
        write(f, picture(Color.BLUE));
        return f;
    }

    /** The file behind an address the app shares through its FileProvider (file_paths.xml: external, root). */
    static File shared(Uri uri) {
        assertEquals("com.galdatec.merchants.center.provider", uri.getAuthority());
        String path = uri.getPath();
        return path.startsWith("/root/") ? new File(path.substring("/root".length()))
                : new File(Environment.getExternalStorageDirectory(), path.substring("/external/".length()));
    }

    /** Picks the camera on the sheet and takes a photo into the place the screen gave the camera app. */
    static Intent takePhoto(Activity a) throws Exception {
        sheet(R.id.paizhao);
        Intent camera = startedForResult(a, MediaStore.ACTION_IMAGE_CAPTURE);
        write(shared(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), picture(Color.RED));
        later(1000);
        return camera;
    }

    /** Picks the gallery on the sheet and chooses the picture there. */
    static void pick(Activity a, File picture) {
        sheet(R.id.xiangce);
        Intent gallery = startedForResult(a, Intent.ACTION_PICK);
        assertEquals("image/*", gallery.getType());
        answer(a, gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Crops as the crop app does: writes the cut picture where the screen asked; returns its bytes. */
    static byte[] crop(Activity a, Intent crop) throws Exception {
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cut = write(new File(out.getPath()), picture(Color.GREEN));
        answer(a, crop, Activity.RESULT_OK, new Intent());
        return cut;
    }

    /** The page's callback gets the uploaded picture's address and title; the stand-in keeps the picture. */
    static void assertPageGotUpload(Activity a, String callBack, byte[] picture) {
        waitFor("the upload", () -> page(a).startsWith("javascript:" + callBack + "("));
        Matcher m = Pattern.compile("javascript:" + callBack + "\\('https://api\\.example/img/([^']+)','([^']+)'\\)")
                .matcher(page(a));
        assertTrue(page(a), m.matches());
        assertEquals(m.group(1), m.group(2));
        assertArrayEquals(picture, StubServer.start().store.upload(m.group(1)));
    }
}
