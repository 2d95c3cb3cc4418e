/* Part of the stand-in backend (see StubServer): one HTTP reply. */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Rows a page of the app's lists holds. */
    static final int PAGE_SIZE = 10;

    /**
     * One page of rows (number, from 1; the first when not sent) under key, with the number of pages
     * under pagesKey.
     */
    static JsonObject page(List<JsonObject> rows, String number, String key, String pagesKey) {
        int p = number == null ? 1 : Math.max(1, Integer.parseInt(number));
        JsonArray slice = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(rows.size(), (p - 1) * PAGE_SIZE), Math.min(rows.size(), p * PAGE_SIZE))) {
            slice.add(row);
        }
        JsonObject result = new JsonObject();
        result.add(key, slice);
        result.addProperty(pagesKey, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return result;
    }

    /** The app's envelope for a success. */
    public static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorMsg", "success");
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    /** The refusal for a request without a valid ticket. */
    public static JsonObject notSignedIn() {
        return fail(101, "登录已失效，请重新登录");
    }

    /** The app's envelope for a refusal; the app shows errorMsg. */
    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", msg);
        return o;
    }
}
