/*
 * Part of the stand-in backend (see StubServer): appointments. The merchant's services (appoint,
 * opened and closed by appoint_status), a service's orders (order_list) and a search over all the
 * merchant's appointment orders (appoint_find), both newest first and paged after the order_id
 * cursor, and one order with its custom fields (order_detail). Data: appoint.json.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers appointment routes, each needing a signed-in merchant and seeing only services with
 * that merchant's mer_id. order_list and appoint_find share one search: find_type 1 to 6 picks a
 * FIND field, nickname and phone match by substring, others exactly, and hits come newest first by
 * list position, at most one page below the order_id cursor, with page and count over all hits.
 * order_detail adds pay_money: when paid, the service's payment_money less both balances, else 0,
 * so 100 with 20 balance_pay and 10 merchant_balance gives 70.00.
 */
final class AppointApi {

    /** What appoint_find's find_type 1-6 compares: whole values, or a part of a nickname or phone. */
    private static final String[] FIND = {"pass", "order_id", "appoint_id", "uid", "nickname", "phone"};

    static void register(StubServer s) {
        Store st = s.store;
        st.load("appoint.json");
        s.api("WapMerchant", "appoint", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("appoints")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("mer_id").equals(m.get("mer_id"))) {
                    JsonObject row = a.deepCopy();
                    row.addProperty("pics", ImageApi.url(a.get("pics").getAsString()));
                    rows.add(row);
                }
            }
            return Reply.ok(Reply.page(rows, r.param("pindex"), "appoint_list", "page"));
        });
        s.api("WapMerchant", "appoint_status", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            JsonObject a = service(st, m, r.param("appoint_id"));
            if (a == null) {
                return Reply.fail(1, "预约不存在");
            }
            a.addProperty("appoint_status", "1".equals(r.param("appoint_status")) ? 1 : 0);
            return Reply.ok(null);
        });
        s.api("WapMerchant", "order_list", r -> orders(st, r, "appoint_id", r.param("appoint_id")));
        s.api("WapMerchant", "appoint_find", r -> {
            int type = r.param("find_type") == null ? 0 : Integer.parseInt(r.param("find_type"));
            return type < 1 || type > 6 ? Reply.fail(1, "查询类型错误") : orders(st, r, FIND[type - 1], r.param("find_value"));
        });
        s.api("WapMerchant", "order_detail", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            for (JsonElement e : st.list("appoint_orders")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject a = service(st, m, o.get("appoint_id").getAsString());
                if (a != null && o.get("order_id").getAsString().equals(r.param("order_id"))) {
                    JsonObject now = row(o, a);
                    for (String k : new String[]{"uid", "nickname", "order_time", "pay_time", "last_time", "last_staff",
                            "content", "lats", "longs", "paytypestr", "balance_pay", "merchant_balance"}) {
                        if (o.has(k)) {
                            now.add(k, o.get(k));
                        }
                    }
                    boolean paid = o.get("paid").getAsInt() == 1;
                    now.addProperty("pay_money", String.format("%.2f", paid ? a.get("payment_money").getAsDouble()
                            - o.get("balance_pay").getAsDouble() - o.get("merchant_balance").getAsDouble() : 0.0));
                    JsonObject result = new JsonObject();
                    result.add("now_order", now);
                    result.add("cue_list", o.get("cue_list"));
                    return Reply.ok(result);
                }
            }
            return Reply.fail(1, "订单不存在");
        });
    }

    /** The merchant's orders whose field equals the value (contains it, for nickname and phone), after the cursor. */
    private static Object orders(Store st, Req r, String field, String value) {
        JsonObject m = st.merchant(r);
        if (m == null) {
            return Reply.notSignedIn();
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.list("appoint_orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject a = service(st, m, o.get("appoint_id").getAsString());
            String v = o.get(field).getAsString();
            if (a != null && value != null
                    && (field.equals("nickname") || field.equals("phone") ? v.contains(value) : v.equals(value))) {
                found.add(0, row(o, a));
            }
        }
        String cursor = r.param("order_id");
        JsonArray list = new JsonArray();
        for (JsonObject o : found) {
            if (list.size() < Reply.PAGE_SIZE && (cursor == null || o.get("order_id").getAsInt() < Integer.parseInt(cursor))) {
                list.add(o);
            }
        }
        JsonObject result = new JsonObject();
        result.add("order_list", list);
        result.addProperty("page", (found.size() + Reply.PAGE_SIZE - 1) / Reply.PAGE_SIZE);
        result.addProperty("count", found.size());
        return Reply.ok(result);
    }

    /** An order as the list shows it, with its service's name and prices. */
    private static JsonObject row(JsonObject o, JsonObject a) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"order_id", "appoint_id", "truename", "phone", "appoint_date", "paid", "service_status"}) {
            row.add(k, o.get(k));
        }
        for (String k : new String[]{"appoint_name", "payment_money", "appoint_price"}) {
            row.add(k, a.get(k));
        }
        return row;
    }

    private static JsonObject service(Store st, JsonObject m, String appointId) {
        for (JsonElement e : st.list("appoints")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("appoint_id").getAsString().equals(appointId) && a.get("mer_id").equals(m.get("mer_id"))) {
                return a;
            }
        }
        return null;
    }
}
