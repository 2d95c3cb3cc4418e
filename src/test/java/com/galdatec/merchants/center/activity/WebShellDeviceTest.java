/*
 * Checks that each web shell's bridge methods drive the Bluetooth printer and the voice alert and
 * report back to the page. Before each test, a printer at PRINTER is enabled, bonded and named. A
 * GpPrintService instance is also wired so that the shells' bindService reaches its binder. The
 * tests call bridge methods by name and then run the main looper, either all at once or one task
 * at a time. They check the javascript: URL the shell last loaded, the bytes written to the
 * printer's socket, or the state of the media player.
 */
package com.galdatec.merchants.center.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.gprinter.service.GpPrintService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web shells' device calls (WebMainActivity, SonWebViewActivityA/B): the Bluetooth printer through
 * the Gprinter service stand-in on Robolectric's Bluetooth adapter, and the voice alert. The test is the
 * page: it calls the bridge object and reads what the web view is asked to load.
 */
public class WebShellDeviceTest extends WebShellTestBase {

    /**
     * The MAC of the only bonded device; connect, status and get_printer calls use it.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    private BluetoothAdapter adapter;

    @Before
    public void printerPairedAndPrintServiceRunning() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("GP-58MB");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(printer)));
        GpPrintService service = Robolectric.setupService(GpPrintService.class);
        // Without this, bindService from a shell would get no binder, and connect calls could not
        // reach the print service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class), service.onBind(null));
    }

    private static Activity shell(Class<? extends Activity> cls) {
        // The main looper is idled after opening so that setup posted by the shell has run before
        // the bridge is called.
        Activity shell = open(cls, new Intent().putExtra("url", "https://web.merchant-app.example/packapp/merchant/printer.html"));
        ShadowLooper.idleMainLooper();
        return shell;
    }

    /** Runs the app's main-thread work one step at a time until the page is told js. */
    private static void toldInTurn(Activity shell, String js) {
        // Runs one task at a time, so an intermediate status such as '1' can be seen before a
        // later task replaces it. The assertEquals fails if the expected script has not arrived
        // within 50 tasks.
        for (int i = 0; i < 50 && !js.equals(page(shell)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(js, page(shell));
    }

    /** What the printer received over its serial link since the last look. */
    private byte[] printed() throws Exception {
        // The UUID is the standard serial-port service UUID. The shadow's output sink holds what
        // the app wrote to the printer.
        BluetoothSocket link = adapter.getRemoteDevice(PRINTER)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream in = shadowOf(link).getOutputStreamSink();
        // Reads everything currently buffered, so the next call sees only bytes written after this
        // one. The assertEquals checks that the read returned the full count.
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes, 0, bytes.length));
        return bytes;
    }

    private static String device(ListView list, int position) {
        // Produces a row as "name mac", for example "GP-58MB 00:11:22:33:44:55".
        return rowText(list, position, R.id.tv_name) + " " + rowText(list, position, R.id.tv_mac);
    }

    @Test
    public void pickPrinterFromPairedAndFoundDevices() {
        for (Class<? extends Activity> cls : SHELLS) {
            Activity shell = shell(cls);
            // Bluetooth is switched off first so that openBlueScanDialog takes the enable-request
            // path before opening the picker.
            shadowOf(adapter).setEnabled(false);
            call(shell, "openBlueScanDialog");
            ShadowLooper.idleMainLooper();
            // Bluetooth is off: the shell asks to turn it on, the user agrees, the picker opens
            Intent enable = shadowOf(shell).getNextStartedActivity();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
            shadowOf(adapter).setEnabled(true);
            shadowOf(shell).receiveResult(enable, Activity.RESULT_OK, null);
            Intent pick = shadowOf(shell).getNextStartedActivity();
            BluetoothDeviceList picker = open(BluetoothDeviceList.class, pick);
            // Opening the picker starts discovery on the adapter.
            assertTrue(adapter.isDiscovering());
            ListView paired = picker.findViewById(R.id.lvPairedDevices);
            ListView found = picker.findViewById(R.id.lvNewDevices);
            assertEquals("GP-58MB " + PRINTER, device(paired, 0));

            BluetoothDevice other = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
            shadowOf(other).setName("Chef's GP-80");
            // The found device is announced by broadcast and discovery is then marked finished;
            // only after both does the found list show the row.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            ShadowLooper.idleMainLooper();
            assertEquals("Chef's GP-80 AA:BB:CC:DD:EE:FF", device(found, 0));
            found.performItemClick(found.getChildAt(0), 0, 0);
            assertTrue(picker.isFinishing());

            // Hands the picker's result back to the shell, which tells the page the chosen
            // device's name and MAC.
            shadowOf(shell).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("javascript:getChooseDeviceInfos(\"Chef's GP-80\",\"AA:BB:CC:DD:EE:FF\")", page(shell));
        }
    }

