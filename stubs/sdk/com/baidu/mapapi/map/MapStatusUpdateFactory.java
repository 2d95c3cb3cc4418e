/*
 * Stand-in for the Baidu map SDK: makes MapStatusUpdate objects.
 * Written from the app's calls (WebOpenMapActivity); not the vendor's code.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
