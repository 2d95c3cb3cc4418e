/*
 * Checks the order detail screen reached from the first service's order list: its header fields,
 * its list of custom fields, and that tapping the address field opens the map at that address.
 * orderWithAddress reuses the order list path and returns only after both custom field rows have
 * loaded. The map test then drains the activities started so far, so that its checks see only what
 * the taps start.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.model.PointModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AppointInFoActivityTest extends ScreenTestBase {

    /** Signs in and opens the order at 2024-06-05 (row 8 of the first service) from its row. */
    private static AppointInFoActivity orderWithAddress() {
        // The order list helper also signs in and passes through the service list.
        AppointListActivity orders = AppointListActivityTest.firstServicesOrders();
        // Position 0 of the order list is its header, so position 8 is an order row.
        list(orders).performItemClick(null, 8, 0);
        AppointInFoActivity a = next(orders, AppointInFoActivity.class);
        // The details load asynchronously; two rows means both custom fields, the head count and
        // the address, have arrived.
        waitFor("details", () -> list(a).getCount() == 2);
        return a;
    }

    @Test
    public void showsTheOrderWithItsCustomFields() {
        AppointInFoActivity a = orderWithAddress();
        assertEquals("305", text(a, R.id.userid));
        assertEquals("老周", text(a, R.id.username));
        assertEquals("13700000005", text(a, R.id.userphone));
        assertEquals("¥50.00", text(a, R.id.yfdj));
        assertEquals("¥200.00", text(a, R.id.ddzj));
        assertEquals("3005", text(a, R.id.ddbh));
        assertEquals("上门做饭", text(a, R.id.yysp));
        assertEquals("2024-06-05 12:00", text(a, R.id.yysj));
        assertEquals("已支付", text(a, R.id.re_type));
        assertEquals("未服务", text(a, R.id.re_status));
        // This order shows the customer info block.
        assertEquals(View.VISIBLE, a.findViewById(R.id.li_userinfo).getVisibility());
        assertEquals("不要辣", text(a, R.id.mjlu));
        assertEquals("2024-06-01 15:00", text(a, R.id.xdsj));
        assertEquals("¥20.00", text(a, R.id.pt));
        ListView cues = list(a);
        assertEquals("人数", rowText(cues, 0, R.id.name));
        assertEquals("4人", rowText(cues, 0, R.id.value));
        assertEquals("北京市东城区东长安街1号", rowText(cues, 1, R.id.value));
    }

    @Test
    public void theAddressRowOpensTheMapAtItsPosition() {
        AppointInFoActivity a = orderWithAddress();
        // Each call removes one recorded start, so the loop ends once the queue is empty.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the screens started on the way here
        }
        // Row 0 holds the head count, not an address, so tapping it must start nothing.
        list(a).performItemClick(null, 0, 0);
        assertNull(shadowOf(a).peekNextStartedActivity());
        list(a).performItemClick(null, 1, 0);
        Intent started = shadowOf(a).peekNextStartedActivity();
        // The started intent carries the point as the Serializable "model" extra; the doubles are
        // compared within 1e-9.
        PointModel point = (PointModel) started.getSerializableExtra("model");
        assertEquals(39.915, point.getLat(), 1e-9);
        assertEquals(116.404, point.getLng(), 1e-9);
        // The map screen opened from that intent titles itself with the address text.
        WebOpenMapActivity map = next(a, WebOpenMapActivity.class);
        assertEquals("北京市东城区东长安街1号", ((TextView) map.findViewById(R.id.title)).getText().toString());
        // The map is read through its target and overlays fields, to check that it is centred on
        // the point and that its first overlay is a marker at the same place.
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        assertEquals(39.915, baidu.target.latitude, 1e-9);
        assertEquals(116.404, baidu.target.longitude, 1e-9);
        MarkerOptions marker = (MarkerOptions) baidu.overlays.get(0);
        assertEquals(39.915, marker.position.latitude, 1e-9);
        assertEquals(116.404, marker.position.longitude, 1e-9);
    }
}