    @Test
    public void connectTellsThePageEachState() {
        for (Class<? extends Activity> cls : SHELLS) {
            Activity shell = shell(cls);
            call(shell, "connectDevice", PRINTER);
            // Connecting reports '1' first and then '3'; toldInTurn catches both in order.
            toldInTurn(shell, "javascript:getDeviceStatus('1')");
            toldInTurn(shell, "javascript:getDeviceStatus('3')");
        }
        // a device that is neither paired nor found
        Activity shell = shell(WebMainActivity.class);
        // This MAC is neither bonded nor announced by an ACTION_FOUND broadcast, so the connection
        // fails with a toast and status '2'.
        call(shell, "connectDevice", "66:77:88:99:AA:BB");
        waitForToast("未找到该蓝牙设备，请先配对");
        assertEquals("javascript:getDeviceStatus('2')", page(shell));
    }

    @Test
    public void disconnectTellsThePage() {
        for (Class<? extends Activity> cls : SHELLS) {
            Activity shell = shell(cls);
            call(shell, "connectDevice", PRINTER);
            ShadowLooper.idleMainLooper();
            assertEquals("javascript:getDeviceStatus('3')", page(shell));
            call(shell, "disConnectDevice");
            ShadowLooper.idleMainLooper();
            assertEquals("javascript:getDeviceStatus('2')", page(shell));
        }
    }

    @Test
    public void printerCallsReachTheConnectedPrinter() throws Exception {
        Activity main = shell(WebMainActivity.class);
        // nothing connected yet
        call(main, "get_printer", "showPrinter");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:showPrinter('')", page(main));
        call(main, "checkConnectionStatus", PRINTER);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:getDeviceStatus('2')", page(main));
        call(main, "cut_page");
        waitForToast("打印机未连接");

        call(main, "connectDevice", PRINTER);
        ShadowLooper.idleMainLooper();
        // A and B are opened after the main shell connected, yet their calls below reach the same
        // printer without connecting again.
        Activity a = shell(SonWebViewActivityA.class);
        Activity b = shell(SonWebViewActivityB.class);
        for (Activity shell : Arrays.asList(main, b)) {
            call(shell, "get_printer", "showPrinter");
            ShadowLooper.idleMainLooper();
            assertEquals("javascript:showPrinter('" + PRINTER + "')", page(shell));
            call(shell, "cut_page");
            ShadowLooper.idleMainLooper();
            // cut_page must write exactly these three bytes and nothing else since the last read.
            assertArrayEquals(new byte[]{0x1d, 0x56, 0x01}, printed());
        }
        for (Activity shell : Arrays.asList(main, a, b)) {
            call(shell, "feed_page");
            ShadowLooper.idleMainLooper();
            // feed_page writes its own three-byte command; each read clears the sink, so commands
            // from earlier shells do not appear here.
            assertArrayEquals(new byte[]{0x1b, 0x64, 0x03}, printed());
            call(shell, "checkConnectionStatus", PRINTER);
            ShadowLooper.idleMainLooper();
            assertEquals("javascript:getDeviceStatus('3')", page(shell));
        }
    }

    @Test
    public void voiceAlertPlaysAndStops() {
        // Registers a 2000 ms clip at the alert's path so that the shadow player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory() + "/update/four.mp3"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Collects every player created, so the test can inspect the one the shell made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (Class<? extends Activity> cls : SHELLS) {
            Activity shell = shell(cls);
            for (String stop : Arrays.asList("voicetip_stop", "apppush_close")) {
                // Cleared on each round so that players.get(0) is the player created by this
                // voicetip call.
                players.clear();
                call(shell, "voicetip", "1", 2);
                waitFor("the alert to play", () -> !players.isEmpty() && players.get(0).isPlaying());
                later(2500);
                // The clip lasts 2000 ms, so still playing at 2500 ms means playback started again
                // after the first play ended.
                assertTrue("plays a second time", players.get(0).isPlaying());
                call(shell, stop);
                ShadowLooper.idleMainLooper();
                // Both stop calls must release the player, leaving it in END. The last broadcast
                // sent must carry the action checked on the next line.
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
                assertEquals("cssht.cn.dy.closemp3lpp", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
            }
        }
    }
}
