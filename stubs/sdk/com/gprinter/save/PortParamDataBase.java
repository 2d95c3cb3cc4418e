/*
 * Stand-in for the Gprinter SDK: keeps the port parameters of each printer id in
 * SharedPreferences. The stand-in GpPrintService saves a port when it opens it;
 * PrinterConnectActivity reads them back. An id with nothing saved reads as empty parameters.
 * Written from the app's calls; not the vendor's code.
 */
package com.gprinter.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.gprinter.io.PortParameters;

public class PortParamDataBase {

    private static final String PREFS = "gprinter_port_params";

    private final SharedPreferences prefs;

    public PortParamDataBase(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public PortParameters queryPortParamDataBase(String printerId) {
        PortParameters param = new PortParameters();
        param.setPortType(prefs.getInt(printerId + ".type", 0));
        param.setBluetoothAddr(prefs.getString(printerId + ".bluetooth", ""));
        param.setIpAddr(prefs.getString(printerId + ".ip", ""));
        param.setPortNumber(prefs.getInt(printerId + ".port", 0));
        param.setUsbDeviceName(prefs.getString(printerId + ".usb", ""));
        return param;
    }

    public void insertPortParam(String printerId, PortParameters param) {
        prefs.edit()
                .putInt(printerId + ".type", param.getPortType())
                .putString(printerId + ".bluetooth", param.getBluetoothAddr())
                .putString(printerId + ".ip", param.getIpAddr())
                .putInt(printerId + ".port", param.getPortNumber())
                .putString(printerId + ".usb", param.getUsbDeviceName())
                .apply();
    }
}
