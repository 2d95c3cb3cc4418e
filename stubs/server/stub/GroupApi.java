/*
 * Part of the stand-in backend (see StubServer): group buying. The merchant's deals (glist, opened
 * and closed by gorder_status), their orders (gorder, newest first, and gdetail) and the merchant's
 * note and express number on an order (group_remark, Storestaff/group_express). Data: group.json.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the merchant's group-buying handlers on the shared Store after loading group.json, and
 * each handler first resolves the signed-in merchant. deal and order match on mer_id, so an order
 * is reached only through a deal of that merchant; gorder_status and keep change the stored
 * objects in place. gorder puts each match at the front of its list, so stored order is reversed,
 * then pages it with Reply.page. Totals are num × price to two places: 3 × 12.50 gives "37.50".
 * gdetail then takes balance_pay and merchant_balance from that total when the status is paid (not
 * 0, 4 or 5): 37.50 − 10 − 5 gives "22.50".
 */
final class GroupApi {

    /** The order status codes 0-5 that gorder and sorder filter by, as the order lists show them. */
    static final String[] STATUS = {"未付款", "未消费", "已消费", "已完成", "已取消", "已删除"};
    /** For each status code: the detail's status badge (1-6) and type badge, picked up or delivered (1-4). */
    private static final int[] BADGE = {6, 3, 4, 5, 1, 1}, PICKED_UP = {0, 1, 3, 3, 0, 0}, DELIVERED = {0, 2, 4, 4, 0, 0};
    /** The type badges' labels; a delivered order's list row shows its own as a second status. */
    private static final String[] TYPE = {"", "未消费", "未发货", "已消费", "已发货"};

    static void register(StubServer s) {
        Store st = s.store;
        st.load("group.json");
        s.api("WapMerchant", "glist", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("mer_id").equals(m.get("mer_id"))) {
                    JsonObject row = g.deepCopy();
                    row.addProperty("list_pic", ImageApi.url(g.get("list_pic").getAsString()));
                    rows.add(row);
                }
            }
            return Reply.ok(Reply.page(rows, r.param("pindex"), "group_list", "page"));
        });
        s.api("WapMerchant", "gorder_status", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            JsonObject g = deal(st, m, r.param("group_id"));
            if (g == null) {
                return Reply.fail(1, "团购不存在");
            }
            g.addProperty("status", "1".equals(r.param("status")) ? 1 : 0);
            return Reply.ok(null);
        });
        s.api("WapMerchant", "gorder", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            String groupId = r.param("group_id"), status = r.param("status"), keyword = r.param("keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.list("group_orders")) {
                JsonObject o = e.getAsJsonObject();
                String code = o.get("status").getAsString();
                JsonObject g = deal(st, m, o.get("group_id").getAsString());
                if (g == null
                        || groupId != null && !groupId.equals(o.get("group_id").getAsString())
                        || status != null && !"all".equals(status) && !status.equals(code)
                        || keyword != null && !(o.get("order_id").getAsString() + " " + o.get("nickname").getAsString()
                        + " " + o.get("phone").getAsString()).contains(keyword)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String k : new String[]{"order_id", "nickname", "phone", "num", "created"}) {
                    row.add(k, o.get(k));
                }
                row.add("address", o.get("adress"));
                row.addProperty("order_status", STATUS[Integer.parseInt(code)]);
                row.addProperty("order_statuss", o.get("adress").getAsString().isEmpty() ? "" : TYPE[DELIVERED[Integer.parseInt(code)]]);
                row.addProperty("final_price", total(g, o));
                rows.add(0, row);
            }
            return Reply.ok(Reply.page(rows, r.param("pindex"), "list", "page"));
        });
        s.api("WapMerchant", "gdetail", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            JsonObject o = order(st, m, r.param("order_id"));
            if (o == null) {
                return Reply.fail(1, "订单不存在");
            }
            JsonObject g = deal(st, m, o.get("group_id").getAsString());
            int code = o.get("status").getAsInt();
            boolean delivery = !o.get("adress").getAsString().isEmpty();
            boolean paid = code != 0 && code != 4 && code != 5;
            JsonObject now = new JsonObject();
            for (String k : new String[]{"order_id", "real_orderid", "group_id", "num", "pay_time", "paytypestr", "group_pass",
                    "delivery_comment", "balance_pay", "merchant_balance"}) {
                now.add(k, o.get(k));
            }
            now.add("s_name", g.get("s_name"));
            now.addProperty("pic", ImageApi.url(g.get("list_pic").getAsString()));
            now.add("price", g.get("price"));
            now.addProperty("order_type", delivery ? "快递配送" : "到店消费");
            now.addProperty("status", BADGE[code]);
            now.addProperty("type", (delivery ? DELIVERED : PICKED_UP)[code]);
            now.add("add_time", o.get("created"));
            now.addProperty("total_money", total(g, o));
            now.addProperty("payment_money", String.format("%.2f", paid ? Double.parseDouble(total(g, o))
                    - o.get("balance_pay").getAsDouble() - o.get("merchant_balance").getAsDouble() : 0.0));
            JsonObject distribution = new JsonObject();
            for (String k : new String[]{"contact_name", "adress", "express_id", "merchant_remark"}) {
                distribution.add(k, o.get(k));
            }
            distribution.addProperty("phone", delivery ? o.get("phone").getAsString() : "");
            distribution.addProperty("express_name", "");
            JsonObject user = new JsonObject();
            for (String k : new String[]{"uid", "nickname", "phone"}) {
                user.add(k, o.get(k));
            }
            JsonObject result = new JsonObject();
            result.add("now_order", now);
            result.add("distribution", distribution);
            result.add("user", user);
            return Reply.ok(result);
        });
        s.api("WapMerchant", "group_remark", r -> keep(st, r, "merchant_remark", "请填写额外信息"));
        s.api("Storestaff", "group_express", r -> keep(st, r, "express_id", "请填写快递单号"));
    }

    /** Stores a field the merchant writes on one of their orders. */
    private static Object keep(Store st, Req r, String field, String missing) {
        JsonObject m = st.merchant(r);
        if (m == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = order(st, m, r.param("order_id"));
        if (o == null) {
            return Reply.fail(1, "订单不存在");
        }
        if (r.param(field) == null) {
            return Reply.fail(1, missing);
        }
        o.addProperty(field, r.param(field));
        return Reply.ok(null);
    }

    private static JsonObject deal(Store st, JsonObject m, String groupId) {
        for (JsonElement e : st.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("group_id").getAsString().equals(groupId) && g.get("mer_id").equals(m.get("mer_id"))) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject order(Store st, JsonObject m, String orderId) {
        for (JsonElement e : st.list("group_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("order_id").getAsString().equals(orderId) && deal(st, m, o.get("group_id").getAsString()) != null) {
                return o;
            }
        }
        return null;
    }

    private static String total(JsonObject deal, JsonObject o) {
        return String.format("%.2f", o.get("num").getAsInt() * deal.get("price").getAsDouble());
    }
}
