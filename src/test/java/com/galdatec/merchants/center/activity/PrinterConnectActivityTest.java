/*
 * Drives the printer connection screen with a shadowed Bluetooth adapter that holds one paired
 * printer. The print service is built in the test and its binder is returned for bindService.
 * Tapping scan starts the device list screen, and the pick made there is fed back as an activity
 * result that fills the printer list. Tapping connect sends the request through the service, and
 * the service's state broadcasts are read back to see the outcome. Tapping a row scans again and
 * adds another row, and a long press broadcasts a test-page request.
 */
package com.galdatec.merchants.center.activity;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.gprinter.service.GpPrintService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PrinterConnectActivityTest extends ScreenTestBase {

    private static final String MAC = "00:11:22:AA:BB:CC";

    /**
     * The screen as a caller starts it (the open state of the 20 printer ports), with Bluetooth on, one
     * paired printer and the print service to bind to.
     */
    private static PrinterConnectActivity openScreen() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        BluetoothDevice printer = bt.getRemoteDevice(MAC);
        shadowOf(printer).setName("GP-58");
        // The bonded set is what the device list shows as paired, so its only row is this printer.
        shadowOf(bt).setBondedDevices(Collections.singleton(printer));
        // Binding to the print service returns the binder of a service created here, so the screen
        // talks to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class),
                Robolectric.buildService(GpPrintService.class).create().get().onBind(null));
        // Twenty false entries mark every port as not connected when the screen opens.
        return open(PrinterConnectActivity.class, new Intent().putExtra("connect.status", new boolean[20]));
    }

    /** Opens the device list a tap started and picks its first paired device, as a user would. */
    private static void pickPairedPrinter(PrinterConnectActivity a) {
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(BluetoothDeviceList.class.getName(), started.getComponent().getClassName());
        // The list screen is built from the recorded intent, the same intent the screen asked to
        // start.
        BluetoothDeviceList list = open(BluetoothDeviceList.class, started);
        ListView paired = (ListView) list.findViewById(R.id.lvPairedDevices);
        paired.performItemClick(rows(paired).get(0), 0, 0);
        // The list's result code and intent are delivered to the screen against the original
        // request, as if the list had finished.
        shadowOf(a).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The last connection state the print service reported for a printer ("printer.id=state"). */
    private static String reported() {
        // Scans the broadcasts newest first, so the latest status wins; returns an empty string
        // when no status was sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent b = sent.get(i);
            if ("action.connect.status".equals(b.getAction())) {
                // Missing extras read as -1, so a status broadcast without them shows as -1=-1.
                return b.getIntExtra("printer.id", -1) + "=" + b.getIntExtra("connect.status", -1);
            }
        }
        return "";
    }

    @Test
    public void listsThePickedPrinterAndConnectsItThroughThePrintService() {
        PrinterConnectActivity a = openScreen();
        assertEquals("连接设备", text(a, R.id.title));
        click(a, R.id.btn_scan);
        pickPairedPrinter(a);
        ListView printers = (ListView) a.findViewById(R.id.lvOperateList);
        View row = rows(printers).get(0);
        assertEquals("GP-58", text(row, R.id.printer_name));
        assertEquals(MAC, text(row, R.id.printer_mac));

        row.findViewById(R.id.printer_connect).performClick();
        // Waits until the service reports printer 0 with state 5, the value this test treats as
        // connected.
        waitFor("printer 0 connected", () -> "0=5".equals(reported()));
        // No toast means the connect went ahead without the Bluetooth warning.
        assertNull(toast());

        // With Bluetooth off, the same button shows a warning, and the latest report for port 0
        // becomes state 0.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        rows(printers).get(0).findViewById(R.id.printer_connect).performClick();
        waitForToast("请先打开蓝牙");
        assertEquals("0=0", reported());
    }

    @Test
    public void aRowTapPicksAgainAndALongPressAsksForATestPage() {
        PrinterConnectActivity a = openScreen();
        click(a, R.id.btn_scan);
        pickPairedPrinter(a);
        ListView printers = (ListView) a.findViewById(R.id.lvOperateList);
        View row = rows(printers).get(0);

        // Tapping an existing row starts the device list again; picking the same printer adds a
        // second row instead of replacing the first.
        printers.performItemClick(row, 0, 0);
        pickPairedPrinter(a);
        assertEquals(2, rows(printers).size());

        rows(printers).get(0).performLongClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The long press's broadcast is the last one sent, and it names the printer in row 0.
        Intent testPage = sent.get(sent.size() - 1);
        assertEquals("action.print.testpage", testPage.getAction());
        assertEquals(0, testPage.getIntExtra("printer.id", -1));
    }
}
