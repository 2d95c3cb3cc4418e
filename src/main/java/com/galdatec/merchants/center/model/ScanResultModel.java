/*
 * Mutable pair of a Bluetooth device's display name and MAC address, both null until set.
 */
package com.galdatec.merchants.center.model;

/**
 * 蓝牙设备实体：设备名和MAC地址
 */
public class ScanResultModel {
	private String name;
	private String mac;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
