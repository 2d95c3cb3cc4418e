/*
 * Stand-in for the Baidu map SDK: makes BitmapDescriptor objects.
 * Written from the app's calls (WebOpenMapActivity); not the vendor's code.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
