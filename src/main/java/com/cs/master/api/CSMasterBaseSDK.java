package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

    protected CSMasterSDKConfigInfo configInfo;
    protected Activity mActivity;
    protected long startTime;
    protected CSScreenCapturer screenCapturer;

    public void initGameActivity(Activity activity, CSMasterInitCallBack callBack) {
        loadConfig(activity);
    }

    @Deprecated
    public void initGameActivity(Activity activity) {
        loadConfig(activity);
    }

    private void loadConfig(Activity activity) {
        mActivity = activity;
        configInfo = ConfigUtil.loadConfig(activity, getConfigKeys());
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    public void setScreenCapturer(CSScreenCapturer capturer) {
        screenCapturer = capturer;
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        LogUtil.i("login " + getChannelName());
    }

    /**
     * Posts the channel's login (its map, the channel name and the game id) to the master server, off
     * the main thread, and answers on the main thread with the master user or the server's error.
     */
    public void onGotUserInfo(final Activity activity, final String channelName, final Map<String, String> info,
                              final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String gameId = ConfigUtil.getAppgameAppId(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CSMasterGotUserInfo user = null;
                CSMasterErrorInfo error;
                try {
                    StringBuilder form = new StringBuilder("channel=" + URLEncoder.encode(channelName, "UTF-8") + "&game_id=" + gameId);
                    for (Map.Entry<String, String> e : info.entrySet()) {
                        form.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    JSONObject json = new JSONObject(post(CSMasterHttp.URL_LOGIN, form.toString()));
                    error = new CSMasterErrorInfo(json.optInt("code", -1), json.optString("msg"));
                    JSONObject data = json.optJSONObject("data");
                    if (error.getErrorCode() == 0 && data != null) {
                        user = new CSMasterGotUserInfo(data.getString("username"), data.optInt("age"),
                                data.optString("extra"), data.optBoolean("register"));
                    }
                } catch (Exception e) {
                    error = new CSMasterErrorInfo(-100104, "网络异常:" + e.getMessage());
                }
                final CSMasterGotUserInfo got = user;
                final CSMasterErrorInfo failed = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (got != null) {
                            callBack.onSuccess(got);
                        } else {
                            callBack.onFailed(failed);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> callBack) {
        startTime = System.currentTimeMillis();
    }

    /**
     * True once PAY_INTERVAL has passed since the pay that began at startTime.
     */
    public boolean timeOut(long startTime) {
        return System.currentTimeMillis() - startTime >= PAY_INTERVAL;
    }

    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo userInfo) {
        LogUtil.i("submitUserInfo " + action + " role " + userInfo.getRoleId());
    }

    public abstract void logout(Context context, CSMasterCallBack<String> callBack);

    public abstract void quit(Context context, CSMasterQuitCallBack callBack);

    public void destroySDK(Context context) {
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

    public abstract String[] getConfigKeys();

    public abstract String getPlatformVersion();

    public abstract boolean hadPlatformQuitUI();
}
