/*
 * Holds only the intent extra key under which a chosen Bluetooth device address is passed.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;

/**
 * 打印机端口设置。目前只用到其中的蓝牙地址返回键 EXTRA_DEVICE_ADDRESS(BluetoothDeviceList)
 */
public class PortConfigurationActivity extends Activity {

	public static String EXTRA_DEVICE_ADDRESS = "device_address";
}
