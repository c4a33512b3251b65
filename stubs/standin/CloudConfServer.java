/*
 * Stand-in for the cloud-config server (the real one is not reachable from here). It checks the
 * signed query CloudUrlBuilder makes (sid known, "e" decrypts under the sid's last 20 characters to
 * params naming the same sid and its app key) and answers the config encrypted under the app key;
 * anything else gets 403.
 */
package standin;

import app.cloud.config.crypto.DecryptUtil2;
import app.cloud.config.crypto.EncryptUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CloudConfServer {
    private final Map<String, String> appKeys = new HashMap<>();
    private final HttpServer server;

    /** Starts on 127.0.0.1 at the port (0: any free one). */
    public CloudConfServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/conf", this::handle);
        server.start();
    }

    public void register(String sid, String appKey) {
        appKeys.put(sid, appKey);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/conf";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = split(ex.getRequestURI().getRawQuery(), "&");
        String sid = query.get("sid");
        String appKey = appKeys.get(sid);
        byte[] out;
        int status = 403;
        try {
            Map<String, String> plain = split(DecryptUtil2.decrypt(query.get("e"), sid.substring(sid.length() - 20)), "&");
            if (appKey == null || !appKey.equals(plain.get("a")) || !sid.equals(plain.get("sid"))) {
                throw new SecurityException("unknown sid or app key");
            }
            JSONObject conf = new JSONObject().put("code", 0).put("msg", "success").put("rid", plain.get("rid"))
                    .put("u", new JSONObject().put("cc", url()));
            out = EncryptUtil.encrypt(conf.toString(), appKey).getBytes(StandardCharsets.UTF_8);
            status = 200;
        } catch (Exception e) {
            out = ("refused: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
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
