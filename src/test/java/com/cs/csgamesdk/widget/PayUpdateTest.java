/*
 * Tests payment results and the update download under Robolectric against ChannelServer, with
 * files served through StandIn. setUp starts the server, adds the account erin and sets the game
 * params and user name directly on CSGameSDK. Pay callbacks append to results so their order can
 * be checked. The download tests compare the file in external storage's csFile folder with the
 * exact bytes served, including resumed downloads that start from progress saved under thread0,
 * thread1 and thread2.
 */
package com.cs.csgamesdk.widget;

import static com.cs.csgamesdk.sdk.ChannelSdkTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.pay.CSPayment;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DownCallback;
import com.cs.csgamesdk.util.DownUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.ChannelServer;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PayUpdateTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ChannelServer.start();
        Accounts.add("erin", "pw");
        GameParams params = new GameParams();
        params.setGameId("1637");
        CSGameSDK.mGameParams = params;
        CSGameSDK.userName = "erin";
    }

    @Test
    public void payEndsUnpaidUnlessThePaymentSaysPaid() throws Exception {
        CSGamePayInfo order = new CSGamePayInfo();
        order.setUserName("erin");
        order.setTotal_fee("6");
        order.setBody("60元宝");
        CSCallback<String> callback = new CSCallback<String>() {
            public void onSuccess(int code, String orderId) { results.add(orderId); }
            public void onFailure() { results.add("failed"); }
        };
        CSGameSDK.defaultSDK().doPay(activity, order, callback);
        waitUntil(() -> results.size() == 1);
        assertEquals("failed", results.get(0));
        CSPayment.setPaidForTest(true);
        try {
            CSGameSDK.defaultSDK().doPay(activity, order, callback);
            waitUntil(() -> results.size() == 2);
            assertTrue(results.get(1), results.get(1).startsWith("CS"));
            order.setTotal_fee("six");
            CSGameSDK.defaultSDK().doPay(activity, order, callback);
            waitUntil(() -> results.size() == 3);
            assertEquals("failed", results.get(2));
        } finally {
            CSPayment.setPaidForTest(false);
        }
    }

    @Test
    public void updateAnswerShowsTheDialogAndTheDownloadEndsInTheInstall() throws Exception {
        // Seeded random bytes make the served file reproducible and large enough to span several
        // ranges.
        byte[] apk = new byte[250_000];
        new Random(3).nextBytes(apk);
        StandIn.putFile("/files/fugu-2.apk", apk);
        // Status 1 means the update is downloaded inside the app. The update answer is cleared in
        // finally after the dialog appears, so later inits get no update.
        ChannelServer.update = "{\"status\":1,\"url\":\"https://sdk-api.example/files/fugu-2.apk\",\"message\":\"新版本2.0，修复了闪退\"}";
        try {
            CSGameSDK.defaultSDK().init(activity, CSGameSDK.mGameParams);
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CSGameUpdateDialog);
        } finally {
            ChannelServer.update = null;
        }
        CSGameUpdateDialog dialog = (CSGameUpdateDialog) ShadowDialog.getLatestDialog();
        // The server's message is shown in the tv_update_size view.
        assertEquals("新版本2.0，修复了闪退", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_update_size"))).getText().toString());
        Thread.sleep(500);
        dialog.findViewById(ResourceUtil.getId(activity, "bt_update")).performClick();
        final Intent[] install = new Intent[1];
        // The download ends by starting an installer intent with the APK MIME type and finishing
        // the game's activity.
        waitUntil(() -> (install[0] = shadowOf(activity).peekNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(activity.isFinishing());
        File file = new File(new File(Environment.getExternalStorageDirectory(), "csFile"), "fugu-2.apk");
        // The saved file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFailedDownloadLetsThePlayerTryAgain() throws Exception {
        CSGameUpdateDialog dialog = new CSGameUpdateDialog(activity);
        dialog.setStatus(1);
        // the server no longer has the file: every range answers 404
        dialog.setFileUrl("https://www.gamesite.example/files/gone.apk");
        dialog.show();
        Thread.sleep(500);
        View update = dialog.findViewById(ResourceUtil.getId(activity, "bt_update"));
        update.performClick();
        assertFalse(update.isEnabled());
        waitUntil(update::isEnabled);
        assertEquals("网络出错", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "cs_tv_uprade_jindu"))).getText().toString());
    }

    /** Downloads into csFile and gives the last thing the download said: its path, or "failed". */
    private String download(String url, long length) throws Exception {
        // A CopyOnWriteArrayList is used because the callbacks arrive from download threads while
        // the test thread polls the list.
        final List<String> said = new CopyOnWriteArrayList<>();
        DownUtils.MultiThreadDownload(activity, url, length, new DownCallback() {
            public void onSuccess(String msg) { said.add(msg); }
            public void onFaile() { said.add("failed"); }
        });
        // Progress arrives as digit-only messages. The wait stops at the first message that is not
        // a number, which is the path or "failed".
        waitUntil(() -> !said.isEmpty() && !said.get(said.size() - 1).matches("\\d+"));
        return said.get(said.size() - 1);
    }

    @Test
    public void resumedDownloadsKeepTheFileWhole() throws Exception {
        byte[] apk = new byte[90_000];
        new Random(5).nextBytes(apk);
        StandIn.putFile("/files/fugu-3.apk", apk);
        File file = new File(new File(Environment.getExternalStorageDirectory(), "csFile"), "fugu-3.apk");
        file.getParentFile().mkdirs();
        // the first range was finished, the second half done, the third not begun
        Files.write(file.toPath(), Arrays.copyOf(apk, 45_000));
        SharedPreferenceUtil.savePreference(activity, "thread0", 30_000L);
        SharedPreferenceUtil.savePreference(activity, "thread1", 45_000L);
        assertEquals(file.getAbsolutePath(), download("https://sdk-api.example/files/fugu-3.apk", apk.length));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // the file is gone but its ranges' progress is still saved
        file.delete();
        // Each range is saved a third of the way in (10,000, 40,000 and 70,000). With the file
        // gone, the result must still be whole, so saved offsets cannot be taken as data already
        // on disk.
        for (int i = 0; i < 3; i++) {
            SharedPreferenceUtil.savePreference(activity, "thread" + i, 30_000L * i + 10_000);
        }
        assertEquals(file.getAbsolutePath(), download("https://sdk-api.example/files/fugu-3.apk", apk.length));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void statusZeroOpensTheDownloadPage() {
        CSGameUpdateDialog dialog = new CSGameUpdateDialog(activity);
        dialog.setStatus(0);
        dialog.setFileUrl("https://www.gamesite.example/download.html");
        dialog.show();
        dialog.findViewById(ResourceUtil.getId(activity, "bt_update")).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.gamesite.example/download.html", open.getDataString());
    }
}
