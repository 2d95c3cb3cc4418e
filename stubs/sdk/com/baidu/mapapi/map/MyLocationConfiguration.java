/*
 * Stand-in for the Baidu map SDK: how the my-location layer is shown (mode, whether the heading
 * is shown, custom marker or null for the default one).
 * Written from the app's calls (WebOpenMapActivity); not the vendor's code.
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        /** The map follows the device position. */
        FOLLOWING
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
