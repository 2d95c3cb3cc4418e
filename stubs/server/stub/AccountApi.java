/*
 * Part of the stand-in backend (see StubServer): start-up config (with the app-update offer for the
 * merchant app, app_type=2), the app files offered for download (by this offer and the dashboard's), common
 * info and the merchant's login.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers account routes: config, dropping the update fields unless app_type is 2; app downloads
 * of counting bytes at the listed size; common info; and login, which checks account and password,
 * needs status 1 and opens a session ticket.
 */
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
            if (!"2".equals(r.param("app_type"))) {
                for (String k : new String[]{"mer_android_vcode", "mer_android_v", "mer_android_vdesc", "mer_android_url"}) {
                    config.remove(k);
                }
            }
            return Reply.ok(config);
        });
        s.path("/app/*", r -> {
            JsonElement size = st.obj("app_files").get(r.path.substring("/app/".length()));
            if (size == null) {
                return null;
            }
            byte[] bytes = new byte[size.getAsInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) i;
            }
            return new Reply(200, "application/vnd.android.package-archive", bytes);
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
