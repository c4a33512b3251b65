/*
 * Stand-in for the channel SDK's servers (sdk-api.example, sdk.example, wvw.gamesite.example):
 * start-up answer, login with a checked password, the session check, logout, device reports, the
 * game's emulator limits and the support info. It keeps the sessions and every request it took.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ChannelServer {
    /** The notice shown after login (JSON: message, buttonAction, buttonLink, autoCloseSecond), or null. */
    public static volatile String notice;
    /** 1 when the game refuses emulators at login. */
    public static volatile int emulatorLoginDisable;
    /** Each request taken: its path and parameters. */
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static void start() throws Exception {
        StandIn.start();
        StandIn.host("sdk-api.example", ChannelServer::handle);
        StandIn.host("sdk.example", ChannelServer::handle);
        StandIn.host("wvw.gamesite.example", ChannelServer::handle);
    }

    /** Ends the user's session, as the operator would. */
    public static void endSession(String user) {
        sessions.remove(user);
    }

    private static void handle(HttpExchange ex) throws Exception {
        Map<String, String> p = StandIn.params(ex);
        p.put("path", ex.getRequestURI().getPath());
        requests.add(p);
        String path = p.get("path");
        JSONObject answer = new JSONObject().put("status", "1");
        if (path.endsWith("/get_game.php")) {
            answer.put("data", new JSONObject().put("SIMULATOR_LOGIN_DISABLE", emulatorLoginDisable).put("SIMULATOR_REG_DISABLE", 0));
        } else if (path.endsWith("/kefu_info.php")) {
            answer.put("data", new JSONObject()
                    .put("agreement", new JSONObject().put("content", "https://www.gamesite.example/agreement.html"))
                    .put("privacy_agreement", new JSONObject().put("content", "https://www.gamesite.example/privacy.html"))
                    .put("protocolSelect", new JSONObject().put("content", "1"))
                    .put("protocolPop", new JSONObject().put("content", "0")));
        } else {
            api(p.get("m") + "." + p.get("c") + "." + p.get("a"), p, answer);
        }
        StandIn.send(ex, 200, answer.toString());
    }

    private static void api(String call, Map<String, String> p, JSONObject answer) throws Exception {
        Accounts.User user = Accounts.get(p.get("username"));
        switch (call) {
            case "Sdk.Init.index":
                answer.put("data", new JSONObject().put("developerServer", "https://game-ver.example"));
                break;
            case "User.Login.index":
                if (user == null || !user.password.equals(p.get("password"))) {
                    answer.put("status", "0").put("msg", "账号或密码错误");
                    break;
                }
                String session = UUID.randomUUID().toString();
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                sessions.put(user.name, session);
                answer.put("username", user.name).put("sessionId", session).put("timestamp", time)
                        .put("token", Accounts.token(user.name, session, time));
                if (notice != null) {
                    answer.put("notice", notice);
                }
                break;
            case "User.Login.check":
                if (user == null || !String.valueOf(p.get("session_id")).equals(sessions.get(user.name))) {
                    answer.put("status", "0").put("msg", "登录已失效");
                }
                break;
            case "User.Login.logout":
                if (user != null && String.valueOf(p.get("session_id")).equals(sessions.get(user.name))) {
                    sessions.remove(user.name);
                }
                break;
            case "Sdk.Device.active":
                break;
            default:
                answer.put("status", "0").put("msg", "unknown call " + call);
        }
    }
}
