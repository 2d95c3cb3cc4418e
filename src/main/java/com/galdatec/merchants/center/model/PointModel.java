/*
 * Navigation point holding coordinates, type and title; being Serializable, it can be put into a
 * Bundle or Intent extra as one object.
 */
package com.galdatec.merchants.center.model;

import java.io.Serializable;

/**
 * 导航点实体：网页传来的坐标（百度坐标）、导航类型和标题，传给WebOpenMapActivity。
 */
public class PointModel implements Serializable {
	/**
	 * Fixed version id; changing it makes instances serialized before the change fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unset doubles read as 0, so a point whose coordinates were never set reads as 0,0.
	 */
	private double lat;
	private double lng;
	private String type;
	private String title;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
