/*
 * Stand-in for the Gprinter SDK: the printer service the app binds to. A device stand-in for
 * Bluetooth printers (port type 4): openPort checks the MAC against the default
 * BluetoothAdapter (a valid address of a bonded device, or of one the adapter knows by name),
 * saves the port in PortParamDataBase and reports the connection with "action.connect.status"
 * broadcasts (int extras "connect.status" and "printer.id"): 2 connecting, then 5 valid printer
 * on the main looper; 0 on closePort of an open port or when opening fails. getPrinterConnectStatus
 * answers the state last reported for a port. sendEscCommand, on a port reported valid, writes the
 * decoded bytes to the printer over an RFCOMM (serial port profile) link to the port's device, made
 * on the first command and closed with the port. Written from the app's calls (WebMainActivity,
 * SonWebViewActivityA/B, PrinterConnectActivity); not the vendor's code.
 */
package com.gprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GpPrintService extends Service {

    private static final String ACTION_CONNECT_STATUS = "action.connect.status";
    private static final String EXTRA_CONNECT_STATUS = "connect.status";
    private static final String EXTRA_PRINTER_ID = "printer.id";
    /** Connection states, as GpDevice numbers them. */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_VALID_PRINTER = 5;
    private static final int PORT_TYPE_BLUETOOTH = 4;
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Open ports: printer id to the pending "valid printer" report (already run once connected). */
    private final Map<Integer, Runnable> openPorts = new HashMap<Integer, Runnable>();
    /** The state last reported for each printer id; the links to the printers sent commands. */
    private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();
    private final Map<Integer, BluetoothSocket> links = new HashMap<Integer, BluetoothSocket>();

    private final GpService.Stub binder = new GpService.Stub() {
        @Override
        public int openPort(int printerId, int portType, String deviceName, int portNumber) {
            return open(printerId, portType, deviceName, portNumber).ordinal();
        }

        @Override
        public void closePort(int printerId) {
            close(printerId);
        }

        @Override
        public int getPrinterConnectStatus(int printerId) {
            synchronized (openPorts) {
                Integer state = states.get(printerId);
                return state == null ? STATE_NONE : state;
            }
        }

        @Override
        public int sendEscCommand(int printerId, String b64) {
            return send(printerId, b64).ordinal();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        synchronized (openPorts) {
            for (Runnable pending : openPorts.values()) {
                mainHandler.removeCallbacks(pending);
            }
            openPorts.clear();
        }
        super.onDestroy();
    }

    private GpCom.ERROR_CODE open(final int printerId, int portType, String mac, int portNumber) {
        synchronized (openPorts) {
            if (printerId < 0) {
                return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS;
            }
            if (openPorts.containsKey(printerId)) {
                return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN;
            }
            GpCom.ERROR_CODE check = portType == PORT_TYPE_BLUETOOTH
                    ? checkBluetoothDevice(mac) : GpCom.ERROR_CODE.PORT_TYPE_NOT_SUPPORTED;
            if (check != GpCom.ERROR_CODE.SUCCESS) {
                sendStatus(printerId, STATE_NONE);
                return check;
            }

            PortParameters param = new PortParameters();
            param.setPortType(portType);
            param.setBluetoothAddr(mac);
            new PortParamDataBase(this).insertPortParam(String.valueOf(printerId), param);

            Runnable connected = new Runnable() {
                @Override
                public void run() {
                    synchronized (openPorts) {
                        if (openPorts.get(printerId) != this) {
                            return;
                        }
                    }
                    sendStatus(printerId, STATE_VALID_PRINTER);
                }
            };
            openPorts.put(printerId, connected);
            sendStatus(printerId, STATE_CONNECTING);
            mainHandler.post(connected);
            return GpCom.ERROR_CODE.SUCCESS;
        }
    }

    private void close(int printerId) {
        Runnable pending;
        synchronized (openPorts) {
            pending = openPorts.remove(printerId);
        }
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            sendStatus(printerId, STATE_NONE);
        }
        BluetoothSocket link;
        synchronized (openPorts) {
            link = links.remove(printerId);
        }
        if (link != null) {
            try {
                link.close();
            } catch (IOException e) {
                // already gone
            }
        }
    }

    private GpCom.ERROR_CODE send(int printerId, String b64) {
        synchronized (openPorts) {
            if (!Integer.valueOf(STATE_VALID_PRINTER).equals(states.get(printerId))) {
                return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN;
            }
            try {
                BluetoothSocket link = links.get(printerId);
                if (link == null) {
                    String mac = new PortParamDataBase(this)
                            .queryPortParamDataBase(String.valueOf(printerId)).getBluetoothAddr();
                    link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                            .createRfcommSocketToServiceRecord(SERIAL_PORT);
                    link.connect();
                    links.put(printerId, link);
                }
                link.getOutputStream().write(Base64.decode(b64, Base64.DEFAULT));
                link.getOutputStream().flush();
                return GpCom.ERROR_CODE.SUCCESS;
            } catch (IOException | IllegalArgumentException | SecurityException e) {
                // no link to the printer, or the command is not Base64
                return GpCom.ERROR_CODE.FAILED;
            }
        }
    }

    private static GpCom.ERROR_CODE checkBluetoothDevice(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return GpCom.ERROR_CODE.BLUETOOTH_NOT_SUPPORTED;
        }
        if (!adapter.isEnabled()) {
            return GpCom.ERROR_CODE.BLUETOOTH_DISABLED;
        }
        if (mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return GpCom.ERROR_CODE.INVALID_BLUETOOTH_ADDRESS;
        }
        try {
            for (BluetoothDevice bonded : adapter.getBondedDevices()) {
                if (mac.equalsIgnoreCase(bonded.getAddress())) {
                    return GpCom.ERROR_CODE.SUCCESS;
                }
            }
            // A device seen by discovery has a cached name.
            if (adapter.getRemoteDevice(mac).getName() != null) {
                return GpCom.ERROR_CODE.SUCCESS;
            }
            return GpCom.ERROR_CODE.DEVICE_NOT_FOUND;
        } catch (SecurityException e) {
            // No Bluetooth permission: the device cannot be reached.
            return GpCom.ERROR_CODE.FAILED;
        }
    }

    private void sendStatus(int printerId, int state) {
        synchronized (openPorts) {
            states.put(printerId, state);
        }
        Intent intent = new Intent(ACTION_CONNECT_STATUS);
        intent.putExtra(EXTRA_CONNECT_STATUS, state);
        intent.putExtra(EXTRA_PRINTER_ID, printerId);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
