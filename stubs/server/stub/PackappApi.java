/*
 * Part of the stand-in backend (see StubServer): the web packages of the web shell. Packapp/index
 * compares the app's pack_version with the package it holds; the package is a zip with index.html
 * and version.txt at its root, built from the data.
 */
package stub;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packapp/index answers latest only when the trimmed pack_version equals the stored version, and
 * download with a /packapp/ address otherwise. That path drops .zip and rebuilds the zip in memory
 * on every request, or returns null for an unknown type.
 */
final class PackappApi {

    static void register(StubServer s) {
        Store st = s.store;
        st.load("packapp.json");
        s.api("Packapp", "index", r -> {
            String type = r.param("pack_type");
            JsonObject pack = type == null ? null : st.obj("packages").getAsJsonObject(type);
            if (pack == null) {
                return Reply.fail(1, "没有这个网页包");
            }
            String local = r.param("pack_version");
            boolean latest = local != null && local.trim().equals(pack.get("version").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("status", latest ? "latest" : "download");
            result.addProperty("url", latest ? "" : "https://api.example/packapp/" + type + ".zip");
            return Reply.ok(result);
        });
        s.path("/packapp/*", r -> {
            String type = r.path.substring("/packapp/".length()).replaceAll("\\.zip$", "");
            JsonObject pack = st.obj("packages").getAsJsonObject(type);
            if (pack == null) {
                return null;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + pack.get("title").getAsString()
                    + "</title></head><body><h1>" + pack.get("body").getAsString() + "</h1></body></html>";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(html.getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(pack.get("version").getAsString().getBytes(StandardCharsets.UTF_8));
            }
            return new Reply(200, "application/zip", bytes.toByteArray());
        });
    }
}
