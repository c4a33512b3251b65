/*
 * Stand-in for the channel SDK's servers (sdk-api.example, sdk.example, wvw.gamesite.example):
 * start-up answer (with an update when one is set), login with a checked password, the session check,
 * logout, device and role reports, orders, the float menu and its screens' data, the game's emulator
 * limits and the support info. It keeps the sessions and every request it took.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelServer {
    /** The notice shown after login (JSON: message, buttonAction, buttonLink, autoCloseSecond), or null. */
    public static volatile String notice;
    /** The new version the start-up answer names (JSON: status, url, message), or null. */
    public static volatile String update;
    /** A path ending that is answered with a broken page (a proxy's error page, say) instead. */
    public static volatile String broken;
    /** 1 when the game refuses emulators at login. */
    public static volatile int emulatorLoginDisable;
    /** Each request taken: its path and parameters. */
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private static final java.util.concurrent.atomic.AtomicInteger orders = new java.util.concurrent.atomic.AtomicInteger();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static void start() throws Exception {
        StandIn.start();
        read.clear();
        StandIn.host("sdk-api.example", ChannelServer::handle);
        StandIn.host("sdk.example", ChannelServer::handle);
        StandIn.host("wvw.gamesite.example", ChannelServer::handle);
        for (String[] m : MENU) {
            StandIn.putFile("/icons/" + m[0] + ".png", icon(0x3366CC + Integer.parseInt(m[0]) * 0x0F0F00));
        }
        StandIn.putFile("/icons/wechat.png", icon(0x2DC100));
    }

    /** The float menu the game has: id, name, position, function type, target, params, red point, hidden, white list. */
    private static final String[][] MENU = {
            {"1", "礼包", "top", "nativeFun", "gift_list", "", "1", "0", ""},
            {"2", "客服", "top", "nativeFun", "kefu", "", "0", "0", ""},
            {"3", "公众号", "top", "nativeFun", "wechat_public", "", "0", "0", ""},
            {"5", "账号安全", "head_bottom", "nativeFun", "account_security", "", "0", "0", ""},
            {"6", "实名认证", "grid", "nativeFun", "realname", "", "0", "0", ""},
            {"7", "VIP客服", "grid", "webviewFun", "https://sdk-api.example/vip.html", "vipkefu", "0", "0", ""},
            {"8", "活动", "grid", "webviewFun", "https://sdk-api.example/act.html?from=menu", "packet", "1", "0", ""},
            {"9", "官网", "grid", "browserFun", "https://www.gamesite.example/", "", "0", "0", ""},
            {"10", "反馈", "grid", "nativeFun", "info_feedback", "", "0", "0", ""},
            {"11", "切换账号", "grid", "nativeFun", "account_switch", "", "0", "0", ""},
            {"12", "旧版入口", "grid", "nativeFun", "vip_kefu", "", "0", "1", ""},
            {"13", "测试入口", "grid", "nativeFun", "vip_kefu", "", "0", "0", "860000000000001"},
            {"4", "分享", "grid", "nativeFun", "share", "", "0", "0", ""},
            {"14", "超级VIP", "grid", "nativeFun", "svip", "", "0", "0", ""},
            {"15", "QQ群", "grid", "nativeFun", "qq_group", "", "0", "0", ""},
            {"16", "专属客服", "grid", "nativeFun", "vip_kefu", "", "0", "0", ""},
    };
    private static final java.util.Set<String> read = ConcurrentHashMap.newKeySet();

    private static JSONArray menu(String user) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] m : MENU) {
            boolean unread = "1".equals(m[6]) && !read.contains(user + "/" + m[0]);
            list.put(new JSONObject().put("id", m[0]).put("name", m[1]).put("position", m[2]).put("funType", m[3])
                    .put("funMethodOrUrl", m[4]).put("funParams", m[5]).put("showRedPoint", unread ? "1" : "0")
                    .put("newsdk_hide", m[7]).put("imeiWhiteList", m[8]).put("notifyId", "n" + m[0])
                    .put("icon", "https://sdk-api.example/icons/" + m[0] + ".png"));
        }
        return list;
    }

    /** A square of one colour, as PNG: the stand-in's menu icons. */
    static byte[] icon(int rgb) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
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
        if (broken != null && path.endsWith(broken)) {
            StandIn.send(ex, 200, "<html><body>502 Bad Gateway</body></html>");
            return;
        }
        JSONObject answer = new JSONObject().put("status", "1");
        if (path.endsWith("/get_game.php")) {
            answer.put("data", new JSONObject().put("SIMULATOR_LOGIN_DISABLE", emulatorLoginDisable).put("SIMULATOR_REG_DISABLE", 0));
        } else if (path.endsWith("/kefu_info.php")) {
            answer.put("data", new JSONObject()
                    .put("hotLine", new JSONObject().put("content", "400-000-9377"))
                    .put("qqGroup", new JSONObject().put("content", "93779377"))
                    .put("wechatPublic", new JSONObject().put("image", "https://sdk-api.example/icons/wechat.png"))
                    .put("accountCancellation", new JSONObject().put("content", "https://www.gamesite.example/cancel.html"))
                    .put("agreement", new JSONObject().put("content", "https://www.gamesite.example/agreement.html"))
                    .put("privacy_agreement", new JSONObject().put("content", "https://www.gamesite.example/privacy.html"))
                    .put("protocolSelect", new JSONObject().put("content", "1"))
                    .put("protocolPop", new JSONObject().put("content", "0")));
        } else if (path.endsWith("/menu.php")) {
            answer.put("data", menu(p.get("username")));
        } else {
            api(p.get("m") + "." + p.get("c") + "." + p.get("a"), p, answer);
        }
        StandIn.send(ex, 200, answer.toString());
    }

    private static void api(String call, Map<String, String> p, JSONObject answer) throws Exception {
        Accounts.User user = Accounts.get(p.get("username"));
        switch (call) {
            case "Sdk.Init.index":
                answer.put("data", new JSONObject().put("developerServer", "https://game-ver.example")
                        .put("update", update == null ? null : new JSONObject(update)));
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
            case "Pay.Order.create":
                if (user == null || !String.valueOf(p.get("total_fee")).matches("\\d+(\\.\\d+)?")) {
                    answer.put("status", "0").put("msg", "订单信息有误");
                    break;
                }
                answer.put("order_id", "CS" + System.currentTimeMillis() + orders.incrementAndGet());
                break;
            case "Sdk.Role.enter":
            case "Sdk.Role.report":
            case "Sdk.Device.active":
            case "Sdk.Role.online":
            case "User.Feedback.add":
                break;
            case "User.Index.info":
                if (user == null) {
                    answer.put("status", "1").put("msg", "用户不存在");
                    break;
                }
                answer.put("status", "0").put("data", new JSONObject().put("username", user.name).put("phone", user.phone)
                        .put("bind_cellphone", user.phone.isEmpty() ? 0 : 1).put("idCardNumber", user.idCard));
                break;
            case "User.Index.realname":
                String id = String.valueOf(p.get("id_card"));
                if (user == null || !id.matches("\\d{17}[\\dXx]") || String.valueOf(p.get("real_name")).isEmpty()) {
                    answer.put("status", "0").put("msg", "身份证号格式错误");
                    break;
                }
                user.realName = p.get("real_name");
                user.idCard = id;
                break;
            case "Sdk.Menu.redPointRead":
                read.add(p.get("username") + "/" + p.get("menu_id"));
                break;
            case "Sdk.Gift.list":
                JSONArray gifts = new JSONArray();
                for (String gift : new String[]{"新手礼包", "每日礼包"}) {
                    gifts.put(new JSONObject().put("name", gift).put("content",
                            com.cs.master.utils.MD5.getMD5(p.get("username") + gift).substring(0, 8).toUpperCase()));
                }
                answer.put("data", gifts);
                break;
            default:
                answer.put("status", "0").put("msg", "unknown call " + call);
        }
    }
}
