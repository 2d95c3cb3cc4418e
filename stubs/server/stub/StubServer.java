/*
 * Stand-in for the app's backend, which can't be had: a small HTTPS server on the JDK's HttpsServer.
 * It answers the app's hosts (the test JVM maps their names to stub.ip with -Djdk.net.hosts.file)
 * on port 443 with the key in -Djavax.net.ssl.keyStore. Replies are computed from the in-memory
 * Store, which each area of the API fills from its own data file in stubs/data at start and on reset().
 */
package stub;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Answers one request: a JsonElement (sent as JSON) or a Reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static StubServer running;

    public final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpsServer server;

    private StubServer() throws Exception {
        AccountApi.register(this);
        ImageApi.register(this);
        StaffApi.register(this);
        RegisterApi.register(this);
        PackappApi.register(this);
        StoreApi.register(this);
        GroupApi.register(this);
        AppointApi.register(this);
        GoodsApi.register(this);
        ChartApi.register(this);
        MapApi.register(this);
        WebApi.register(this);
        DashboardApi.register(this);
        store.reset();
        KeyStore ks = KeyStore.getInstance("JKS");
        char[] pass = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Back to the data files, as at start. */
    public void reset() {
        store.reset();
    }

    /** An appapi.php action: c and a as the app's UrlUtil sends them. */
    public void api(String c, String a, Handler h) {
        handlers.put("api " + c + "/" + a, h);
    }

    /** Any other address, by path (all hosts). */
    public void path(String path, Handler h) {
        handlers.put("path " + path, h);
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        try {
            Req req = new Req(ex);
            Handler h = "/appapi.php".equals(req.path)
                    ? handlers.get("api " + req.query("c") + "/" + req.query("a"))
                    : handlers.get("path " + req.path);
            if (h == null) {
                h = handlers.get("path " + req.path.replaceAll("/[^/]*$", "/*"));
            }
            Object out = h == null ? null : h.handle(req);
            reply = out == null ? Reply.notFound()
                    : out instanceof Reply ? (Reply) out : Reply.json((JsonElement) out);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            ex.close();
        }
    }
}
