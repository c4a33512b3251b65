/*
 * End-to-end Robolectric tests of the game shell's MainActivity against local channel, master and
 * game servers. Startup opens the LoginDialog; login() fills it in, and the tests then drive the
 * shell through nativeAndroid.fromGame codes and read what the game was told from the text of
 * nativeAndroid's root view. Channel calls are checked in ChannelServer.requests, where each
 * request is a map whose "a" entry names the action. Tests that change static SDK fields through
 * reflection restore the pay switch in a finally block.
 */
package com.sh;

import static com.cs.csgamesdk.sdk.ChannelSdkTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.widget.CSMasterWebviewActivity;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.sh.activity.main.MainActivity;
import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import standin.Accounts;
import standin.ChannelServer;
import standin.GameServer;
import standin.MasterServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShellTest {
    /**
     * One role shared by the role and pay messages; its roleName and sid are the values later
     * looked for in channel requests.
     */
    private static final String ROLE = "{\"sid\":7,\"roleId\":\"r5\",\"level\":10,\"vip\":1,\"power\":900,\"totalRecharge\":6,"
            + "\"createTime\":1700000000,\"time\":1700000600,\"career\":\"剑客\",\"unionName\":\"\",\"unionId\":0,\"sex\":\"男\","
            + "\"roleName\":\"小五\",\"serverName\":\"七区\"}";
    private ActivityController<MainActivity> app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        ChannelServer.start();
        MasterServer.start();
        GameServer.start();
        Accounts.add("gamer", "pw1").idCard = "110101199001011234";
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
    }

    private String game() {
        // Messages the shell passes to the game end up as the text of this view.
        return ((TextView) activity.nativeAndroid.getRootView()).getText().toString();
    }

    /** Logs in on the login screen the game's start opened. */
    private void login() throws Exception {
        // The cast fails outright if the latest dialog is not the login screen; fields are found
        // by resource name through ResourceUtil.
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_login_username"))).setText("gamer");
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_login_password"))).setText("pw1");
        dialog.findViewById(ResourceUtil.getId(activity, "btn_login")).performClick();
        // Login is asynchronous; it is done once the game's text holds the user JSON with this
        // username.
        waitUntil(() -> game().contains("\"username\":\"gamer\""));
    }

    private boolean sent(String a, String key, String value) {
        // True when any recorded request has action a and the given key equal to value.
        return ChannelServer.requests.stream().anyMatch(r -> a.equals(r.get("a")) && value.equals(r.get(key)));
    }

    @Test
    public void startUpLogsInAndTheGameGetsTheUserAndAdultFlag() throws Exception {
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        login();
        assertTrue(game(), game().startsWith("游戏中\nResGetUserName: ") && game().contains("\"is_adult\":1"));
        assertEquals("gamer", APPData.getInstance().getUsername());
        // The base version arrives after login from a separate request, hence the wait.
        waitUntil(() -> "1.0.1".equals(APPData.getInstance().getBaseVersion()));
    }

    @Test
    public void payMessageSendsTheOrderAndReportsUnpaid() throws Exception {
        login();
        // Code 1007 is a pay message; CSPayment.pay answers unpaid unless setPaidForTest(true) was
        // called, so the shell shows the failure toast.
        activity.nativeAndroid.fromGame("1007", "{\"rechargeCfg\":{\"id\":7,\"name\":\"60元宝\",\"rmb\":6},\"roleId\":\"r5\","
                + "\"roleName\":\"小五\",\"sid\":7,\"serverName\":\"七区\",\"level\":10,\"vip\":-1,\"power\":900}");
        waitUntil(() -> "支付失败:支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // reduce keeps the last "create" request. From the message, rmb 6 becomes total_fee "6"
        // and extra_info joins username, roleId and sid as "gamer_r5_7".
        Map<String, String> order = ChannelServer.requests.stream().filter(r -> "create".equals(r.get("a"))).reduce((x, y) -> y).get();
        assertEquals("6", order.get("total_fee"));
        assertEquals("gamer_r5_7", order.get("extra_info"));
        assertEquals("七区", order.get("server_name"));

        // with switchpay on (and the pay interval passed) the order opens the h5 pay page instead
        Field switchpay = CSMasterSDK.class.getDeclaredField("swichpay");
        switchpay.setAccessible(true);
        switchpay.set(null, true);
        Field startTime = CSMasterBaseSDK.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        // A startTime of 0 makes the pay interval count as passed, so this order is not refused as
        // too soon.
        startTime.set(CSMasterSDK.getInstance(), 0L);
        try {
            activity.nativeAndroid.fromGame("1007", "{\"rechargeCfg\":{\"id\":8,\"name\":\"300元宝\",\"rmb\":30},\"roleId\":\"r5\",\"sid\":7}");
            // Read right after fromGame with no wait, so the page must be started synchronously;
            // the url carries amount 30 from rmb, gid 1637 from the config and _server 7 from sid.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(CSMasterWebviewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").contains("username=gamer&amount=30&gid=1637&_server=7"));
        } finally {
            switchpay.set(null, false);
        }
    }

    @Test
    public void roleMessagesReachTheChannel() throws Exception {
        login();
        // 1004 must give a "create" report and 1005 a "levelup" report; 1001 gives an "enter"
        // report plus "enter" and "online" requests.
        activity.nativeAndroid.fromGame("1004", ROLE);
        waitUntil(() -> sent("report", "type", "create"));
        activity.nativeAndroid.fromGame("1005", ROLE);
        waitUntil(() -> sent("report", "type", "levelup"));
        activity.nativeAndroid.fromGame("1001", ROLE);
        waitUntil(() -> sent("report", "type", "enter") && sent("enter", "role_name", "小五") && sent("online", "online", "1"));
        // Counts the enters so far, so the 1006 message below is checked to send one more.
        int enters = (int) ChannelServer.requests.stream().filter(r -> "enter".equals(r.get("a"))).count();
        activity.nativeAndroid.fromGame("1006", ROLE);
        waitUntil(() -> ChannelServer.requests.stream().filter(r -> "enter".equals(r.get("a"))).count() > enters);
    }

    @Test
    public void switchingAccountDropsTheUserAndLogsInAgain() throws Exception {
        login();
        // With auto-login off, the logout shows the login screen instead of logging back in.
        SharedPreferenceUtil.savePreference(activity, "is_auto_login", false);
        CSGameSDK.listener.onLogout();
        assertNull(APPData.getInstance().getUsername());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        login();
    }

    @Test
    public void aRestartLogsInByItselfAndTheFloatBallIsOverTheNewActivity() throws Exception {
        login();
        // The old activity is destroyed and a new one built; it must log in by itself without the
        // form.
        app.pause().stop().destroy();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        waitUntil(() -> game().contains("\"username\":\"gamer\""));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Searches every window the window manager holds for the float ball's view; exactly one
        // must exist and it must belong to the new activity, not the destroyed one.
        List<View> balls = windows.stream().map(w -> w.<View>findViewById(ResourceUtil.getId(activity, "iv_floatview_left")))
                .filter(v -> v != null).collect(Collectors.toList());
        assertEquals(1, balls.size());
        assertSame(activity, balls.get(0).getContext());
    }

    @Test
    public void quitCancelledStaysInTheGame() throws Exception {
        login();
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        ((AlertDialog) quit).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());
        // No further dialog was opened after the cancel.
        assertTrue(ShadowDialog.getLatestDialog() == quit);
    }

    @Test
    public void assetsAreCopiedOnceAndTheConfigKeptAfterwards() {
        APPConfig config = APPConfig.getInstance();
        String file = config.getGameParentDir() + "/config";
        // Startup copies the assets both into the game dir and into the base version dir.
        assertEquals("{\"id\": 1}\n", FileTool.readFile(config.getGameDir() + "game/cfgdata/config1.json"));
        assertEquals("{\"id\": 1}\n", FileTool.readFile(config.getBaseVersionDir() + "/game/cfgdata/config1.json"));
        // After this write, a second init must keep the file's values rather than copy the assets'
        // config over them.
        FileTool.writeFile("{\"gameName\":\"changed\",\"appVersion\":3}", file);
        config.init(activity);
        assertEquals("changed", config.getBaseConfig().getString("gameName"));
        assertEquals(3, config.getBaseConfig().getInt("appVersion"));
    }

    @Test
    public void remoteDataKeepsTheLocalVersions() {
        JSONConfig local = APPConfig.getInstance().getBaseConfig();
        String baseVersion = local.getString("baseVersion");
        // Remote values go to APPData while the local config keeps its appVersion 1 and
        // baseVersion; only notice is copied into it. With remote appVersion 5 against local 1, a
        // new app is reported needed.
        APPData.getInstance().initData(JSONConfig.parse("{\"appVersion\":5,\"baseVersion\":\"9.0\",\"preBaseVersion\":\"8.0\",\"notice\":\"hi\"}"));
        assertEquals(1, local.getInt("appVersion"));
        assertEquals(baseVersion, local.getString("baseVersion"));
        assertEquals("hi", local.getString("notice"));
        assertEquals("9.0", APPData.getInstance().getBaseVersion());
        assertTrue(APPData.getInstance().checkNeedNewAPP());
        assertFalse(APPData.getInstance().checkBaseVersionOK());
    }

    @Test
    public void configGettersAreLenientOnBadInput() {
        // Text that is not JSON gives null rather than an exception.
        assertNull(JSONConfig.parse("not json"));
        JSONConfig json = JSONConfig.parse("{\"n\":\"x\"}");
        // A non-number and a missing key both give -1; missing strings and objects give null, a
        // missing boolean gives false.
        assertEquals(-1, json.getInt("n"));
        assertEquals(-1, json.getInt("missing"));
        assertNull(json.getString("missing"));
        assertFalse(json.getBoolean("missing"));
        assertNull(json.getJSONObject("missing"));
        assertEquals(false, json.get(APPConfig.APPConfigKey.debug));
    }
}
