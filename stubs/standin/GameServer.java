/*
 * Stand-in for the game's version server at game-ver.example (the clientServer of assets/config):
 * it answers the versions the game has now, and whether the client's app version is current.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import org.json.JSONObject;

public class GameServer {
    /** The game's current versions. */
    public static volatile int appVersion = 1;
    public static volatile String baseVersion = "1.0.1";
    public static volatile String preBaseVersion = "1.0.0";

    public static void start() throws Exception {
        StandIn.start();
        StandIn.host("game-ver.example", GameServer::handle);
    }

    private static void handle(HttpExchange ex) throws Exception {
        Map<String, String> p = StandIn.params(ex);
        if (!ex.getRequestURI().getPath().equals("/version.json")) {
            StandIn.send(ex, 404, "");
            return;
        }
        JSONObject answer = new JSONObject().put("appVersion", appVersion).put("baseVersion", baseVersion)
                .put("preBaseVersion", preBaseVersion).put("patch", !baseVersion.equals(p.get("baseVersion")))
                .put("upToDate", String.valueOf(appVersion).equals(p.get("appVersion")));
        StandIn.send(ex, 200, answer.toString());
    }
}
