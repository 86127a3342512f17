// Stand-in for the vendor's advert server (an ad service, not rebuilt); on 127.0.0.1 it serves the
// calls the app makes on the Torbenor channel:
//   GET v1/advert/getActivityAdvert?type=0|1|2 -> {"content":{...}} with the advert the run set for
//       that type (0 popup, 1 splash, 2 launcher icon), or {"content":""} when it set none
//   GET v1/advert/clickAdvert?id=...           -> records the click
//   GET <image path>                           -> the image bytes the run put there
// SpApplication.ServerURL (system property sppiano.server) points the app at url().
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertServer extends LoopbackServer {

    private final Map<String, String> adverts = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** ids of the adverts clicked, in order */
    public final List<String> clicks = new ArrayList<>();
    /** every request path with its query, in order */
    public final List<String> requests = new ArrayList<>();

    public AdvertServer() throws IOException {
        super();
    }

    /** The advert of one type, as the JSON object the server sends in "content". */
    public synchronized void setAdvert(int type, String contentJson) {
        adverts.put(String.valueOf(type), contentJson);
    }

    public synchronized void putImage(String path, byte[] data) {
        images.put(fold(path), data);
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

    @Override
    protected Reply answer(String path, String rawQuery, Map<String, String> params) {
        requests.add(path + "?type=" + params.get("type") + "&id=" + params.get("id"));
        if (path.equals("/v1/advert/getActivityAdvert")) {
            String advert = adverts.get(params.get("type"));
            return Reply.json("{\"status\":\"success\",\"content\":" + (advert == null ? "\"\"" : advert) + "}");
        } else if (path.equals("/v1/advert/clickAdvert")) {
            clicks.add(params.get("id"));
            return Reply.json("{\"status\":\"success\"}");
        } else if (images.containsKey(path)) {
            return new Reply("image/png", images.get(path));
        }
        return null;
    }
}
