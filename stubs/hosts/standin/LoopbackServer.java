// Base of the host stand-ins that answer HTTP on 127.0.0.1 (AdvertServer, AccountServer): the
// server on a free port, its base URL, the request's path and query, and the reply.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

abstract class LoopbackServer {

    /** One answer: its content type and body. */
    static final class Reply {
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Reply json(String text) {
            return new Reply("application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;

    LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Base URL of the API, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A path with repeated slashes folded and one leading slash: "//img/a.png" gives "/img/a.png". */
    static String fold(String path) {
        return "/" + path.replaceAll("^/+", "").replaceAll("/+", "/");
    }

    /**
     * The answer to a request, or null when nothing is at that path.
     *
     * @param path     the path, folded
     * @param rawQuery the query as sent, or null
     * @param params   the query's parameters, decoded
     */
    protected abstract Reply answer(String path, String rawQuery, Map<String, String> params);

    private void serve(HttpExchange exchange) throws IOException {
        // The raw request target: a path such as "//img/a.png" would otherwise parse as a host.
        String target = exchange.getRequestURI().toString();
        int q = target.indexOf('?');
        String path = fold(q < 0 ? target : target.substring(0, q));
        String rawQuery = q < 0 ? null : target.substring(q + 1);
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Reply reply;
        synchronized (this) {
            reply = answer(path, rawQuery, params);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(200, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
