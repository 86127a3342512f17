// Stand-in for the vendor's account (sign-in) server that the security centre calls for account
// log-off; not the real service. It serves, on 127.0.0.1, the two calls the app makes:
//   GET v1/vs/getRemoveAccountNoteInfo -> {"status":"success","content":"[{title,content},...]"}
//   GET unRegister?token=...           -> 0 (deleted), -5629 (log-off disabled) or -1 (no such account)
// from the notes and accounts the run gives it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountServer {

    private final HttpServer server;
    private final List<String[]> notes = new ArrayList<>();
    /** token -> whether log-off is allowed for that account */
    private final Map<String, Boolean> accounts = new HashMap<>();
    /** every request path with its query, in order */
    public final List<String> requests = new ArrayList<>();

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL of the API, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void addNote(String title, String content) {
        notes.add(new String[]{title, content});
    }

    public synchronized void addAccount(String token, boolean logOffAllowed) {
        accounts.put(token, logOffAllowed);
    }

    public synchronized boolean hasAccount(String token) {
        return accounts.containsKey(token);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + "?" + query);
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body;
        if (path.endsWith("/v1/vs/getRemoveAccountNoteInfo")) {
            body = notes.isEmpty() ? "{\"status\":\"fail\",\"content\":\"no notes\"}" : notesJson();
        } else if (path.endsWith("/unRegister")) {
            Boolean allowed = accounts.get(params.get("token"));
            if (allowed == null) {
                body = "-1";
            } else if (!allowed) {
                body = "-5629";
            } else {
                accounts.remove(params.get("token"));
                body = "0";
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The notes as the server sends them: the array as a JSON string inside the object. */
    private String notesJson() {
        StringBuilder array = new StringBuilder("[");
        for (String[] note : notes) {
            if (array.length() > 1) {
                array.append(',');
            }
            array.append("{\\\"title\\\":\\\"").append(note[0]).append("\\\",\\\"content\\\":\\\"").append(note[1]).append("\\\"}");
        }
        return "{\"status\":\"success\",\"content\":\"" + array.append(']') + "\"}";
    }
}
