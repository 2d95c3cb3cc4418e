/*
 * Stand-in for the Gprinter SDK: the port settings of one printer (type 2 USB, 3 Ethernet,
 * 4 Bluetooth) and whether its port is open. Text values default to "" and numbers to 0.
 * Written from the app's calls (PrinterConnectActivity) and the stand-in service and store;
 * not the vendor's code.
 */
package com.gprinter.io;

public class PortParameters {

    private int portType;
    private String bluetoothAddr = "";
    private String ipAddr = "";
    private int portNumber;
    private String usbDeviceName = "";
    private boolean portOpenState;

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public String getBluetoothAddr() {
        return bluetoothAddr;
    }

    public void setBluetoothAddr(String bluetoothAddr) {
        this.bluetoothAddr = bluetoothAddr == null ? "" : bluetoothAddr;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr == null ? "" : ipAddr;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public String getUsbDeviceName() {
        return usbDeviceName;
    }

    public void setUsbDeviceName(String usbDeviceName) {
        this.usbDeviceName = usbDeviceName == null ? "" : usbDeviceName;
    }

    public void setPortOpenState(boolean open) {
        this.portOpenState = open;
    }
}
