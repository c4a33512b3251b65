/*
 * Drives the channel SDK's login screens and session checks under Robolectric against the local
 * ChannelServer. setUp starts the server and clears any notice. It adds the account carol/secret,
 * then inits the SDK for game 1637 and reports activation, which sends requests the first test
 * waits for. SDK callbacks append short strings to results, so each test can assert what happened
 * and in what order. UI steps run on the test thread, and waitUntil pumps the main looper while
 * server replies arrive from other threads.
 */
package com.cs.csgamesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.AccountMsgDialog;
import com.cs.csgamesdk.widget.AutoLoginDialog;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.LoginDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.ChannelServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChannelSdkTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    /**
     * Success records "ok " plus the returned username, and failure records "failed".
     */
    private final CSCallback<LoginResponse> callback = new CSCallback<LoginResponse>() {
        public void onSuccess(int code, LoginResponse data) { results.add("ok " + data.getUsername()); }
        public void onFailure() { results.add("failed"); }
    };

    @Before
    public void setUp() throws Exception {
        ChannelServer.start();
        ChannelServer.notice = null;
        Accounts.add("carol", "secret");
        GameParams params = new GameParams();
        params.setGameId("1637");
        params.setReferer("");
        CSGameSDK.defaultSDK().init(activity, params);
        CSGameSDK.defaultSDK().dataActive(activity);
    }

    /**
     * Each round runs the main looper's pending tasks, then sleeps 10 ms so background requests
     * can progress. There are up to 1000 rounds, about 10 s plus the time the check itself takes.
     * The final assert fails the test if the condition never held. The other SDK test classes
     * reuse this helper.
     */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * Views are looked up by resource name through ResourceUtil. The cast to T is unchecked, so a
     * wrong type fails at the caller's use.
     */
    private <T> T view(Dialog dialog, String id) {
        return (T) dialog.findViewById(ResourceUtil.getId(activity, id));
    }

    /** Opens the login screen, types name and password and taps login. */
    private LoginDialog typeAndLogin(String name, String password) {
        // The latest dialog is a LoginDialog only while no account is saved; with a saved account,
        // login opens an AutoLoginDialog instead (see savedAccountLogsInByItself).
        CSGameSDK.defaultSDK().login(activity, callback);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) view(dialog, "et_login_username")).setText(name);
        ((EditText) view(dialog, "et_login_password")).setText(password);
        ((TextView) view(dialog, "btn_login")).performClick();
        return dialog;
    }

    @Test
    public void startUpReportsTheDeviceAndLoginSavesTheAccount() throws Exception {
        // The first wait holds until init has stored the developer server from the server's
        // answer. The second holds until an activation request with a resolution containing "*"
        // has reached the server.
        waitUntil(() -> "https://game-ver.example".equals(CSGameSDK.mGameParams.getDeveloperServer()));
        waitUntil(() -> ChannelServer.requests.stream().anyMatch(r -> "active".equals(r.get("a")) && r.get("resolution").contains("*")));
        LoginDialog dialog = typeAndLogin("carol", "secret");
        waitUntil(() -> results.size() == 1);
        assertEquals("ok carol", results.get(0));
        assertEquals("carol", CSGameSDK.userName);
        assertFalse(dialog.isShowing());
        // A successful login stores the account under cs_last_account, which later lets a login go
        // ahead without typing.
        assertTrue(String.valueOf(SharedPreferenceUtil.getPreference(activity, "cs_last_account", "")).contains("carol"));
        // the agreement switches: protocolSelect "1" and protocolPop "0" each land under their own key
        assertEquals(true, SharedPreferenceUtil.getPreference(activity, "protocol_state", false));
        assertEquals(false, SharedPreferenceUtil.getPreference(activity, "protocol_pop", true));
    }

    @Test
    public void accountInfoScreenClosesWithItsBackButton() {
        // The account screen is shown on its own here, with no login.
        AccountMsgDialog dialog = new AccountMsgDialog(activity);
        dialog.show();
        ((android.view.View) view(dialog, "img_floatmenu_back")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeShowsBeforeTheCallback() throws Exception {
        // With a notice set, the login succeeds, but the SDK shows the notice dialog and holds the
        // success callback until the player closes it with bt_ok.
        ChannelServer.notice = "{\"message\":\"停服维护公告\",\"buttonAction\":\"close\",\"buttonLink\":\"\",\"autoCloseSecond\":\"30\"}";
        typeAndLogin("carol", "secret");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CSBulletinDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("停服维护公告", ((TextView) view(notice, "tv_content")).getText().toString());
        assertTrue(results.isEmpty());
        ((TextView) view(notice, "bt_ok")).performClick();
        assertEquals("[ok carol]", results.toString());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        // A wrong password gives an error toast and leaves the login dialog open for another try.
        LoginDialog dialog = typeAndLogin("carol", "wrong");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // The request count lets the next steps check that an empty password is refused on the
        // device. The 200 ms sleep gives any stray request time to reach the server before the
        // count is compared.
        int sent = ChannelServer.requests.size();
        ((EditText) view(dialog, "et_login_password")).setText("");
        ((TextView) view(dialog, "btn_login")).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertEquals(sent, ChannelServer.requests.size());
        ((TextView) view(dialog, "btn_login_close")).performClick();
        assertEquals("[failed]", results.toString());
    }

    @Test
    public void savedAccountLogsInByItself() throws Exception {
        // The saved account is JSON with userName and password. With it present, login opens
        // AutoLoginDialog, which logs in with no typing.
        SharedPreferenceUtil.savePreference(activity, "cs_last_account", "{\"userName\":\"carol\",\"password\":\"secret\"}");
        CSGameSDK.defaultSDK().login(activity, callback);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
        // a busy main thread lets its progress ticks queue up: only the first opens the login
        Thread.sleep(700);
        waitUntil(() -> results.size() == 1);
        assertEquals("ok carol", results.get(0));
        // Exactly one LoginDialog may have been shown, even though several progress ticks were
        // queued.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog).count());
    }

    @Test
    public void emulatorIsRefusedWhenTheGameLimitsIt() throws Exception {
        // EmulatorDetector caches its result in the static isChecked flag. Clearing it through
        // reflection makes the next check read the emulator-style fingerprint set below. The
        // finally block clears it again, so later tests detect afresh.
        java.lang.reflect.Field checked = EmulatorDetector.class.getDeclaredField("isChecked");
        checked.setAccessible(true);
        checked.set(null, false);
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:user/release-keys");
        ChannelServer.emulatorLoginDisable = 1;
        try {
            // The count of Login requests before and after shows that the refusal comes before any
            // Login request is sent.
            long logins = ChannelServer.requests.stream().filter(r -> "Login".equals(r.get("c"))).count();
            typeAndLogin("carol", "secret");
            waitUntil(() -> "该游戏不允许模拟器登录".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(logins, ChannelServer.requests.stream().filter(r -> "Login".equals(r.get("c"))).count());
            assertTrue(results.isEmpty());
        } finally {
            ChannelServer.emulatorLoginDisable = 0;
            checked.set(null, false);
        }
    }

    @Test
    public void serverEndingTheSessionLogsOutAndLogoutEndsIt() throws Exception {
        typeAndLogin("carol", "secret");
        waitUntil(() -> results.size() == 1);
        CSGameSDK.defaultSDK().setOnLogoutListener(() -> results.add("logged out"));
        CSGameSDK.defaultSDK().checkLogin();
        ShadowLooper.idleMainLooper(CSGameSDK.CHECK_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        ChannelServer.endSession("carol");
        ShadowLooper.idleMainLooper(CSGameSDK.CHECK_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitUntil(() -> results.size() == 2);
        assertEquals("logged out", results.get(1));

        CSGameSDK.defaultSDK().logout(activity, () -> results.add("logout done"));
        waitUntil(() -> results.size() == 3);
        assertEquals(null, CSGameSDK.userName);
    }

    @Test
    public void quitAsksAndAnswersEachChoice() {
        CSCallback<String> quit = new CSCallback<String>() {
            public void onSuccess(int code, String data) { results.add("quit"); }
            public void onFailure() { results.add("cancel"); }
        };
        // The loop opens the quit prompt twice, tapping the positive button and then the negative
        // one. These map to onSuccess ("quit") and onFailure ("cancel"), in that order.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            CSGameSDK.defaultSDK().quit(activity, quit);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[quit, cancel]", results.toString());
    }
}
