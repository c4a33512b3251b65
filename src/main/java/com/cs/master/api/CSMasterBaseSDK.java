/*
 * Channel adapters extend this base class. initGameActivity records the game's activity and loads
 * config under the keys the subclass names. onGotUserInfo turns a channel's login map into a
 * master user with one POST and reports through the callback. doPayBySDK stamps startTime, which a
 * caller can pass to timeOut to test the pay interval. The lifecycle hooks are empty for
 * subclasses to override, and logout, quit and the identity getters are left abstract.
 */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.CSMasterSDKConfigInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.widget.CSFloatViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What every channel adapter shares: the game's activity, the sdk.properties config, the exchange of
 * a channel login for the master user, the pay interval, and the lifecycle hooks the game forwards.
 */
public abstract class CSMasterBaseSDK {
    public static final int CSCODE_INIT_SUCCESS = 0;
    public static final String CSMSG_INIT_SUCCESS = "初始化成功";
    /** Two pays closer than this are one tap too many. */
    public static final long PAY_INTERVAL = 3000;
    protected static final Object objects = new Object();

    /**
     * Set by loadConfig, so it stays null until initGameActivity has run.
     */
    protected CSMasterSDKConfigInfo configInfo;
    /**
     * The activity given to initGameActivity; null before that call.
     */
    protected Activity mActivity;
    /**
     * Milliseconds at which doPayBySDK last ran; zero before any pay.
     */
    protected long startTime;
    /**
     * Set by setScreenCapturer; null until the game supplies one.
     */
    protected CSScreenCapturer screenCapturer;

    /**
     * Both overloads only record the activity and load the config; a subclass adds its channel's
     * own init on top.
     */
    public void initGameActivity(Activity activity, CSMasterInitCallBack callBack) {
        loadConfig(activity);
    }

    @Deprecated
    public void initGameActivity(Activity activity) {
        loadConfig(activity);
    }

    /**
     * getConfigKeys is called from here, so a subclass must be able to answer it as soon as
     * initGameActivity runs.
     */
    private void loadConfig(Activity activity) {
        mActivity = activity;
        configInfo = ConfigUtil.loadConfig(activity, getConfigKeys());
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    public void setScreenCapturer(CSScreenCapturer capturer) {
        screenCapturer = capturer;
    }

    /**
     * The base version only logs; onGotUserInfo is the shared step a subclass can call with the
     * channel's login result.
     */
    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        LogUtil.i("login " + getChannelName());
    }

    /**
     * Posts the channel's login (its map, the channel name and the game id) to the master server and
     * answers, on the main thread, with the master user or the server's error.
     */
    public void onGotUserInfo(final Activity activity, final String channelName, final Map<String, String> info,
                              final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        // Copied so the caller's map is left untouched; a channel entry named channel or game_id
        // is overwritten by the two puts below.
        Map<String, Object> params = new HashMap<String, Object>(info);
        params.put("channel", channelName);
        params.put("game_id", ConfigUtil.getAppgameAppId(activity));
        CSGameSDKMasterAsyTask.newInstance().doPost(activity, CSMasterHttp.URL_LOGIN, params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Success needs both code 0 and a data object, and a missing code reads as -1.
                    // For example, {"code":0,"data":{"username":"u"}} gives user u with age 0,
                    // extra "" and register false.
                    if (json.optInt("code", -1) == 0 && data != null) {
                        // getString throws when username is absent, and that path ends in the
                        // catch as error -100104.
                        callBack.onSuccess(new CSMasterGotUserInfo(data.getString("username"), data.optInt("age"),
                                data.optString("extra"), data.optBoolean("register")));
                    } else {
                        // The server's own code and msg are passed through; msg is "" when absent.
                        callBack.onFailed(new CSMasterErrorInfo(json.optInt("code", -1), json.optString("msg")));
                    }
                } catch (Exception e) {
                    // This also catches an exception thrown inside callBack.onSuccess, so the
                    // callback can then receive onFailed after onSuccess.
                    callBack.onFailed(new CSMasterErrorInfo(-100104, "登录返回无法解析"));
                }
            }

            @Override
            public void onCancel() {
                // Cancel uses the same code, -100104, as the parse failure; only the message tells
                // them apart.
                callBack.onFailed(new CSMasterErrorInfo(-100104, "网络异常"));
            }
        });
    }

    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> callBack) {
        // An overriding subclass keeps this timestamp only if it calls super.
        startTime = System.currentTimeMillis();
    }

    /**
     * True once PAY_INTERVAL has passed since the pay that began at startTime.
     */
    public boolean timeOut(long startTime) {
        // Example: a pay started at 10,000 ms gives false at 12,999, and true at 13,000, when the
        // difference equals 3000.
        return System.currentTimeMillis() - startTime >= PAY_INTERVAL;
    }

    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo userInfo) {
        // userInfo must be non-null because its role id is read for the log.
        LogUtil.i("submitUserInfo " + action + " role " + userInfo.getRoleId());
    }

    public abstract void logout(Context context, CSMasterCallBack<String> callBack);

    public abstract void quit(Context context, CSMasterQuitCallBack callBack);

    public void destroySDK(Context context) {
        // Only the view is removed; the user stored in CSFloatViewManager stays.
        CSFloatViewManager.getInstance().hideFloatView();
    }

    public void onCreate(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public abstract String getChannelName();

    /**
     * The property names that loadConfig asks ConfigUtil for.
     */
    public abstract String[] getConfigKeys();

    public abstract String getPlatformVersion();

    public abstract boolean hadPlatformQuitUI();
}
