/*
 * Drives the web shell's device bridge calls and checks what each hands back to the page or
 * starts. Most tests call WebMainActivity's bridge methods directly, idle the main looper so
 * posted work runs, then read the page's last script or the intent the shell started. Loops over
 * SHELLS repeat a case on each shell screen opened at PAGE, calling the bridge by method name.
 * Scanner, camera, gallery and crop results are fed back through answer, as the system would
 * deliver them.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.everis.RedBagActivity;
import com.galdatec.merchants.center.everis.ScanQcodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main web shell's device jobs: location, map apps, scanning, picture upload, red packets. */
public class WebMainActivityDevicesTest extends WebShellTestBase {

    /**
     * The start page the looped tests hand each shell through its url extra.
     */
    private static final String PAGE = "https://web.merchant-app.example/packapp/merchant/goods.html";

    @Test
    public void getlocationGivesPageTheDevicePlace() {
        WebMainActivity shell = open(WebMainActivity.class);
        shell.getlocation("onLocation");
        // The callback reaches the page through the main looper, so the looper must run before the
        // page's last script is read.
        ShadowLooper.idleMainLooper();
        // The three arguments are the place name, then longitude and latitude, all as quoted
        // strings.
        assertEquals("javascript:onLocation('外滩','121.4737','31.2304')", page(shell));
    }

    @Test
    public void navigationOpensTheMapAppAtTheConvertedPoint() {
        WebMainActivity shell = open(WebMainActivity.class);
        // No map app is installed and none is named, so the shell can only toast that the map
        // component is missing.
        shell.navigation(114.0579, 22.5431, "");
        ShadowLooper.idleMainLooper();
        assertEquals("你还未安装地图组件！", toast());

        installMapApps();
        shell.navigation(114.0579, 22.5431, "baidu");
        Intent baidu = started(shell);
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // This map app's address gives latitude before longitude, the reverse of the call's
        // arguments (114.0579, 22.5431).
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("bdapp://map/direction?destination=latlng:22.5431,114.0579|"));

