/*
 * Stand-in for the Baidu map SDK: a geographic point (bd09ll latitude and longitude).
 * Written from the app's calls (WebOpenMapActivity); not the vendor's code.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}
