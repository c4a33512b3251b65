/*
 * Stand-in for the master (fusion) server at master-api.example: it takes a channel login, checks
 * the channel's token, and answers the master user (name, age from the real-name id card, whether
 * this is the user's first login here); a login it cannot check is refused.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MasterServer {
    private static final Set<String> known = ConcurrentHashMap.newKeySet();

    public static void start() throws Exception {
        StandIn.start();
        StandIn.host("master-api.example", MasterServer::handle);
    }

    private static void handle(HttpExchange ex) throws Exception {
        Map<String, String> p = StandIn.params(ex);
        if (!ex.getRequestURI().getPath().equals("/api/login.php")) {
            StandIn.send(ex, 404, "");
            return;
        }
        JSONObject answer = new JSONObject();
        Accounts.User user = Accounts.get(p.get("username"));
        String token = Accounts.token(p.get("username"), p.get("session_id"), p.get("timestamp"));
        if (user == null || !token.equals(p.get("token")) || p.get("game_id") == null || p.get("channel") == null) {
            answer.put("code", -1000101).put("msg", "登录校验失败");
        } else {
            boolean register = known.add(p.get("channel") + "/" + p.get("game_id") + "/" + user.name);
            answer.put("code", 0).put("msg", "ok").put("data", new JSONObject().put("username", user.name)
                    .put("age", user.age()).put("extra", "{}").put("register", register));
        }
        StandIn.send(ex, 200, answer.toString());
    }
}
