/*
 * Part of the stand-in backend (see StubServer): the addresses the merchant web pages use on
 * web.merchant-app.example. /upload keeps a picture sent in the multipart field imgFile and
 * answers its address and title (the name it is kept under). /plugin.php?g=Index&c=RedEnvelop&
 * a=getRedEnvelop&plugin=spread hands out a red packet: the amount set for its type the first
 * time a user (utype, uid) asks for that type, a message after that (web.json).
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class WebApi {

    static void register(StubServer s) {
        Store st = s.store;
        st.load("web.json");
        s.path("/upload", r -> {
            byte[] picture = r.files.get("imgFile");
            if (picture == null) {
                return Reply.fail(1, "请选择图片");
            }
            String name = st.keepUpload(picture, "jpg");
            JsonObject url = new JsonObject();
            url.addProperty("image", ImageApi.url(name));
            JsonObject result = new JsonObject();
            result.add("url", url);
            result.addProperty("title", name);
            return Reply.ok(result);
        });
        s.path("/plugin.php", r -> {
            if (!"RedEnvelop".equals(r.query("c")) || !"getRedEnvelop".equals(r.query("a"))) {
                return null;
            }
            String type = r.param("type");
            JsonElement amount = type == null ? null : st.obj("red_envelopes").get(type);
            JsonPrimitive taker = new JsonPrimitive(r.param("utype") + "/" + r.param("uid") + "/" + type);
            JsonObject packet = new JsonObject();
            JsonObject data = new JsonObject();
            synchronized (st) {
                boolean taken = st.list("red_envelopes_taken").contains(taker);
                packet.addProperty("code", amount == null || taken ? 1 : 0);
                packet.addProperty("msg", amount == null ? "红包不存在" : taken ? "你已经领过这个红包了" : "");
                if (amount != null && !taken) {
                    st.list("red_envelopes_taken").add(taker);
                    data.addProperty("balance", amount.getAsString());
                }
            }
            packet.add("data", data);
            return packet;
        });
    }
}
