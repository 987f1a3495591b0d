// Stand-in for the app's upload server: takes SmsUploadWorker's uploads on 127.0.0.1, checks the
// device key, keeps items by id (a later upload of an id updates the same item) and lists them.
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UploadServer implements AutoCloseable {
    private final HttpServer http;
    private final String deviceKey;
    private final Map<String, JSONObject> items = new LinkedHashMap<>();

    /** Port 0 takes any free port. */
    public UploadServer(int port, String deviceKey) throws IOException {
        this.deviceKey = deviceKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/sms/items", this::handle);
        http.start();
    }

    public String apiBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized List<JSONObject> items() {
        return new ArrayList<>(items.values());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!deviceKey.equals(ex.getRequestHeaders().getFirst("X-Device-Key"))) {
                reply(ex, 401, "{\"error\":\"unknown device key\"}");
            } else if ("GET".equals(ex.getRequestMethod())) {
                reply(ex, 200, new JSONArray(items()).toString());
            } else if ("POST".equals(ex.getRequestMethod())) {
                final String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                final JSONArray in = new JSONObject(body).getJSONArray("items");
                final JSONArray accepted = new JSONArray();
                synchronized (this) {
                    for (int i = 0; i < in.length(); i++) {
                        final JSONObject item = in.getJSONObject(i);
                        final String id = item.getString("id");
                        final JSONObject held = items.containsKey(id) ? items.get(id) : new JSONObject();
                        for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                            final String key = keys.next();
                            held.put(key, item.get(key));
                        }
                        items.put(id, held);
                        accepted.put(id);
                    }
                }
                reply(ex, 200, new JSONObject().put("accepted", accepted).toString());
            } else {
                reply(ex, 405, "{\"error\":\"method not allowed\"}");
            }
        } catch (Exception e) {
            reply(ex, 400, JSONObject.quote(String.valueOf(e.getMessage())));
        }
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
