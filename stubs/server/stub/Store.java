/*
 * Part of the stand-in backend (see StubServer): the in-memory data. Each area of the API names its
 * data file (in stubs/data, on the class path); reset() reads them all again, so writes last until then.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    private final List<String> files = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private JsonObject data;

    void load(String file) {
        files.add(file);
    }

    synchronized void reset() {
        data = new JsonObject();
        sessions.clear();
        uploads.clear();
        for (String f : files) {
            try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/" + f), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(in).getAsJsonObject().entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in data " + f, e);
            }
        }
    }

    public synchronized JsonObject obj(String key) {
        return data.getAsJsonObject(key);
    }

    public synchronized JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** A new ticket for the merchant, remembered until reset. */
    public synchronized String openSession(String merId) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        sessions.put(ticket, merId);
        return ticket;
    }

    /** The merchant a ticket belongs to, or null. */
    public synchronized JsonObject merchant(String ticket) {
        String merId = ticket == null ? null : sessions.get(ticket);
        if (merId == null) {
            return null;
        }
        for (JsonElement m : list("merchants")) {
            if (merId.equals(m.getAsJsonObject().get("mer_id").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** Keeps an uploaded file under a new name and returns the name; ImageApi serves it. */
    public synchronized String keepUpload(byte[] bytes, String extension) {
        String name = UUID.randomUUID().toString().replace("-", "") + "." + extension;
        uploads.put(name, bytes);
        return name;
    }

    public synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /** The signed-in merchant of a request (its ticket field), or null. */
    public JsonObject merchant(Req r) {
        return merchant(r.param("ticket"));
    }

    /** The next free number for the id field of a list. */
    public synchronized int nextId(JsonArray list, String idField) {
        int max = 0;
        for (JsonElement e : list) {
            max = Math.max(max, e.getAsJsonObject().get(idField).getAsInt());
        }
        return max + 1;
    }
}
