/*
 * Checks the map screen, which centres on and marks a given point, shows the device's own position
 * and starts navigation in a map app. The screen is opened in two ways: from the shell's
 * navigation_show bridge call, or directly with a PointModel extra, as the appointment screen
 * does. The own position comes from the stub location that WebShellTestBase sets before each test.
 * When the page names no map app, the navigate button offers a chooser of installed apps. Gaode
 * and Tencent then get a converted point, while Baidu gets the point unchanged.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.PointModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The map screen: a page's or an appointment's point, the device's own position, navigation. */
public class WebOpenMapActivityTest extends WebShellTestBase {

    /**
     * Compares both coordinates to within 1e-9 degrees, which is close enough for decimal literals
     * that have passed through doubles.
     */
    private static void assertAt(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    /** Opened as AppointInFoActivity opens it for an appointment's address: a point, no map app named. */
    private static WebOpenMapActivity openForAppointment() {
        PointModel point = new PointModel();
        point.setLat(22.5431);
        point.setLng(114.0579);
        // The title is the two strings joined with no separator, so the screen must show
        // "好味道餐厅深南大道1号" exactly.
        point.setTitle("好味道餐厅" + "深南大道1号");
        return open(WebOpenMapActivity.class, new Intent().putExtra("model", point));
    }

    @Test
    public void pagePointShowsWithOwnPositionAndRecentresOnIt() {
        WebMainActivity shell = open(WebMainActivity.class);
        // The arguments are longitude first, then latitude: 114.0579 is the longitude and 22.5431
        // the latitude, as the assertAt calls below expect.
        shell.navigation_show(114.0579, 22.5431, "", "好味道餐厅");
        // The shell starts the map screen through main-thread work, so the looper must run before
        // next() can find it.
        ShadowLooper.idleMainLooper();
        WebOpenMapActivity map = next(shell, WebOpenMapActivity.class);
        assertEquals("好味道餐厅", text(map, R.id.title));
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        assertAt(22.5431, 114.0579, baidu.target);
        assertAt(22.5431, 114.0579, ((MarkerOptions) baidu.overlays.get(0)).position);
        // 31.2304 and 121.4737 are the stub location's latitude and longitude set in the base
        // class's @Before.
        assertEquals(31.2304, baidu.myLocationData.latitude, 1e-9);
        assertEquals(121.4737, baidu.myLocationData.longitude, 1e-9);

        // Tapping location_from moves the camera target from the marked point to the device's own
        // position.
        click(map, R.id.location_from);
        assertAt(31.2304, 121.4737, baidu.target);
    }

    @Test
    public void navigateHeadsForThePointInEachMapApp() {
        // Without the apps' data folders the chooser would offer no entries to tap.
        installMapApps();
        WebOpenMapActivity map = openForAppointment();
        assertEquals("好味道餐厅深南大道1号", text(map, R.id.title));
        // The conversion finishes asynchronously; waiting until newLat no longer reads "22.5431"
        // ensures the links below carry the converted point.
        waitFor("the converted point", () -> !"22.5431".equals(ReflectionHelpers.getField(map, "newLat")));
        click(map, R.id.location_aim);
        choose("高德地图");
        assertTrue(started(map).getDataString().contains("&dlat=22.537412&dlon=114.051357&"));
        click(map, R.id.location_aim);
        choose("腾讯地图");
        assertTrue(started(map).getDataString().endsWith("&tocoord=22.537412,114.051357"));

        // a page that names Baidu goes straight to it, to the point (Baidu takes BD-09 as it is)
        WebMainActivity shell = open(WebMainActivity.class);
        // Passing "baidu" as the third argument makes the navigate button skip the chooser.
        shell.navigation_show(114.0579, 22.5431, "baidu", "好味道餐厅");
        ShadowLooper.idleMainLooper();
        WebOpenMapActivity direct = next(shell, WebOpenMapActivity.class);
        click(direct, R.id.location_aim);
        assertTrue(started(direct).getDataString().startsWith("bdapp://map/direction?destination=latlng:22.5431,114.0579|"));
    }
}
