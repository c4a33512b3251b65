/*
 * Robolectric tests of the master SDK layer: reading its config from the app's assets, login
 * checks answered by a local MasterServer, the pay interval, a ranged download that stops and then
 * resumes, and the TestDialog buttons. Every test works through the shared sdk, an anonymous
 * subclass that fixes the channel name and config keys, on an activity built for the test
 * instance. Callbacks arrive asynchronously, so the tests wait by polling the result list or saved
 * preferences. Tests that use the network start MasterServer before their first call.
 */
package com.cs.master.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.widget.Button;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterDownCallback;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.CSMasterSDKConfigInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DownUtils;
import com.lib.csmaster.utils.TestDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import standin.Accounts;
import standin.MasterServer;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MasterSdkTest {
    /**
     * Built and taken through create, start and resume; JUnit makes a new test instance per test
     * method, so each test gets its own activity and sdk.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Only the abstract members get bodies; the two config keys are the ones the first test reads
     * back from the config map.
     */
    private final CSMasterBaseSDK sdk = new CSMasterBaseSDK() {
        public void logout(Context context, CSMasterCallBack<String> callBack) { }
        public void quit(Context context, CSMasterQuitCallBack callBack) { }
        public String getChannelName() { return "9377"; }
        public String[] getConfigKeys() { return new String[]{"gameId", "switchpay"}; }
        public String getPlatformVersion() { return "1"; }
        public boolean hadPlatformQuitUI() { return true; }
    };

    /**
     * Polls up to 1000 rounds of 10 ms, idling the main looper each round so callbacks posted to
     * it run; the exact-size assertion also fails when an extra callback arrives.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 1000 && list.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(size, list.size());
    }

    @Test
    public void configDecodesFromSdkPropertiesAndFailsWithoutIt() {
        sdk.initGameActivity(activity, null);
        assertEquals("1637", sdk.configInfo.getSdkConfigMap().get("gameId"));
        assertEquals("false", sdk.configInfo.getSdkConfigMap().get("switchpay"));
        assertTrue(sdk.configInfo.isProDebug());
        // Swapping the app's assets for the platform's own leaves nothing to read the config from,
        // and loadConfig reports error code 1 instead of throwing.
        CSMasterSDKConfigInfo none = ConfigUtil.loadConfig(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        }, new String[]{"gameId"});
        assertEquals(1, none.getErrorCode());
    }

    @Test
    public void masterServerAnswersACheckedLoginAndRefusesOthers() throws Exception {
        MasterServer.start();
        Accounts.add("alice", "pw").idCard = "110101200001011234";
        final List<Object> results = new ArrayList<>();
        CSMasterCallBack<CSMasterGotUserInfo> callBack = new CSMasterCallBack<CSMasterGotUserInfo>() {
            public void onSuccess(CSMasterGotUserInfo data) { results.add(data); }
            public void onFailed(CSMasterErrorInfo errorInfo) { results.add(errorInfo); }
        };
        Map<String, String> login = new HashMap<>();
        login.put("username", "alice");
        login.put("session_id", "s1");
        login.put("timestamp", "123");
        // The token is built from user, session id and timestamp; the third login below replaces
        // only the token and is refused.
        login.put("token", Accounts.token("alice", "s1", "123"));
        // The same login twice: the XOR below requires exactly one of the two results to carry the
        // register flag, whichever arrives first.
        sdk.onGotUserInfo(activity, "9377", login, callBack);
        sdk.onGotUserInfo(activity, "9377", login, callBack);
        waitFor(results, 2);
        CSMasterGotUserInfo user = (CSMasterGotUserInfo) results.get(0);
        assertEquals("alice", user.getUserName());
        assertTrue(user.getAge() >= 26);
        assertTrue(user.getRegister() ^ ((CSMasterGotUserInfo) results.get(1)).getRegister());

        login.put("token", "forged");
        sdk.onGotUserInfo(activity, "9377", login, callBack);
        waitFor(results, 3);
        // -1000101 is the error code the login check gives for the forged token.
        assertEquals(-1000101, ((CSMasterErrorInfo) results.get(2)).getErrorCode());
    }

    @Test
    public void payIsRefusedUntilTheIntervalHasPassed() {
        // Before any pay, timeOut(startTime) is true; the pay attempt alone, even with empty pay
        // info and a null callback, makes the same check false, and moving the time back by one
        // PAY_INTERVAL makes it true again.
        assertTrue(sdk.timeOut(sdk.startTime));
        sdk.doPayBySDK(activity, new CSMasterCpPayInfo(), null);
        assertFalse(sdk.timeOut(sdk.startTime));
        assertTrue(sdk.timeOut(sdk.startTime - CSMasterBaseSDK.PAY_INTERVAL));
    }

    /** Each progress report and the path, then "failed" on a failure. */
    private static CSMasterDownCallback into(final List<String> progress) {
        return new CSMasterDownCallback() {
            public void onSuccess(String msg) { progress.add(msg); }
            public void onFailed() { progress.add("failed"); }
        };
    }

    @Test
    public void stoppedDownloadResumesFromSavedOffsets() throws Exception {
        MasterServer.start();
        // 300,000 bytes from a fixed seed, so every run serves the same file; the throttle slows
        // serving so the download can be stopped partway.
        byte[] apk = new byte[300_000];
        new Random(7).nextBytes(apk);
        StandIn.putFile("/files/update.apk", apk);
        StandIn.throttle = 1024;
        final List<String> progress = new ArrayList<>();
        DownUtils.MultiThreadDownload(activity, "https://master-api.example/files/update.apk", into(progress));
        AppPreference prefs = AppPreference.getInstance(activity);
        // Waits up to about 5 s for the offset saved under "thread2" to pass 220,000; the check
        // after the stop wants it between 200,000 and 300,000, so the stop must land before that
        // part finishes.
        for (int i = 0; i < 500 && prefs.getLong("thread2", 0L) < 220_000; i++) {
            Thread.sleep(10);
        }
        DownUtils.closeThread();
        // Gives the threads time to see closeThread and write their last offsets before they are
        // read.
        Thread.sleep(300);
        long saved = prefs.getLong("thread2", 0L);
        assertTrue("thread2 saved " + saved, saved > 200_000 && saved < 300_000);

        StandIn.throttle = 0;
        progress.clear();
        DownUtils.MultiThreadDownload(activity, "https://master-api.example/files/update.apk", into(progress));
        // The final callback message is the file path, recognised by its leading "/"; earlier
        // messages are progress reports.
        for (int i = 0; i < 1000 && (progress.isEmpty() || !progress.get(progress.size() - 1).startsWith("/")); i++) {
            Thread.sleep(10);
        }
        String path = progress.get(progress.size() - 1);
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        // The default of 1 separates a missing key from a stored 0, so this shows the offset was
        // written back as 0 after the finished download.
        assertEquals(0L, (long) prefs.getLong("thread0", 1L));

        // a server that sends the file without its length: the ranges can't be split, so it fails
        StandIn.unknownLength = true;
        try {
            progress.clear();
            DownUtils.MultiThreadDownload(activity, "https://master-api.example/files/update.apk", into(progress));
            for (int i = 0; i < 500 && progress.isEmpty(); i++) {
                Thread.sleep(10);
            }
            // Exactly one "failed" and no progress message when the length is unknown.
            assertEquals("[failed]", progress.toString());
        } finally {
            // The flag is static, so it is reset even when the assertion fails.
            StandIn.unknownLength = false;
        }
    }

    @Test
    public void testDialogTellsEachChoice() {
        final List<String> chosen = new ArrayList<>();
        for (String choice : new String[]{"reLogin", "logout"}) {
            // A fresh dialog per choice; clicking the button tagged with that choice must dismiss
            // it and hand the tag to the listener, and the list checks both arrived in order.
            TestDialog dialog = TestDialog.createDialog(activity, new CSMasterGotUserInfo("bob", 20, "", false))
                    .setOnDismissListener2(chosen::add);
            dialog.show();
            ((Button) dialog.getWindow().getDecorView().findViewWithTag(choice)).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("[reLogin, logout]", chosen.toString());
    }
}
