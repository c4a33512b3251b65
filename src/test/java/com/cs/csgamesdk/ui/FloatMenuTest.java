/*
 * Tests the floating ball and the float menu under Robolectric against ChannelServer. setUp sets
 * the SDK's static game params, context and user name directly instead of going through init and
 * login. It shows and hides the ball once so the single FloatMenuManager is bound to this test's
 * activity, and tearDown hides it again so no window carries over. The helpers find the ball among
 * the window manager's views, open the menu and wait for the server's data, and tap grid entries
 * by their name. Server-side faults are set through ChannelServer fields and reset in finally
 * blocks.
 */
package com.cs.csgamesdk.ui;

import static com.cs.csgamesdk.sdk.ChannelSdkTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.view.badgeview.QBadgeView;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import standin.Accounts;
import standin.ChannelServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FloatMenuTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        ChannelServer.start();
        Accounts.add("dave", "pw");
        GameParams params = new GameParams();
        params.setGameId("1637");
        CSGameSDK.mGameParams = params;
        CSGameSDK.mContext = activity;
        CSGameSDK.userName = "dave";
        // the manager is one per process: let it know this test's activity
        FloatMenuManager.getInstance().showFloatMenu(activity);
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    @After
    public void tearDown() {
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    /**
     * Scans every root view added through the window manager for the ball's icon. A null result
     * means the ball is not on screen.
     */
    private View ball() {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View v : windows) {
            View icon = v.findViewById(ResourceUtil.getId(activity, "iv_floatview_left"));
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Down time and event time are the same instant. This is enough for the ball's handler, which
     * reads only the action and position.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private <T extends View> T view(Dialog dialog, String id) {
        return (T) dialog.findViewById(ResourceUtil.getId(activity, id));
    }

    /** Opens the menu and waits until the server filled it. */
    private CSFloatDialog openMenu() throws Exception {
        CSFloatDialog menu = new CSFloatDialog(activity);
        menu.show();
        waitUntil(() -> ((TextView) view(menu, "cs_float_dialog_username")).getText().toString().equals("账号:dave")
                && ((GridView) view(menu, "gridview_float_dialog")).getChildCount() > 0);
        return menu;
    }

    /** The badge on a grid item's icon. */
    private QBadgeView badge(GridView grid, int item) {
        ImageView icon = grid.getChildAt(item).findViewById(ResourceUtil.getId(activity, "cs_head_portrait_item_image"));
        return (QBadgeView) ((ViewGroup) icon.getParent()).getChildAt(1);
    }

    /**
     * Entries are matched by the "name" key of the adapter's maps. Passing getChildAt(i) assumes
     * every item is laid out, so the child index equals the adapter position. A missing name fails
     * the test.
     */
    private void tapGrid(CSFloatDialog menu, String name) {
        GridView grid = view(menu, "gridview_float_dialog");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no grid item " + name);
    }

    @Test
    public void ballSnapsToAnEdgeAfterADragAndATapOpensTheMenu() throws Exception {
        FloatMenuManager.getInstance().showFloatMenu(activity);
        View ball = ball();
        assertNotNull(ball);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The drag runs from near the left edge to 40 px short of the right edge, which puts the
        // ball on the right half.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        touch(ball, MotionEvent.ACTION_MOVE, width - 40, 140);
        touch(ball, MotionEvent.ACTION_UP, width - 40, 140);
        // One simulated second lets the snap animation finish before the position is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        // The ball snaps so that half of it hangs past the right edge. With a width of 480 and a
        // 60 px ball, lp.x ends at 450.
        assertEquals(width - ball.getWidth() / 2, lp.x);

        // A move of 2 px still counts as a tap, so the menu opens.
        touch(ball, MotionEvent.ACTION_DOWN, 300, 140);
        touch(ball, MotionEvent.ACTION_UP, 302, 140);
        // The menu is searched for among the shown dialogs, because the latest dialog is the
        // loading dialog opened on top of it.
        Dialog menu = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CSFloatDialog).findFirst().get();
        // the user info's loading text shows while it is fetched
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在取得个人信息...", shadowOf(loading).getMessage().toString());
        waitUntil(() -> !loading.isShowing());
        // While the menu is open, the ball is removed and the flag is set. Dismissing the menu
        // clears the flag and puts the ball back.
        assertTrue(CSGameSDK.isCSFloatDialogShowing);
        assertNull(ball());
        menu.dismiss();
        assertFalse(CSGameSDK.isCSFloatDialogShowing);
        assertNotNull(ball());
    }

    @Test
    public void menuFillsFromTheServerAndAReadHidesTheDot() throws Exception {
        CSFloatDialog menu = openMenu();
        assertEquals("手机:未绑定", ((TextView) view(menu, "cs_float_dialog_mobile")).getText().toString());
        assertEquals("礼包", ((TextView) view(menu, "cs_style_view_tv0")).getText().toString());
        assertEquals("公众号", ((TextView) view(menu, "cs_style_view_tv2")).getText().toString());
        // The red dot on the first style view is visible before anything has been read.
        assertEquals(View.VISIBLE, view(menu, "cs_style_view_rd0").getVisibility());
        GridView grid = view(menu, "gridview_float_dialog");
        // hidden and white-listed entries stay out of the grid
        assertEquals(10, grid.getAdapter().getCount());
        // Item 1 has no dot (0), and item 2 shows a dot (-1). Tapping the entry below marks it
        // read, and the badge at item 2 drops to 0.
        assertEquals(0, badge(grid, 1).getBadgeNumber());
        assertEquals(-1, badge(grid, 2).getBadgeNumber());
        tapGrid(menu, "活动");
        waitUntil(() -> badge(grid, 2).getBadgeNumber() == 0);
    }

    @Test
    public void eachFunctionTypeOpensItsTarget() throws Exception {
        // Each tap uses a freshly opened menu, because tapping an entry opens its target in place
        // of the menu.
        tapGrid(openMenu(), "实名认证");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CSRealNameDialog);
        tapGrid(openMenu(), "活动");
        Dialog web = ShadowDialog.getLatestDialog();
        assertEquals(CSFloatWebview.class, web.getClass());
        assertEquals("活动", ((TextView) view(web, "cs_webview_title")).getText().toString());
        // The activity's web address is saved under red_bag_url with the game id and user name
        // from setUp in its query.
        assertTrue(String.valueOf(SharedPreferenceUtil.getPreference(activity, "red_bag_url", "")).contains("from=menu&game_id=1637&username=dave"));

        tapGrid(openMenu(), "VIP客服");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CSVIPPrettyKeFuWebview);

        tapGrid(openMenu(), "官网");
        // An entry of the browser type leaves the app through an ACTION_VIEW intent instead of
        // opening a dialog.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.gamesite.example/", browser.getDataString());

        CSFloatDialog menu = openMenu();
        ((View) view(menu, "cs_style_view_0")).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        assertTrue(gifts instanceof CSGiftListDialog);
        waitUntil(() -> ((TextView) view(gifts, "cs_text_content")).getText().toString().startsWith("新手礼包："));
    }

    /**
     * ChannelServer.broken names a path that the server answers badly, and the finally block
     * clears it for the other tests.
     */
    @Test
    public void brokenAnswersLeaveTheMenuUsable() throws Exception {
        // no support info: the QQ group says there is none
        ChannelServer.broken = "/kefu_info.php";
        try {
            CSFloatDialog menu = openMenu();
            // The test waits until the support-info request has been made, so the QQ group tap
            // sees its failed result.
            waitUntil(() -> ChannelServer.requests.stream().anyMatch(r -> r.get("path").endsWith("/kefu_info.php")));
            tapGrid(menu, "QQ群");
            assertEquals("游戏暂未创建QQ群", ShadowToast.getTextOfLatestToast());
            // an error page for the menu leaves it empty
            ChannelServer.broken = "/menu.php";
            int asked = ChannelServer.requests.size();
            menu = new CSFloatDialog(activity);
            menu.show();
            // The test waits for at least three new requests, then settles for 300 ms and one more
            // looper pass. The menu must still be open with an empty grid.
            waitUntil(() -> ChannelServer.requests.size() >= asked + 3);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertTrue(menu.isShowing());
            assertEquals(0, ((GridView) view(menu, "gridview_float_dialog")).getChildCount());
        } finally {
            ChannelServer.broken = null;
        }
    }

    @Test
    public void accountSwitchLogsOutAndHidesTheBall() throws Exception {
        FloatMenuManager.getInstance().showFloatMenu(activity);
        final boolean[] out = new boolean[1];
        CSGameSDK.defaultSDK().setOnLogoutListener(() -> out[0] = true);
        tapGrid(openMenu(), "切换账号");
        assertTrue(out[0]);
        assertNull(ball());
    }

    @Test
    public void switchingTheBallOffPromptsOnceAndAShakeBringsItBack() throws Exception {
        // The first time the switch is turned off, it saves is_open_float_menu as false and shows
        // a one-time prompt. Confirming the prompt records that it was shown and removes the ball.
        CSFloatDialog menu = openMenu();
        ((View) view(menu, "checkbox_cs_float_menu_switch")).performClick();
        assertEquals(false, SharedPreferenceUtil.getPreference(activity, "is_open_float_menu", true));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof CSCloseFloatMenuDialog);
        ((View) view(prompt, "cs_text_ok")).performClick();
        assertEquals(false, SharedPreferenceUtil.getPreference(activity, "is_show_close_float_menu_prompt", true));
        assertNull(ball());

        menu = openMenu();
        // With the prompt already shown once, toggling the switch off and on again opens no new
        // dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        ((View) view(menu, "checkbox_cs_float_menu_switch")).performClick();
        ((View) view(menu, "checkbox_cs_float_menu_switch")).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // With the ball switched off, showFloatMenu keeps it hidden but listens to the
        // accelerometer. A reading far above gravity's 9.8 on one axis counts as a shake and
        // brings the ball back.
        SharedPreferenceUtil.savePreference(activity, "is_open_float_menu", false);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        FloatMenuManager.getInstance().showFloatMenu(activity);
        assertNull(ball());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{25f, 9.8f, 3f}).build());
        assertNotNull(ball());
    }

    @Test
    public void realNameIsCheckedAndThenShownCertified() throws Exception {
        CSRealNameDialog dialog = new CSRealNameDialog(activity);
        dialog.show();
        ((View) view(dialog, "btn_realname_submit")).performClick();
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) view(dialog, "et_realname_name")).setText("张三");
        ((EditText) view(dialog, "et_realname_idcard")).setText("11010119900307123X");
        ((View) view(dialog, "btn_realname_submit")).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("11010119900307123X", Accounts.get("dave").idCard);
        CSFloatDialog menu = openMenu();
        ImageView mark = view(menu, "cs_imageview_realname");
        waitUntil(() -> shadowOf(mark.getDrawable()).getCreatedFromResId() == ResourceUtil.getDrawableId(activity, "cs_certified"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        // An empty feedback is refused with a toast. A non-empty one is sent as the content field,
        // and the activity finishes itself.
        CSFeedbackActivity feedback = Robolectric.buildActivity(CSFeedbackActivity.class).setup().get();
        View submit = feedback.findViewById(ResourceUtil.getId(activity, "btn_feedback_submit"));
        submit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(ResourceUtil.getId(activity, "et_feedback"))).setText("卡顿");
        submit.performClick();
        waitUntil(feedback::isFinishing);
        assertTrue(ChannelServer.requests.stream().anyMatch(r -> "卡顿".equals(r.get("content"))));
    }
}
