/*
 * Shows a draggable round menu button in a window added through WindowManager; on a tap it opens
 * the float dialog, and after a drag it snaps to the nearer screen edge. The constructor builds
 * the window parameters, restores the last saved position and calls findViewByid to inflate and
 * add the view, then posts run to snap it 2 s later. ImageviewOnTouch moves the window while
 * dragging and reposts run on release. hideFloatView saves the position, removes the view and
 * cancels pending work. The static existView flag allows only one shown button per process.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSFloatDialog;
import com.cs.csgamesdk.ui.view.badgeview.QBadgeView;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UIVersionUtils;

import java.util.Timer;
import java.util.TimerTask;

//悬浮按钮
public class CSFloatView {

    private WindowManager.LayoutParams params;
    private WindowManager mManager;
    private ImageView imageview;
    private Context mContext;
    private View floatView;   //小圆点对应的View
    private LinearLayout ll_csfloat_hint;  //提示框
    private int mViewWidth, mViewheight, mScreenWidth, mScreenHeigh;
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * Static, so it is shared by all instances; it is set after addView and cleared in
     * hideFloatView.
     */
    private static boolean existView=false;

    public CSFloatView(Context context) {
        this.mContext = context;
        initView();
    }

    /**
     * Posted through mHandler to snap the button to an edge; it is removed on touch down so a
     * pending snap cannot jump the button while the user holds it.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            updateView();
        }
    };

    private boolean isLeft = true;
    private Handler mHandler = new Handler();

    /**
     * 初始化悬浮菜单小圆点
     */
    private void initView() {
        // A second instance made while a button is shown returns here with params, mManager and
        // floatView still null, so its hideFloatView only logs and skips removal.
        if(existView){
            return;
        }
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;   //屏幕的宽
        mScreenHeigh = mContext.getResources().getDisplayMetrics().heightPixels;   //屏幕高
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE leaves key input with the game, FLAG_NOT_TOUCH_MODAL lets touches
        // outside the button reach windows behind it, and FLAG_LAYOUT_NO_LIMITS lets the window
        // extend past the screen edge, which the right-edge snap needs.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // Restores the position that hideFloatView saved; both keys must exist, otherwise the
        // default position is used.
        if(SharedPreferenceUtil.contains(mContext,"cs_float_menu_position_x") && SharedPreferenceUtil.contains(mContext,"cs_float_menu_position_y")){
            params.x = (int) SharedPreferenceUtil.getPreference(mContext,"cs_float_menu_position_x",0);  //距离左边的位置
            params.y = (int) SharedPreferenceUtil.getPreference(mContext,"cs_float_menu_position_y",mScreenHeigh * 2 / 7 -100);  //距离上边位置
        }
        else {
            params.x = 0;  //距离左边的位置
            // Example: on a 1920 px tall screen this gives 1920 * 2 / 7 - 100 = 548 - 100 = 448.
            params.y = mScreenHeigh * 2 / 7 - 100;  //距离上边位置
        }
        findViewByid(1);
        mHandler.postDelayed(run, 2000);
        Log.e("tag", "y坐标的值111：" + params.y);

    }

    private void updateView() {
        // On the right half the button is pushed half off screen: with a 1080 px screen and a 120
        // px view, x = 1080 - 60 = 1020, so 60 px stay visible.
        if (params.x > (mScreenWidth / 2)) { // 如果在右半边
            params.x = mScreenWidth - mViewWidth / 2;
            UIVersionUtils.setRightFloatIcon(imageview,mContext);
            mManager.updateViewLayout(floatView, params);
        } else { // 在左半边
            params.x = 0;
            UIVersionUtils.setLeftFloatIcon(imageview,mContext);
            mManager.updateViewLayout(floatView, params);
        }
    }

    /**
     * Imageview的触摸事件
     */
    class ImageviewOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Returns true for every action, so this listener consumes the whole gesture and tap
            // detection happens here on ACTION_UP.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    //按住小圆点不放时，移除更新view任务
                    mHandler.removeCallbacks(run);
                    break;
                case MotionEvent.ACTION_MOVE:
                    UIVersionUtils.setFloatIcon(imageview,mContext);

                    // The window moves by the raw finger delta from the down position; for example
                    // initialX 0 and a touch that moves from raw x 50 to 250 gives x = 200.
                    params.x = initialX + (int) (event.getRawX() - initialTouchX);
                    params.y = initialY + (int) (event.getRawY() - initialTouchY);
                    mManager.updateViewLayout(floatView, params);
                    break;
                case MotionEvent.ACTION_UP:
                    //判断点击还是拖动操作
                    float xDiff = Math.abs(event.getRawX() - initialTouchX);
                    if (xDiff > 10) {//超过了一定的范围就认为是拖动操作
                        if (initialX < 0) {// 避免移动后左上方超出屏幕界限
                            params.x = 0;
                            mManager.updateViewLayout(floatView, params);
                        }
                        if (initialX > (mScreenWidth - mViewWidth)) {// 避免移动后右下方超出界限
                            params.x = mScreenWidth - mViewWidth;
                            mManager.updateViewLayout(floatView, params);
                        }
                        // The y clamps change params but are applied to the window only by the
                        // next updateViewLayout, which the snap posted below performs.
                        if (params.y < 0) {// 上下超出屏幕界限
                            params.y = 0;
                        }
                        if ((params.y + mViewheight) >= mScreenHeigh) {
                            params.y = mScreenHeigh - mViewheight;
                        }

                        mHandler.postDelayed(run, 1000);
                    } else {//否则认为是点击操作
                        // A tap hides the float menu, marks the dialog as showing in the SDK flag,
                        // then opens a new CSFloatDialog.
                        FloatMenuManager.getInstance().hideFloatMenu();

                        CSGameSDK.isCSFloatDialogShowing = true;
                        System.out.println("MyDialogStyle styleId=="+ResourceUtil.getStyleId(mContext, "MyDialogStyle"));
                        CSFloatDialog csFloatDialog = new CSFloatDialog(mContext);
                        if (!csFloatDialog.isShowing())
                            csFloatDialog.show();
                    }

                    break;

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * 通过id找到对应的小圆点view
     *
     * @type 布局的小圆点id
     */
    private void findViewByid(int type) {
        // Removes any view added earlier so the same window is never added twice.
        if(floatView!=null){
            mManager.removeView(floatView); //先移除
        }
        if (type == 1) {
            floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"cs_h5_floatview_left"), null, false);
            ll_csfloat_hint=(LinearLayout)floatView.findViewById(ResourceUtil.getId(mContext,"ll_csfloat_hint"));
        } else {
            floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"cs_h5_floatview_right"), null, false);
            ll_csfloat_hint=(LinearLayout)floatView.findViewById(ResourceUtil.getId(mContext,"ll_csfloat_hint"));
        }
        floatView.setAlpha(1);
        imageview = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "iv_floatview_left"));
        //检测是否开启了Sdk的小红点展示
        if (CSGameSDK.showRedPoint){
            QBadgeView badgeView = new QBadgeView(mContext);
            badgeView.bindTarget(imageview)
                    .setBadgeNumber(-1); //-1小红点
        }
        //读取自身数据
        else {
            // Without the SDK red-dot switch, the dot is shown while this preference is missing or
            // true.
            Boolean frist_time_open_setting = (Boolean) SharedPreferenceUtil.getPreference(mContext, "cs_frist_time_open_setting", true);
            if (frist_time_open_setting) {
                QBadgeView qBadgeView = new QBadgeView(mContext);
                qBadgeView.bindTarget(imageview)
                        .setBadgeNumber(-1); //-1小红点
            }
        }

        if(CSGameSDK.mGameParams.isSdk_red_bag_open()){
            imageview.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_red_bag")));
        }else{
            imageview.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main")));
        }

        ll_csfloat_hint.setVisibility(View.GONE);
        imageview.setOnTouchListener(new ImageviewOnTouch());
        // Width and height stay 0 until the first layout pass; this listener records them once and
        // then unregisters itself.
        imageview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewWidth = imageview.getWidth();
                mViewheight = imageview.getHeight();
                imageview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        Log.e("mManager", "mManager is null ?" + (mManager == null ? "YES" : " not"));
        Log.e("floatView", "floatView is null ?" + (floatView == null ? "YES" : " not"));
        Log.e("params", "params is null ?" + (params == null ? "YES" : " not"));
        // The view is added before existView is set, so the flag is true only once the window
        // exists.
        mManager.addView(floatView, params);
        existView=true;

        // The delayed hint runs only when "firstRegistered" exists and is true; the handler later
        // stores false, so it is shown once.
        if (SharedPreferenceUtil.contains(mContext, "firstRegistered") && (boolean) SharedPreferenceUtil.getPreference(mContext, "firstRegistered", true)) {
            //延时显示提示框
            setTimer();
        }

    }

    /**
     * 隐藏小圆点
     */
    public void hideFloatView() {

        if (params != null) {
            Log.e("hideFloatView", "params != null");
            // Saves the position that initView restores the next time the button is created.
            SharedPreferenceUtil.savePreference(mContext, "cs_float_menu_position_x", params.x);
            SharedPreferenceUtil.savePreference(mContext, "cs_float_menu_position_y", params.y);
        } else {
            Log.e("hideFloatView", "params == null");
        }
        if (mManager != null && floatView != null) {
            // The pending snap is removed before the view goes away, because updateViewLayout on a
            // removed view would fail.
            mHandler.removeCallbacks(run);
            mManager.removeViewImmediate(floatView);

            existView=false;
        }
        if (timerhandler != null) {
            timerhandler.removeMessages(1);
            timerhandler.removeMessages(2);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private Timer timer;
    /**
     * Message 1 shows the hint if it is hidden and schedules message 2, which hides it 3 s later;
     * this runs on the looper of the thread that built the object.
     */
    private Handler timerhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (ll_csfloat_hint != null && ll_csfloat_hint.getVisibility() == View.GONE) {
                    ll_csfloat_hint.setVisibility(View.VISIBLE);
                    timerhandler.sendEmptyMessageDelayed(2, 3000);
                    SharedPreferenceUtil.savePreference(mContext, "firstRegistered", false);
                }
            } else if (msg.what == 2) {
                ll_csfloat_hint.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Clears pending hint messages and replaces the Timer, since a cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    private void setTimer() {
        if (timerhandler != null) {
            timerhandler.removeMessages(1);
            timerhandler.removeMessages(2);
        }
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        // After 30 s the task, running on the timer thread, only posts message 1, so the view
        // change happens on the handler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerhandler.sendEmptyMessage(1);
            }
        }, 30000);
    }

}
