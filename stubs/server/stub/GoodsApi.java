/*
 * Part of the stand-in backend (see StubServer): a quick-shop store's goods categories (a tree of up
 * to three levels, children under fid) and its goods, paged, with the goods pictures uploaded through
 * up_img on api.example (kept by the Store, served by ImageApi under the title answered).
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers quick-shop routes for goods categories and goods, each needing a signed-in merchant.
 * goodsSort builds the category tree from fid 0 down three levels, larger sort first and then
 * lower sort_id, and gives each weekly-shown category a week_str of the day names whose codes are
 * not in week, so week "6,0" leaves Monday to Friday. sort_del gathers the chosen category and
 * every descendant breadth-first, then drops them and their goods. sortAdd needs an existing
 * parent unless fid is 0, and sort must be one to six digits; goods_add and goods_edit need name,
 * price, unit and pic, with price as digits and up to two decimals. New rows get their id from
 * Store.nextId over their list, and pic holds semicolon-separated upload titles, which up_img
 * returns and goods_list turns into URLs.
 */
final class GoodsApi {

    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] CODES = {"1", "2", "3", "4", "5", "6", "0"};

    static void register(StubServer s) {
        Store st = s.store;
        st.load("goods.json");
        s.api("WapMerchant", "goodsSort", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            JsonObject result = new JsonObject();
            result.add("list", tree(st, str(m, "mer_id"), r.param("store_id"), "0", 1));
            return Reply.ok(result);
        });
        s.api("WapMerchant", "sortAdd", r -> saveSort(st, r, false));
        s.api("WapMerchant", "sortEdit", r -> saveSort(st, r, true));
        s.api("WapMerchant", "sort_del", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            JsonObject sort = find(st.list("goods_sorts"), "sort_id", r.param("sort_id"), "store_id", r.param("store_id"));
            if (sort == null || !str(sort, "mer_id").equals(str(m, "mer_id"))) {
                return Reply.fail(1, "分类不存在");
            }
            List<String> gone = new ArrayList<>();
            gone.add(str(sort, "sort_id"));
            JsonArray sorts = st.list("goods_sorts");
            for (int i = 0; i < gone.size(); i++) {
                for (JsonElement e : sorts) {
                    if (gone.get(i).equals(str(e.getAsJsonObject(), "fid"))) {
                        gone.add(str(e.getAsJsonObject(), "sort_id"));
                    }
                }
            }
            removeIf(sorts, o -> gone.contains(str(o, "sort_id")));
            removeIf(st.list("goods"), o -> gone.contains(str(o, "sort_id")));
            return Reply.ok(null);
        });
        s.api("WapMerchant", "goods_list", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!str(g, "mer_id").equals(str(m, "mer_id")) || !str(g, "store_id").equals(r.param("store_id"))
                        || !str(g, "sort_id").equals(r.param("sort_id"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String k : new String[]{"goods_id", "name", "price", "unit", "sell_count"}) {
                    row.add(k, g.get(k));
                }
                JsonArray image = new JsonArray();
                for (String title : str(g, "pic").isEmpty() ? new String[0] : str(g, "pic").split(";")) {
                    JsonObject img = new JsonObject();
                    img.addProperty("url", ImageApi.url(title));
                    img.addProperty("sql", title);
                    image.add(img);
                }
                row.add("image", image);
                list.add(row);
            }
            return Reply.ok(Reply.page(list, r.param("pindex"), "list", "page"));
        });
        s.api("WapMerchant", "goods_add", r -> saveGoods(st, r, false));
        s.api("WapMerchant", "goods_edit", r -> saveGoods(st, r, true));
        s.api("WapMerchant", "goods_del", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            JsonObject g = find(st.list("goods"), "goods_id", r.param("goods_id"), "store_id", r.param("store_id"));
            if (g == null || !str(g, "mer_id").equals(str(m, "mer_id"))) {
                return Reply.fail(1, "商品不存在");
            }
            st.list("goods").remove(g);
            return Reply.ok(null);
        });
        s.api("WapMerchant", "up_img", r -> {
            if (st.merchant(r) == null) {
                return Reply.notSignedIn();
            }
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                return Reply.fail(1, "请选择图片");
            }
            JsonObject result = new JsonObject();
            String title = st.keepUpload(file, "jpg");
            result.addProperty("title", title);
            JsonObject url = new JsonObject();
            url.addProperty("image", ImageApi.url(title));
            result.add("url", url);
            return Reply.ok(result);
        });
    }

    private static JsonObject saveSort(Store st, Req r, boolean edit) {
        JsonObject m = st.merchant(r);
        if (m == null) {
            return Reply.notSignedIn();
        }
        if (r.param("sort_name") == null) {
            return Reply.fail(1, "分类名称不能为空");
        }
        if (r.param("sort") != null && !r.param("sort").matches("\\d{1,6}")) {
            return Reply.fail(1, "排序须为数字");
        }
        JsonArray sorts = st.list("goods_sorts");
        JsonObject sort;
        if (edit) {
            sort = find(sorts, "sort_id", r.param("sort_id"), "store_id", r.param("store_id"));
            if (sort == null || !str(sort, "mer_id").equals(str(m, "mer_id"))) {
                return Reply.fail(1, "分类不存在");
            }
        } else {
            String fid = r.param("fid") == null ? "0" : r.param("fid");
            if (!"0".equals(fid) && find(sorts, "sort_id", fid, "store_id", r.param("store_id")) == null) {
                return Reply.fail(1, "上级分类不存在");
            }
            sort = new JsonObject();
            sort.addProperty("sort_id", String.valueOf(st.nextId(sorts, "sort_id")));
            sort.addProperty("fid", fid);
            sort.add("mer_id", m.get("mer_id"));
            sort.addProperty("store_id", r.param("store_id"));
            sort.addProperty("image", "");
            sort.addProperty("status", 1);
            sorts.add(sort);
        }
        sort.addProperty("sort_name", r.param("sort_name"));
        sort.addProperty("sort", r.param("sort") == null ? "0" : r.param("sort"));
        sort.addProperty("sort_discount", r.param("sort_discount") == null ? "0" : r.param("sort_discount"));
        sort.addProperty("is_weekshow", "1".equals(r.param("is_weekshow")) ? 1 : 0);
        sort.addProperty("week", r.param("week") == null ? "" : r.param("week"));
        return Reply.ok(row(sort));
    }

    private static JsonObject saveGoods(Store st, Req r, boolean edit) {
        JsonObject m = st.merchant(r);
        if (m == null) {
            return Reply.notSignedIn();
        }
        for (String[] need : new String[][]{{"name", "商品名称不能为空"}, {"price", "商品价格不能为空"},
                {"unit", "商品单位不能为空"}, {"pic", "至少上传1张图片"}}) {
            if (r.param(need[0]) == null) {
                return Reply.fail(1, need[1]);
            }
        }
        if (!r.param("price").matches("\\d+(\\.\\d{1,2})?")) {
            return Reply.fail(1, "商品价格格式不正确");
        }
        JsonArray goods = st.list("goods");
        JsonObject g;
        if (edit) {
            g = find(goods, "goods_id", r.param("goods_id"), "store_id", r.param("store_id"));
            if (g == null || !str(g, "mer_id").equals(str(m, "mer_id"))) {
                return Reply.fail(1, "商品不存在");
            }
        } else {
            g = new JsonObject();
            g.addProperty("goods_id", String.valueOf(st.nextId(goods, "goods_id")));
            g.add("mer_id", m.get("mer_id"));
            g.addProperty("store_id", r.param("store_id"));
            g.addProperty("sort_id", r.param("sort_id"));
            g.addProperty("sell_count", "0");
            goods.add(g);
        }
        for (String k : new String[]{"name", "price", "unit", "pic"}) {
            g.addProperty(k, r.param(k));
        }
        return Reply.ok(null);
    }

    /** The categories under fid, each with its children in son_list (three levels at most). */
    private static JsonArray tree(Store st, String merId, String storeId, String fid, int level) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.list("goods_sorts")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "mer_id").equals(merId) && str(o, "store_id").equals(storeId) && str(o, "fid").equals(fid)) {
                rows.add(o);
            }
        }
        // A larger sort comes first; then the older category.
        rows.sort((a, b) -> a.get("sort").getAsInt() != b.get("sort").getAsInt()
                ? b.get("sort").getAsInt() - a.get("sort").getAsInt()
                : a.get("sort_id").getAsInt() - b.get("sort_id").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject row = row(o);
            row.add("son_list", level < 3 ? tree(st, merId, storeId, str(o, "sort_id"), level + 1) : new JsonArray());
            out.add(row);
        }
        return out;
    }

    /** A category as the app reads it; week_str names the days it shows on (week lists the others). */
    private static JsonObject row(JsonObject o) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"status", "sort_id", "store_id", "sort_name", "sort", "is_weekshow", "week",
                "sort_discount", "image"}) {
            row.add(k, o.get(k));
        }
        String weekStr = "";
        if (o.get("is_weekshow").getAsInt() == 1) {
            List<String> hidden = java.util.Arrays.asList(str(o, "week").split(","));
            for (int i = 0; i < DAYS.length; i++) {
                if (!hidden.contains(CODES[i])) {
                    weekStr += (weekStr.isEmpty() ? "" : ",") + DAYS[i];
                }
            }
        }
        row.addProperty("week_str", weekStr);
        return row;
    }

    private static JsonObject find(JsonArray list, String k1, String v1, String k2, String v2) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, k1).equals(v1) && str(o, k2).equals(v2)) {
                return o;
            }
        }
        return null;
    }

    private static void removeIf(JsonArray list, java.util.function.Predicate<JsonObject> p) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (p.test(list.get(i).getAsJsonObject())) {
                list.remove(i);
            }
        }
    }

    private static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }
}
