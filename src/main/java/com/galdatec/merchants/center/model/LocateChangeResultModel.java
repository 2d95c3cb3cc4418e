/*
 * Read-only conversion result whose lat and lng stay text, so any numeric use needs parsing.
 */
package com.galdatec.merchants.center.model;

/**
 * 坐标转换结果（Gson键lat、lng，按文本读取）
 */
public class LocateChangeResultModel {
	private String lat;
	private String lng;

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
