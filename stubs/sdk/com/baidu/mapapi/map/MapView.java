/*
 * Stand-in for the Baidu map SDK: the map view inflated from XML. A renderer stand-in: it draws
 * no map (only its XML background) and holds one BaiduMap with the state the app gives it.
 * Written from the app's calls (WebOpenMapActivity); not the vendor's code.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;
    private boolean paused;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The map of this view; null after onDestroy. */
    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onDestroy() {
        paused = true;
        map = null;
    }
}
