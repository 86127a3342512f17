// Stand-in for the vendor's advert server (an ad service, not rebuilt); on 127.0.0.1 it serves the
// calls the app makes on the Torbenor channel:
//   GET v1/advert/getActivityAdvert?type=0|1|2 -> {"content":{...}} with the advert the run set for
//       that type (0 popup, 1 splash, 2 launcher icon), or {"content":""} when it set none
//   GET v1/advert/clickAdvert?id=...           -> records the click
//   GET <image path>                           -> the image bytes the run put there
// SpApplication.ServerURL (system property sppiano.server) points the app at url().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertServer {

    private final HttpServer server;
    private final Map<String, String> adverts = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** ids of the adverts clicked, in order */
    public final List<String> clicks = new ArrayList<>();
    /** every request path with its query, in order */
    public final List<String> requests = new ArrayList<>();

    public AdvertServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL of the API, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The advert of one type, as the JSON object the server sends in "content". */
    public synchronized void setAdvert(int type, String contentJson) {
        adverts.put(String.valueOf(type), contentJson);
    }

    public synchronized void putImage(String path, byte[] data) {
        images.put(normalise(path), data);
    }

    public synchronized int count(String prefix) {
        int n = 0;
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    public void stop() {
        server.stop(0);
    }

    private static String normalise(String path) {
        return "/" + path.replaceAll("^/+", "").replaceAll("/+", "/");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // The raw request target: a path such as "//img/a.png" would otherwise parse as a host.
        String target = exchange.getRequestURI().toString();
        int q = target.indexOf('?');
        String path = normalise(q < 0 ? target : target.substring(0, q));
        Map<String, String> params = query(q < 0 ? null : target.substring(q + 1));
        requests.add(path + "?type=" + params.get("type") + "&id=" + params.get("id"));
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.equals("/v1/advert/getActivityAdvert")) {
            String advert = adverts.get(params.get("type"));
            body = ("{\"status\":\"success\",\"content\":" + (advert == null ? "\"\"" : advert) + "}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/v1/advert/clickAdvert")) {
            clicks.add(params.get("id"));
            body = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
        } else if (images.containsKey(path)) {
            body = images.get(path);
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
