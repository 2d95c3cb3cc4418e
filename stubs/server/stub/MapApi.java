/*
 * Part of the stand-in backend (see StubServer): the map helpers. Map/baiduToGcj02 converts the
 * Baidu (BD-09) position it is sent to the GCJ-02 one that the Gaode and Tencent map apps take,
 * by the standard BD-09 to GCJ-02 formula.
 */
package stub;

import com.google.gson.JsonObject;

import java.util.Locale;

final class MapApi {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    static void register(StubServer s) {
        s.api("Map", "baiduToGcj02", r -> {
            String lng = r.param("baidu_lng");
            String lat = r.param("baidu_lat");
            if (lng == null || lat == null) {
                return Reply.fail(1, "缺少坐标");
            }
            double x = Double.parseDouble(lng) - 0.0065;
            double y = Double.parseDouble(lat) - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
            JsonObject result = new JsonObject();
            result.addProperty("lat", String.format(Locale.ROOT, "%.6f", z * Math.sin(theta)));
            result.addProperty("lng", String.format(Locale.ROOT, "%.6f", z * Math.cos(theta)));
            return Reply.ok(result);
        });
    }
}
