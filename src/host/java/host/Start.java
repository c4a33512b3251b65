/*
 * Runs as a Robolectric test: it starts the channel, master and game servers, sets up
 * MainActivity, then plays each non-blank, non-# line of the steps file through step(), idling the
 * main looper 300 ms after each and printing every activity the step started. Each line is split
 * into at most three words, so a step's last argument keeps its spaces. The field app always holds
 * the current activity's controller; restart swaps it, and every step case reads it afresh.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.sh.activity.main.MainActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Accounts;
import standin.ChannelServer;
import standin.GameServer;
import standin.MasterServer;
import standin.StandIn;

/**
 * The app's start (README): boots MainActivity with every stand-in, then plays the steps file named
 * by -Dsteps, one step a line:
 * account NAME PASSWORD [IDCARD] | notice JSON | update JSON | file PATH BYTES | switchpay BOOL |
 * msg NAME JSON | tap ID | item ID INDEX | text ID TEXT | back | wait MS | restart | shot FILE.png (the screen, every window on it). The app's log and every message the app
 * sends to the game ("[game] <-") are printed, and every activity it starts. An id name "android:x" is
 * the platform's (an alert's buttons: android:button1, android:button2).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private ActivityController<MainActivity> app;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Prints a last line however the JVM ends, even if the run stops through System.exit
        // rather than by finishing the test.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("[host] the process ended")));
        ChannelServer.start();
        MasterServer.start();
        GameServer.start();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            // The # test is made on the untrimmed line, so an indented # is not a comment and goes
            // to step() like any other step.
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                System.out.println("[host] step: " + line);
                // Limit 3 keeps the tail whole: "account bob secret 110" gives [account, bob,
                // "secret 110"].
                step(line.trim().split(" ", 3));
                idle(300);
                // Drains every intent the shadow recorded since the last step, for the current
                // activity only.
                for (Intent started; (started = shadowOf(app.get()).getNextStartedActivity()) != null; ) {
                    System.out.println("[host] started: " + started + " " + started.getExtras());
                }
            }
        }
    }

    private void step(String[] s) throws Exception {
        switch (s[0]) {
            case "account":
                // s[2] holds PASSWORD [IDCARD]: for "bob secret 110" the password is "secret" and
                // idCard "110"; with no id card it is "".
                Accounts.add(s[1], s[2].split(" ")[0]).idCard = s[2].contains(" ") ? s[2].split(" ")[1] : "";
                break;
            case "notice":
                // Rejoins the rest of the line as the JSON; a bare notice sets null.
                ChannelServer.notice = s.length > 1 ? line(s, 1) : null;
                break;
            case "update":
                ChannelServer.update = s.length > 1 ? line(s, 1) : null;
                break;
            case "file":
                // The file's bytes are all zero; only their count comes from the step.
                StandIn.putFile(s[1], new byte[Integer.parseInt(s[2])]);
                break;
            case "switchpay":
                // Boolean.valueOf gives true only for "true" in any letter case, and false for
                // anything else.
                Field swichpay = CSMasterSDK.class.getDeclaredField("swichpay");
                swichpay.setAccessible(true);
                swichpay.set(null, Boolean.valueOf(s[1]));
                break;
            case "msg":
                app.get().nativeAndroid.fromGame(s[1], s.length > 2 ? s[2] : "");
                break;
            case "tap":
                View v = find(s[1]);
                // Touches the view's centre in its own coordinates; the up event is stamped 50 ms
                // after the down, and both go straight to the view.
                float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(s[1]);
                int i = Integer.parseInt(s[2]);
                // getChildAt counts the views currently laid out, and i is passed as both position
                // and id.
                list.performItemClick(list.getChildAt(i), i, i);
                break;
            case "text":
                ((TextView) find(s[1])).setText(s.length > 2 ? s[2] : "");
                break;
            case "back":
                // an open popup (the share popup) takes the back key first, then the topmost open dialog, then the game
                for (View w : windows()) {
                    if (w.getClass().getName().endsWith("PopupDecorView")) {
                        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        // The popup gets both down and up, then the step ends, so no dialog and
                        // not the game also sees the key.
                        return;
                    }
                }
                Dialog dialog = null;
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // Keeps the last dialog in the list that is still showing, skipping ones
                    // dismissed since they were shown.
                    dialog = d.isShowing() ? d : dialog;
                }
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    app.get().onBackPressed();
                }
                break;
            case "wait":
                idle(Long.parseLong(s[1]));
                break;
            case "restart":
                // Tears the old activity down in order before building a fresh one; the servers
                // keep running.
                app.pause().stop().destroy();
                app = Robolectric.buildActivity(MainActivity.class).setup();
                break;
            case "shot":
                View screen = app.get().getWindow().getDecorView();
                Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                // the activity's own window first: dialogs shown while it was created come before it in the list
                List<View> order = new ArrayList<>(windows());
                order.remove(screen);
                order.add(0, screen);
                for (View w : order) {
                    int[] at = new int[2];
                    w.getLocationOnScreen(at);
                    // save and restore keep each window's translate from carrying over to the
                    // next.
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    w.draw(canvas);
                    canvas.restore();
                }
                try (FileOutputStream out = new FileOutputStream(s[1])) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s[0]);
        }
    }

    /**
     * Joins s[from..] back with spaces: from 1 on [notice, {"a":, 1}] gives {"a": 1}.
     */
    private static String line(String[] s, int from) {
        return String.join(" ", java.util.Arrays.copyOfRange(s, from, s.length));
    }

    private List<View> windows() {
        // Every root view the shadow window manager holds, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.get().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The view with this id name in the topmost window that has one. */
    private View find(String id) {
        List<View> windows = windows();
        // Runs from the last window to the first, so the most recently added window wins.
        for (int i = windows.size() - 1; i >= 0; i--) {
            // substring(8) drops "android:", so "android:button1" looks up button1 among the
            // platform's ids.
            View v = windows.get(i).findViewById(id.startsWith("android:")
                    ? app.get().getResources().getIdentifier(id.substring(8), "id", "android") : ResourceUtil.getId(app.get(), id));
            // A hidden view, or one under a hidden parent, is passed over and the next window down
            // is tried.
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + id + " on screen");
    }

    /**
     * Runs the main looper's queued work every 20 ms until ms of wall time pass, giving other
     * threads time to post, then once more; with 0 only that last pass runs.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
