/*
 * Stand-in for the cloud-config server (the real one is not reachable from here), served at
 * cloud-conf.example through the shared HTTPS stand-in host. It checks the signed query
 * CloudUrlBuilder makes (sid known, "e" decrypts under the sid's last 20 characters to params naming
 * the same sid and its app key) and answers the config encrypted under the app key, whose "u"."cc"
 * names its second address (CACHED_URL), so that a fetch from the cached URL can be told apart;
 * anything else gets 403.
 */
package standin;

import app.cloud.config.crypto.DecryptUtil2;
import app.cloud.config.crypto.EncryptUtil;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CloudConfServer {
    /** The address the answers name as the cloud URL to use next. */
    private static final String CACHED_URL = "https://cloud-conf.example/v1/cc";
    private static final Map<String, String> appKeys = new ConcurrentHashMap<>();

    public static void start() throws Exception {
        StandIn.start();
        StandIn.host("cloud-conf.example", CloudConfServer::handle);
    }

    public static void register(String sid, String appKey) {
        appKeys.put(sid, appKey);
    }

    private static void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/v1/conf") && !ex.getRequestURI().getPath().equals("/v1/cc")) {
            StandIn.send(ex, 404, "no such path");
            return;
        }
        Map<String, String> query = split(ex.getRequestURI().getRawQuery(), "&");
        String sid = query.get("sid");
        String appKey = appKeys.get(sid);
        String out;
        int status = 403;
        try {
            Map<String, String> plain = split(DecryptUtil2.decrypt(query.get("e"), sid.substring(sid.length() - 20)), "&");
            if (appKey == null || !appKey.equals(plain.get("a")) || !sid.equals(plain.get("sid"))) {
                throw new SecurityException("unknown sid or app key");
            }
            JSONObject conf = new JSONObject().put("code", 0).put("msg", "success").put("rid", plain.get("rid"))
                    .put("u", new JSONObject().put("cc", CACHED_URL));
            out = EncryptUtil.encrypt(conf.toString(), appKey);
            status = 200;
        } catch (Exception e) {
            out = "refused: " + e.getMessage();
        }
        StandIn.send(ex, status, out);
    }

    private static Map<String, String> split(String text, String sep) {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split(sep)) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        return map;
    }
}
