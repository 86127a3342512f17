// Stand-in for the vendor's account (sign-in) server that the security centre calls for account
// log-off; not the real service. It serves, on 127.0.0.1, the two calls the app makes:
//   GET v1/vs/getRemoveAccountNoteInfo -> {"status":"success","content":"[{title,content},...]"}
//   GET unRegister?token=...           -> 0 (deleted), -5629 (log-off disabled) or -1 (no such account)
// from the notes and accounts the run gives it.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountServer extends LoopbackServer {

    private final List<String[]> notes = new ArrayList<>();
    /** token -> whether log-off is allowed for that account */
    private final Map<String, Boolean> accounts = new HashMap<>();
    /** every request path with its query, in order */
    public final List<String> requests = new ArrayList<>();

    public AccountServer() throws IOException {
        super();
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

    @Override
    protected Reply answer(String path, String rawQuery, Map<String, String> params) {
        requests.add(path + "?" + rawQuery);
        if (path.endsWith("/v1/vs/getRemoveAccountNoteInfo")) {
            return Reply.json(notes.isEmpty() ? "{\"status\":\"fail\",\"content\":\"no notes\"}" : notesJson());
        } else if (path.endsWith("/unRegister")) {
            Boolean allowed = accounts.get(params.get("token"));
            if (allowed == null) {
                return Reply.json("-1");
            } else if (!allowed) {
                return Reply.json("-5629");
            }
            accounts.remove(params.get("token"));
            return Reply.json("0");
        }
        return null;
    }

    /** The notes as the server sends them: the array as a JSON string inside the object. */
    private String notesJson() {
        StringBuilder array = new StringBuilder("[");
        for (String[] note : notes) {
            if (array.length() > 1) {
                array.append(',');
            }
            array.append("{\"title\":").append(JSONObject.quote(note[0])).append(",\"content\":").append(JSONObject.quote(note[1])).append('}');
        }
        return "{\"status\":\"success\",\"content\":" + JSONObject.quote(array.append(']').toString()) + "}";
    }
}
