/*
 * Part of the stand-in backend (see StubServer): getchart, the older dashboard's (HomeActivity2) daily
 * trend of the signed-in merchant over the days in chart.json. It answers in the merchant_money_date
 * shape: xAxis_arr (the days), income (the series the act asks for: order counts, new members or
 * income) and order_count (the order counts).
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ChartApi {

    static void register(StubServer s) {
        Store st = s.store;
        st.load("chart.json");
        s.api("WapMerchant", "getchart", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            String field = "order".equals(r.param("act")) ? "orders"
                    : "member".equals(r.param("act")) ? "members" : "income".equals(r.param("act")) ? "income" : null;
            if (field == null) {
                return Reply.fail(1001, "参数错误");
            }
            JsonArray days = new JsonArray();
            JsonArray series = new JsonArray();
            JsonArray orders = new JsonArray();
            for (JsonElement e : st.list("chart_days")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("mer_id").equals(m.get("mer_id"))) {
                    days.add(d.get("day"));
                    series.add(d.get(field));
                    orders.add(d.get("orders"));
                }
            }
            JsonObject result = new JsonObject();
            result.add("xAxis_arr", days);
            result.add("income", series);
            result.add("order_count", orders);
            return Reply.ok(result);
        });
    }
}
