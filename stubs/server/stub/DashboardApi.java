/*
 * Part of the stand-in backend (see StubServer): the dashboard (counters, banner, QR code, categories and
 * the update offer), the side menu, the balance and its withdrawals, and the income records with their
 * daily series and details, all from dashboard.json, the merchant's balance in account.json and the
 * merchant's stores in stores.json. Record dates are kept as days before today, so the data stays current.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class DashboardApi {
    private static final DateTimeFormatter PERIOD_DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    static void register(StubServer s) {
        Store st = s.store;
        st.load("dashboard.json");
        s.api("WapMerchant", "index", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            JsonObject board = first(mine(st.list("dashboards"), m));
            List<JsonObject> incomes = mine(st.list("incomes"), m);
            int all = 0, today = 0, month = 0;
            double money = 0;
            for (JsonObject i : incomes) {
                money += i.get("money").getAsDouble();
                if (!str(i, "order_id").isEmpty()) {
                    LocalDate d = day(i);
                    all++;
                    today += d.equals(LocalDate.now()) ? 1 : 0;
                    month += d.getMonth() == LocalDate.now().getMonth() && d.getYear() == LocalDate.now().getYear() ? 1 : 0;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("allincomecount", String.format("%.2f", money));
            count.addProperty("webviwe", str(board, "webviwe"));
            count.addProperty("allordercount", String.valueOf(all));
            count.addProperty("monthordercount", String.valueOf(month));
            count.addProperty("todayordercount", String.valueOf(today));
            count.addProperty("fans_count", str(board, "fans_count"));
            count.addProperty("logo", ImageApi.url(str(board, "logo")));
            JsonArray ads = new JsonArray();
            for (JsonElement e : board.has("ads") ? board.getAsJsonArray("ads") : new JsonArray()) {
                JsonObject ad = new JsonObject();
                ad.addProperty("url", str(e.getAsJsonObject(), "url"));
                ad.addProperty("pic", ImageApi.url(str(e.getAsJsonObject(), "pic")));
                ads.add(ad);
            }
            JsonObject result = st.obj("app_update").deepCopy();
            if (!str(board, "qrcode").isEmpty()) {
                result.addProperty("qrcodeinfo", ImageApi.url(str(board, "qrcode")));
            }
            result.add("wap_merchantAd", ads);
            result.add("count_number", count);
            result.add("type_name", st.list("income_types"));
            return Reply.ok(result);
        });
        s.api("WapMerchant", "leftMenu", r -> {
            if (st.merchant(r) == null) {
                return Reply.notSignedIn();
            }
            JsonArray menu = new JsonArray();
            for (JsonElement e : st.list("left_menu")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("img", ImageApi.url(str(row, "img")));
                row.addProperty("img_color", ImageApi.url(str(row, "img_color")));
                menu.add(row);
            }
            return Reply.ok(menu);
        });
        s.api("WapMerchant", "merchant_money_info", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            JsonObject result = new JsonObject();
            result.addProperty("merchant_money", str(m, "merchant_money"));
            result.add("store_list", stores(st, m, r.param("type")));
            return Reply.ok(result);
        });
        s.api("WapMerchant", "merchant_money_date", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            // With no category, the first of index's list, which the dashboard labels its first chart with.
            String type = r.param("type") != null ? r.param("type") : str(st.list("income_types").get(0).getAsJsonObject(), "type");
            LocalDate[] range = period(r.param("period"));
            LocalDate from = range == null ? LocalDate.now().minusDays(6) : range[0];
            LocalDate to = range == null ? LocalDate.now() : range[1];
            JsonArray x = new JsonArray(), income = new JsonArray(), orders = new JsonArray();
            for (LocalDate d = from; !d.isAfter(to) && x.size() < 366; d = d.plusDays(1)) {
                double sum = 0;
                int n = 0;
                for (JsonObject i : incomes(st, m, type, r.param("store_id"), new LocalDate[]{d, d})) {
                    sum += i.get("money").getAsDouble();
                    n += str(i, "order_id").isEmpty() ? 0 : 1;
                }
                x.add(d.format(DateTimeFormatter.ofPattern("MM-dd")));
                income.add(Math.round(sum * 100) / 100.0);
                orders.add(n);
            }
            JsonObject result = new JsonObject();
            result.add("xAxis_arr", x);
            result.add("income", income);
            result.add("order_count", orders);
            return Reply.ok(result);
        });
        s.api("WapMerchant", "withdraw", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            double money;
            try {
                money = Double.parseDouble(r.param("money"));
            } catch (Exception e) {
                money = 0;
            }
            double balance = Double.parseDouble(str(m, "merchant_money"));
            if (r.param("name") == null || !(money > 0)) {
                return Reply.fail(1201, "请填写收款人和提现金额");
            }
            if (money > balance) {
                return Reply.fail(1202, "余额不足");
            }
            m.addProperty("merchant_money", String.format("%.2f", balance - money));
            JsonArray list = st.list("withdraws");
            JsonObject w = new JsonObject();
            w.addProperty("id", String.valueOf(st.nextId(list, "id")));
            w.add("mer_id", m.get("mer_id"));
            w.addProperty("name", r.param("name"));
            w.addProperty("money", String.format("%.2f", money));
            w.addProperty("status", "审核中");
            w.addProperty("remark", r.param("remark") == null ? "" : r.param("remark"));
            w.addProperty("days_ago", 0);
            w.addProperty("at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            list.add(w);
            return Reply.ok(null);
        });
        s.api("WapMerchant", "withdraw_list", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : newestFirst(mine(st.list("withdraws"), m))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "money", "status", "remark"}) {
                    row.addProperty(k, str(w, k));
                }
                row.addProperty("time", time(w));
                rows.add(row);
            }
            return Reply.ok(Reply.page(rows, r.param("page"), "withdraw", "page_num"));
        });
        s.api("WapMerchant", "get_income_list", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : newestFirst(incomes(st, m, r.param("type"), r.param("store_id"), period(r.param("period"))))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(i, "id"));
                row.addProperty("store_name", str(store(st, i), "name"));
                row.addProperty("type", str(i, "type"));
                row.addProperty("type_name", typeName(st, i));
                row.addProperty("desc", str(i, "desc"));
                row.add("money", i.get("money"));
                rows.add(row);
            }
            return Reply.ok(Reply.page(rows, r.param("page"), "income_list", "page_num"));
        });
        s.api("WapMerchant", "income_info", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            for (JsonObject i : mine(st.list("incomes"), m)) {
                if (str(i, "id").equals(r.param("id"))) {
                    JsonArray rows = new JsonArray();
                    String[][] info = {{"订单号", str(i, "order_id")}, {"店铺", str(store(st, i), "name")},
                            {"收入类型", typeName(st, i)}, {"金额", String.format("%.2f", i.get("money").getAsDouble())},
                            {"支付方式", str(i, "pay_type")}, {"时间", time(i)}};
                    for (String[] kv : info) {
                        JsonObject row = new JsonObject();
                        row.addProperty("name", kv[0]);
                        row.addProperty("value", kv[1]);
                        rows.add(row);
                    }
                    JsonObject result = new JsonObject();
                    result.add("income_info", rows);
                    return Reply.ok(result);
                }
            }
            return Reply.fail(1203, "收入记录不存在");
        });
    }

    /** The rows of a list that belong to the merchant. */
    private static List<JsonObject> mine(JsonArray list, JsonObject merchant) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "mer_id").equals(str(merchant, "mer_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? new JsonObject() : rows.get(0);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The merchant's stores, of one category when type is given. */
    private static JsonArray stores(Store st, JsonObject m, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject store : mine(st.list("merchant_stores"), m)) {
            if (type == null || store.getAsJsonArray("income_types").contains(new JsonPrimitive(type))) {
                JsonObject row = new JsonObject();
                row.addProperty("store_id", str(store, "store_id"));
                row.addProperty("name", str(store, "name"));
                out.add(row);
            }
        }
        return out;
    }

    private static JsonObject store(Store st, JsonObject income) {
        for (JsonElement e : st.list("merchant_stores")) {
            if (str(e.getAsJsonObject(), "store_id").equals(str(income, "store_id"))) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static String typeName(Store st, JsonObject income) {
        for (JsonElement e : st.list("income_types")) {
            if (str(e.getAsJsonObject(), "type").equals(str(income, "type"))) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** The merchant's income records matching the filters given (null: any). */
    private static List<JsonObject> incomes(Store st, JsonObject m, String type, String storeId, LocalDate[] range) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : mine(st.list("incomes"), m)) {
            if ((type == null || type.equals(str(i, "type"))) && (storeId == null || storeId.equals(str(i, "store_id")))
                    && (range == null || !day(i).isBefore(range[0]) && !day(i).isAfter(range[1]))) {
                out.add(i);
            }
        }
        return out;
    }

    /** "yyyy/MM/dd-yyyy/MM/dd" as its first and last day, or null when absent or unreadable. */
    private static LocalDate[] period(String period) {
        try {
            String[] days = period.split("-");
            return new LocalDate[]{LocalDate.parse(days[0], PERIOD_DAY), LocalDate.parse(days[1], PERIOD_DAY)};
        } catch (Exception e) {
            return null;
        }
    }

    private static LocalDate day(JsonObject record) {
        return LocalDate.now().minusDays(record.get("days_ago").getAsInt());
    }

    private static String time(JsonObject record) {
        return day(record) + " " + str(record, "at");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing(DashboardApi::time).reversed());
        return rows;
    }

}
