/*
 * Part of the stand-in backend (see StubServer): the merchant's stores (all, quick-shop, catering),
 * opening and closing them, and the quick-shop orders of a store with their details, accepting and
 * confirming consumption. Data: stores.json (merchant_stores, shop_orders); merchant_stores is the one list
 * of the merchants' stores, which the staff, goods and dashboard areas name their stores from too.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class StoreApi {

    static void register(StubServer s) {
        Store st = s.store;
        st.load("stores.json");
        s.api("WapMerchant", "store_list", r -> stores(st, r, m -> true));
        s.api("WapMerchant", "shop_list", r -> stores(st, r, m -> m.get("have_shop").getAsInt() == 1));
        s.api("WapMerchant", "meal_list", r -> stores(st, r, m -> m.get("have_meal").getAsInt() == 1));
        s.api("WapMerchant", "store_status", r -> {
            JsonObject store = store(st, r, r.param("store_id"));
            String status = r.param("status");
            if (store == null) {
                return st.merchant(r) == null ? Reply.notSignedIn() : Reply.fail(1, "店铺不存在");
            }
            if (store.get("status").getAsInt() == 2) {
                return Reply.fail(1, "店铺正在审核中");
            }
            if (!"1".equals(status) && !"4".equals(status)) {
                return Reply.fail(1, "状态错误");
            }
            store.addProperty("status", Integer.parseInt(status));
            return Reply.ok(null);
        });
        s.api("WapMerchant", "sorder", r -> {
            if (store(st, r, r.param("store_id")) == null) {
                return st.merchant(r) == null ? Reply.notSignedIn() : Reply.fail(1, "店铺不存在");
            }
            String status = r.param("status");
            String keyword = r.param("keyword");
            List<JsonObject> newest = new ArrayList<>();
            for (JsonElement e : st.list("shop_orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("store_id").getAsString().equals(r.param("store_id"))
                        && (status == null || "all".equals(status) || label(o).equals(GroupApi.STATUS[Integer.parseInt(status)]))
                        && (keyword == null || (o.get("order_id").getAsString() + " " + o.get("real_orderid").getAsString()
                        + " " + o.get("username").getAsString() + " " + o.get("userphone").getAsString()).contains(keyword))) {
                    newest.add(0, row(o));
                }
            }
            return Reply.ok(Reply.page(newest, r.param("pindex"), "list", "page"));
        });
        s.api("WapMerchant", "sdetail", r -> {
            JsonObject o = order(st, r);
            if (o == null) {
                return st.merchant(r) == null ? Reply.notSignedIn() : Reply.fail(1, "订单不存在");
            }
            return Reply.ok(detail(o));
        });
        s.api("Storestaff", "shop_order_confirm", r -> {
            JsonObject o = order(st, r);
            if (o == null) {
                return st.merchant(r) == null ? Reply.notSignedIn() : Reply.fail(1, "订单不存在");
            }
            if (o.get("paid").getAsInt() != 1 || o.get("status").getAsInt() != 0) {
                return Reply.fail(1, "该订单不能接单");
            }
            o.addProperty("status", 1);
            return Reply.ok(null);
        });
        s.api("Storestaff", "shop_consumption", r -> {
            JsonObject o = order(st, r);
            if (o == null) {
                return st.merchant(r) == null ? Reply.notSignedIn() : Reply.fail(1, "订单不存在");
            }
            if (o.get("status").getAsInt() >= 2) {
                return Reply.fail(1, "该订单不能确认消费");
            }
            if (o.get("paid").getAsInt() != 1) {
                // Paid at the counter.
                o.addProperty("paid", 1);
                o.addProperty("pay_type_str", "线下支付");
                o.addProperty("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
            o.addProperty("status", 2);
            return Reply.ok(null);
        });
    }

    /** The signed-in merchant's stores that pass the filter, in the store_list shape, paged. */
    private static Object stores(Store st, Req r, Predicate<JsonObject> kind) {
        JsonObject merchant = st.merchant(r);
        if (merchant == null) {
            return Reply.notSignedIn();
        }
        List<JsonObject> data = new ArrayList<>();
        for (JsonElement e : st.list("merchant_stores")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("mer_id").equals(merchant.get("mer_id")) && kind.test(m)) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"mer_id", "name", "store_id", "status", "phone"}) {
                    row.add(k, m.get(k));
                }
                data.add(row);
            }
        }
        return Reply.ok(Reply.page(data, r.param("pindex"), "data", "page"));
    }

    /** A store of the signed-in merchant, or null. */
    private static JsonObject store(Store st, Req r, String storeId) {
        JsonObject merchant = st.merchant(r);
        for (JsonElement e : st.list("merchant_stores")) {
            JsonObject m = e.getAsJsonObject();
            if (merchant != null && m.get("store_id").getAsString().equals(storeId)
                    && m.get("mer_id").equals(merchant.get("mer_id"))) {
                return m;
            }
        }
        return null;
    }

    /** The order named by order_id, when its store is the signed-in merchant's; or null. */
    private static JsonObject order(Store st, Req r) {
        for (JsonElement e : st.list("shop_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("order_id").getAsString().equals(r.param("order_id"))
                    && store(st, r, o.get("store_id").getAsString()) != null) {
                return o;
            }
        }
        return null;
    }

    /** The order's state as the list filter names it. */
    private static String label(JsonObject o) {
        int status = o.get("status").getAsInt();
        return status >= 2 ? GroupApi.STATUS[status] : o.get("paid").getAsInt() == 0 ? "未付款" : "未消费";
    }

    /** Where an order that is not consumed yet stands: accepted or not. */
    private static String acceptLabel(JsonObject o) {
        int status = o.get("status").getAsInt();
        return status == 1 ? "已接单" : status == 0 && o.get("paid").getAsInt() == 1 ? "待接单" : "";
    }

    private static JsonObject row(JsonObject o) {
        JsonObject row = new JsonObject();
        row.add("order_id", o.get("order_id"));
        row.add("nickname", o.get("username"));
        row.add("phone", o.get("userphone"));
        row.add("address", o.get("address"));
        int num = 0;
        for (JsonElement i : o.getAsJsonArray("items")) {
            num += i.getAsJsonObject().get("num").getAsInt();
        }
        row.addProperty("num", num);
        row.addProperty("order_status", label(o));
        row.addProperty("order_statuss", acceptLabel(o));
        row.addProperty("final_price", money(o)[2].toPlainString());
        row.add("created", o.get("create_time"));
        return row;
    }

    /** Goods total, total with freight, price after the discounts, paid in money. */
    private static BigDecimal[] money(JsonObject o) {
        BigDecimal goods = BigDecimal.ZERO.setScale(2);
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            goods = goods.add(i.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(i.get("num").getAsInt())));
        }
        BigDecimal total = goods.add(o.get("freight_charge").getAsBigDecimal());
        BigDecimal price = total.subtract(o.get("merchant_reduce").getAsBigDecimal())
                .subtract(o.get("balance_reduce").getAsBigDecimal());
        BigDecimal payment = price.subtract(o.get("balance_pay").getAsBigDecimal())
                .subtract(o.get("merchant_balance").getAsBigDecimal());
        return new BigDecimal[]{goods, total, price, payment};
    }

    private static JsonObject detail(JsonObject o) {
        BigDecimal[] money = money(o);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"real_orderid", "username", "userphone", "create_time", "pay_time", "address",
                "deliver_str", "note", "pay_type_str", "merchant_balance", "balance_pay", "status", "freight_charge",
                "merchant_reduce", "balance_reduce", "paid"}) {
            d.add(k, o.get(k));
        }
        d.add("orderid", o.get("order_id"));
        boolean paid = o.get("paid").getAsInt() == 1;
        String accept = acceptLabel(o);
        d.addProperty("status_str", label(o));
        d.addProperty("deliver_status_str", accept.isEmpty() ? label(o) : accept);
        d.addProperty("pay_status", paid ? "已支付" : "未支付");
        d.addProperty("is_pick_in_store", "自提".equals(o.get("deliver_str").getAsString()) ? 1 : 0);
        d.addProperty("goods_price", money[0].toPlainString());
        d.addProperty("total_price", money[1].toPlainString());
        d.addProperty("price", money[2].toPlainString());
        d.addProperty("payment_money", (paid ? money[3] : BigDecimal.ZERO.setScale(2)).toPlainString());
        d.addProperty("payment", (paid ? money[3] : BigDecimal.ZERO.setScale(2)).toPlainString());
        for (String k : new String[]{"expect_use_time", "score_used_count", "score_deducte", "use_time", "last_staff",
                "invoice_head", "card_id", "notes", "card_price", "coupon_price"}) {
            if (o.has(k)) {
                d.add(k, o.get(k));
            }
        }
        JsonArray info = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            i.addProperty("total", i.get("price").getAsBigDecimal()
                    .multiply(BigDecimal.valueOf(i.get("num").getAsInt())).toPlainString());
            info.add(i);
        }
        JsonObject result = new JsonObject();
        result.add("order_details", d);
        result.add("info", info);
        return result;
    }
}
