/* Part of the stand-in backend (see StubServer): start-up config, common info and the merchant's login. */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountApi {

    static void register(StubServer s) {
        Store st = s.store;
        st.load("account.json");
        s.api("Merchantapp", "config", r -> {
            JsonObject config = st.obj("config").deepCopy();
            String packapp = System.getProperty("stub.packapp");
            if (packapp != null) {
                config.addProperty("is_packapp", Boolean.parseBoolean(packapp));
            }
            return Reply.ok(config);
        });
        s.api("WapMerchant", "indexshow", r -> Reply.ok(st.obj("common")));
        s.api("WapMerchant", "login", r -> {
            String account = r.param("account");
            String pwd = r.param("pwd");
            for (JsonElement e : st.list("merchants")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("account").getAsString().equals(account) && m.get("pwd").getAsString().equals(pwd)) {
                    if (m.get("status").getAsInt() != 1) {
                        return Reply.fail(1002, "商家正在审核中");
                    }
                    JsonObject user = new JsonObject();
                    for (String k : new String[]{"mer_id", "name", "phone", "email", "txt_info"}) {
                        user.add(k, m.get(k));
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("ticket", st.openSession(m.get("mer_id").getAsString()));
                    result.add("user", user);
                    return Reply.ok(result);
                }
            }
            return Reply.fail(1001, "账号或密码错误");
        });
    }
}
