/*
 * Part of the stand-in backend (see StubServer): merchant sign-up. The regions to pick (register.json,
 * a three-level tree) and mer_reg, which adds the merchant to AccountApi's "merchants" with status 0
 * (waiting for review, so login refuses it) unless the account is taken.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RegisterApi {

    static void register(StubServer s) {
        Store st = s.store;
        st.load("register.json");
        s.api("WapMerchant", "select_area", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("areas")) {
                if (e.getAsJsonObject().get("area_pid").getAsString().equals(r.param("pid"))) {
                    out.add(e);
                }
            }
            return Reply.ok(out);
        });
        s.api("WapMerchant", "mer_reg", r -> {
            JsonArray merchants = st.list("merchants");
            for (JsonElement e : merchants) {
                if (e.getAsJsonObject().get("account").getAsString().equals(r.param("account"))) {
                    return Reply.fail(1003, "该账号已被注册");
                }
            }
            JsonObject m = new JsonObject();
            m.addProperty("mer_id", String.valueOf(st.nextId(merchants, "mer_id")));
            m.addProperty("status", 0);
            m.addProperty("txt_info", "");
            m.addProperty("merchant_money", "0.00");
            m.addProperty("name", r.param("mername") == null ? "" : r.param("mername"));
            for (String k : new String[]{"account", "pwd", "phone", "email", "city_id", "area_id", "spread_code"}) {
                m.addProperty(k, r.param(k) == null ? "" : r.param(k));
            }
            merchants.add(m);
            return Reply.ok(null);
        });
    }
}
