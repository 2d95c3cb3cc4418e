/*
 * Part of the stand-in backend (see StubServer): the merchant's clerks and cloud printers (staff.json) and
 * the stores they can be bound to (the merchant's stores, stores.json), each scoped to the signed-in merchant.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Serves the signed-in merchant's stores, clerks and printers from Store lists; list, find and
 * added all match or set mer_id, so no merchant reaches another's rows. An add appends the new row
 * with nextId before its fields are written, then each listed field takes the sent value or an
 * empty string; a clerk's ticket is set once.
 */
final class StaffApi {

    private static final String[] CLERK = {"staff_id", "store_id", "name", "username", "tel", "ticket"};
    private static final String[] PRINTER = {"pigcms_id", "mer_id", "store_id", "mcode", "mkey", "username", "mp",
            "count", "paid", "qrcode", "is_main"};

    static void register(StubServer s) {
        Store st = s.store;
        st.load("staff.json");
        s.api("WapMerchant", "Merchant_store", r -> list(st, r, "merchant_stores", new String[]{"store_id", "name"}));
        s.api("WapMerchant", "staff", r -> list(st, r, "clerks", CLERK));
        s.api("WapMerchant", "staff_add", r -> saveClerk(st, r, null));
        s.api("WapMerchant", "staff_edit", r -> saveClerk(st, r, r.param("staff_id")));
        s.api("WapMerchant", "staff_dell", r -> delete(st, r, "clerks", "staff_id", "店员不存在"));
        s.api("WapMerchant", "hardware", r -> list(st, r, "printers", PRINTER));
        s.api("WapMerchant", "hardware_add", r -> {
            JsonObject m = st.merchant(r);
            if (m == null) {
                return Reply.notSignedIn();
            }
            String id = r.param("pigcms_id");
            JsonObject p = id == null ? added(st, "printers", "pigcms_id", m) : find(st, "printers", "pigcms_id", id, m);
            if (p == null) {
                return Reply.fail(1004, "打印机不存在");
            }
            for (String k : new String[]{"mcode", "username", "mkey", "mp", "count", "paid", "store_id", "status"}) {
                p.addProperty(k, r.param(k) == null ? "" : r.param(k));
            }
            return Reply.ok(null);
        });
        s.api("WapMerchant", "hardware_dell", r -> delete(st, r, "printers", "pigcms_id", "打印机不存在"));
    }

    /** The merchant's rows of a list with the given fields, plus the store's name (storename for
     * clerks, name for printers). */
    private static Object list(Store st, Req r, String key, String[] fields) {
        JsonObject m = st.merchant(r);
        if (m == null) {
            return Reply.notSignedIn();
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("mer_id").equals(m.get("mer_id"))) {
                JsonObject row = new JsonObject();
                for (String k : fields) {
                    if (o.has(k)) {
                        row.add(k, o.get(k));
                    }
                }
                if (key.equals("clerks")) {
                    row.addProperty("storename", storeName(st, o));
                } else if (key.equals("printers")) {
                    row.addProperty("name", storeName(st, o));
                }
                out.add(row);
            }
        }
        return Reply.ok(out);
    }

    private static Object saveClerk(Store st, Req r, String staffId) {
        JsonObject m = st.merchant(r);
        if (m == null) {
            return Reply.notSignedIn();
        }
        JsonObject c = staffId == null ? added(st, "clerks", "staff_id", m) : find(st, "clerks", "staff_id", staffId, m);
        if (c == null) {
            return Reply.fail(1004, "店员不存在");
        }
        for (String k : new String[]{"tel", "name", "username", "store_id", "password"}) {
            c.addProperty(k, r.param(k) == null ? "" : r.param(k));
        }
        if (!c.has("ticket")) {
            c.addProperty("ticket", UUID.randomUUID().toString().replace("-", ""));
        }
        return Reply.ok(null);
    }

    private static Object delete(Store st, Req r, String key, String idField, String missing) {
        JsonObject m = st.merchant(r);
        if (m == null) {
            return Reply.notSignedIn();
        }
        JsonObject o = find(st, key, idField, r.param(idField), m);
        if (o == null) {
            return Reply.fail(1004, missing);
        }
        st.list(key).remove(o);
        return Reply.ok(null);
    }

    private static JsonObject find(Store st, String key, String idField, String id, JsonObject m) {
        for (JsonElement e : st.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(idField).getAsString().equals(id) && o.get("mer_id").equals(m.get("mer_id"))) {
                return o;
            }
        }
        return null;
    }

    /** A new row of the merchant, appended to the list with the next id. */
    private static JsonObject added(Store st, String key, String idField, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty(idField, String.valueOf(st.nextId(st.list(key), idField)));
        o.add("mer_id", m.get("mer_id"));
        st.list(key).add(o);
        return o;
    }

    private static String storeName(Store st, JsonObject row) {
        for (JsonElement e : st.list("merchant_stores")) {
            if (e.getAsJsonObject().get("store_id").equals(row.get("store_id"))) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }
}