        // Gaode and Tencent take the position converted to GCJ-02 by the server
        shell.navigation(114.0579, 22.5431, "gaode");
        assertTrue(started(shell).getDataString().contains("&dlat=22.537412&dlon=114.051357&"));
        shell.navigation(114.0579, 22.5431, "");
        ShadowLooper.idleMainLooper();
        // With no app named and map apps installed, the shell offers a chooser. The picked entry
        // gets the converted point as destination and the stub device place (31.2304, 121.4737) as
        // start.
        choose("腾讯地图");
        assertTrue(started(shell).getDataString().endsWith("fromcoord=31.2304,121.4737&to=目的地&tocoord=22.537412,114.051357"));
    }

    @Test
    public void scanHandsTheDecodedQrTextToThePage() throws Exception {
        WebMainActivity shell = open(WebMainActivity.class);
        shell.scan("qrcode", "核销", "扫描顾客的券码", "onScan");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(OpenErWeiMaActivity.class.getName(), request.intent.getComponent().getClassName());
        OpenErWeiMaActivity scanner = open(OpenErWeiMaActivity.class, request.intent);
        assertEquals("核销", text(scanner, R.id.title));

        // ZXing draws the text as a 240 × 240 module matrix, which becomes the camera frame the
        // scanner decodes.
        BitMatrix qr = new QRCodeWriter().encode("COUPON-20931", BarcodeFormat.QR_CODE, 240, 240);
        // A 4:2:0 YUV frame holds 240 × 240 = 57,600 luminance bytes plus half as many chroma
        // bytes, 86,400 in all. Only the luminance plane is filled, dark modules as 0 and light as
        // 255, and the chroma bytes stay zero.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame[y * 240 + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        assertEquals("COUPON-20931", scanner.decode(frame, 240, 240));
        assertTrue(scanner.isFinishing());
        // The scanner finishes itself after decoding. Its result code and intent are then handed
        // to the shell as the answer to its own request.
        answer(shell, request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The decoded text reaches the page as a double-quoted script argument.
        assertEquals("javascript:onScan(\"COUPON-20931\")", page(shell));
    }

    /** The page gets the scanned text as it was, quotes and all. */
    @Test
    public void scannedTextWithQuotesReachesThePageAsScanned() {
        for (Class<? extends Activity> screen : SHELLS) {
            Activity shell = open(screen, new Intent().putExtra("url", PAGE));
            call(shell, "scan", "qrcode", "核销", "扫描顾客的券码", "onScan");
            ShadowLooper.idleMainLooper();
            Intent scanner = shadowOf(shell).getNextStartedActivityForResult().intent;
            // The answer carries the scanned text in str, together with the model extra taken from
            // the shell's own request.
            answer(shell, scanner, Activity.RESULT_OK, new Intent().putExtra("str", "Tom's \"shop\" 7")
                    .putExtra("model", scanner.getSerializableExtra("model")));
            // Inside the double-quoted argument, each double quote is escaped with a backslash,
            // while the single quote stays as it is.
            assertEquals("javascript:onScan(\"Tom's \\\"shop\\\" 7\")", page(shell));
        }
    }

    /** The app's own pages may ask for the device's place; other sites are refused. */
    @Test
    public void pageGeolocationIsGrantedToTheAppsOwnPagesOnly() {
        for (Class<? extends Activity> screen : SHELLS) {
            Activity shell = open(screen, new Intent().putExtra("url", PAGE));
            Map<String, Boolean> granted = new HashMap<>();
            for (String origin : new String[]{"https://web.merchant-app.example/", "file://", "https://www.example.org/"}) {
                // The callback records each origin's answer, so the map ends with one entry per
                // prompted origin.
                shadowOf(web(shell)).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> granted.put(o, allow));
            }
            Map<String, Boolean> expected = new HashMap<>();
            expected.put("https://web.merchant-app.example/", true);
            expected.put("file://", true);
            expected.put("https://www.example.org/", false);
            assertEquals(expected, granted);
        }
    }

    @Test
    public void scanAddressOpensTheScannedUser() throws Exception {
        WebMainActivity shell = open(WebMainActivity.class);
        // A scan address of this form carries the user id in uid, and the shell opens the
        // scanned-user screen for 1024.
        request(shell, "https://www.merchant-app.example/123456789?uid=1024&type=7");
        assertEquals("用户ID：1024", text(next(shell, ScanQcodeActivity.class), R.id.scanqcode_uid));
    }

    @Test
    public void uploadpicFromCameraCropsUploadsAndTellsThePage() throws Exception {
        WebMainActivity shell = open(WebMainActivity.class);
        // The page asks for a 900 × 500 picture, and the crop request keeps 500 as its aspect
        // height.
        shell.uploadpic("goods", 900, 500, UPLOAD, "onGoodsPic");
        answer(shell, takePhoto(shell), Activity.RESULT_OK, null);
        Intent crop = startedForResult(shell, CROP);
        assertEquals(500, crop.getIntExtra("aspectY", 0));
        assertPageGotUpload(shell, "onGoodsPic", crop(shell, crop));
    }

    @Test
    public void uploadpicFromGalleryCropsSquareUploadsAndTellsThePage() throws Exception {
        WebMainActivity shell = open(WebMainActivity.class);
        // This short form takes no size. The square crop in the test name shows here as an aspect
        // height of 900.
        shell.uploadpic(1, UPLOAD, "onLogo");
        pick(shell, galleryPicture());
        Intent crop = startedForResult(shell, CROP);
        assertEquals(900, crop.getIntExtra("aspectY", 0));
        assertPageGotUpload(shell, "onLogo", crop(shell, crop));
    }

    /** A cancelled camera leaves the page as it was: nothing is cropped or uploaded. */
    @Test
    public void cancelledCameraLeavesThePageAsItWas() {
        for (Class<? extends Activity> screen : SHELLS) {
            Activity shell = open(screen, new Intent().putExtra("url", PAGE));
            call(shell, "uploadpic", 1, UPLOAD, "onPic");
            // Choosing the camera entry of the picture sheet starts the capture intent, which is
            // then cancelled.
            sheet(R.id.paizhao);
            answer(shell, startedForResult(shell, MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
            // After a cancelled capture, nothing further is started for a result, so no crop and
            // no upload follow.
            assertNull(shadowOf(shell).getNextStartedActivityForResult());
        }
    }

    /** The crop keeps the shape the page asks for. */
    @Test
    public void uploadpicCropsToThePagesShape() throws Exception {
        for (Class<? extends Activity> screen : SHELLS) {
            Activity shell = open(screen, new Intent().putExtra("url", PAGE));
            // 300 × 400 is a 3:4 shape. The crop aspect becomes 900 × 1200 (three times) and the
            // output 600 × 800 (twice).
            call(shell, "uploadpic", "avatar", 300, 400, UPLOAD, "onAvatar");
            pick(shell, galleryPicture());
            Intent crop = startedForResult(shell, CROP);
            assertEquals(900, crop.getIntExtra("aspectX", 0));
            assertEquals(1200, crop.getIntExtra("aspectY", 0));
            assertEquals(600, crop.getIntExtra("outputX", 0));
            assertEquals(800, crop.getIntExtra("outputY", 0));
        }
    }

    @Test
    public void redPacketShowsTheAmountOnceThenTheMessage() throws Exception {
        WebMainActivity shell = open(WebMainActivity.class);
        // The same red-packet address is requested twice. The first request opens the packet
        // screen with the amount; the second finds it already taken and shows the message instead.
        request(shell, "file:///receiveredpacket?utype=1&uid=7&type=1");
        assertEquals("恭喜你抢到8.88 元", text(next(shell, RedBagActivity.class), R.id.redbagcountStr));
        request(shell, "file:///receiveredpacket?utype=1&uid=7&type=1");
        assertEquals("你已经领过这个红包了", text(next(shell, RedBagActivity.class), R.id.redbagmsg));
    }
}
