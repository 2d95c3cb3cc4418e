/*
 * Stand-in for the Baidu map SDK: the options of something drawn over the map (see MarkerOptions).
 * Written from the app's calls (WebOpenMapActivity); not the vendor's code.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
