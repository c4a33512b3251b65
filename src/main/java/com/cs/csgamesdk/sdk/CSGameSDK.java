/*
 * Fronts the channel SDK as one process-wide object whose state lives mostly in public static
 * fields: the game params, the context, the user name sent with requests, the logout listener and
 * the check handler. init should come first, because api() takes game_id from mGameParams and
 * sends "" before it is set. Every server call builds its parameters with api(m, c, a), posts them
 * to API_URL through CSGameSDKMasterAsyTask, and gets its answer on the main thread. login keeps
 * the session id its dialogs return, checkLogin and logout send that id, and logout and onDestroy
 * cancel the periodic check.
 */
package com.cs.csgamesdk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.pay.CSPayment;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.AutoLoginDialog;
import com.cs.csgamesdk.widget.CSGameUpdateDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.LoginDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The channel SDK: start-up (with the update it may name), device report, login (auto-login with the
 * last account), the periodic check that the login may go on, pay, role reports, logout and quit.
 */
public class CSGameSDK {
    /** The channel server's API. */
    public static final String API_URL = "https://sdk-api.example/api.php";
    /**
     * Sent as sdk_version with every request that api() builds.
     */
    public static final String SDK_VERSION = "2.1.8";
    /** How often checkLogin asks the server whether this login may go on. */
    public static final long CHECK_INTERVAL = 60 * 1000;

    /**
     * Set by init; api() reads it for game_id, and init's answer writes developerServer back into
     * it.
     */
    public static GameParams mGameParams;
    public static String userName;
    public static LogoutListener listener;
    /**
     * Overwritten by both init and login; checkLogin's requests use whichever context was stored
     * last.
     */
    public static Context mContext;
    /**
     * BaseFloatDialog.dismiss resets this to false whenever a float screen closes.
     */
    public static boolean isCSFloatDialogShowing;
    public static boolean showRedPoint;
    /**
     * Created lazily on the main looper by checkLogin; stopCheck tests for null, since it stays
     * null until then.
     */
    public static Handler mainThreadCheckHandler;
    /**
     * The pending check: each run reposts this same object, so removing this reference is what
     * stops the loop.
     */
    public static Runnable checkTimeRunnable;

    private static final CSGameSDK instance = new CSGameSDK();
    /**
     * Unlike the static state this is an instance field: login's wrapper sets it, checkLogin and
     * logout send it, and logout clears it.
     */
    private String sessionId;

    /** Told when the server ends this login, or the player switches account. */
    public interface LogoutListener {
        void onLogout();
    }

    public static CSGameSDK defaultSDK() {
        return instance;
    }

    /** Keeps the activity and the game's params, and asks the channel server for its start-up answer. */
    public void init(final Activity activity, GameParams params) {
        // Both are static, so a later init replaces them; the activity is kept for later requests.
        mContext = activity;
        mGameParams = params;
        // api() runs after mGameParams is assigned above, so game_id here is taken from the
        // caller's params.
        Map<String, Object> map = api("Sdk", "Init", "index");
        map.put("referer", params.getReferer());
        map.put("channel", getChannel(activity));
        // No loading text, so the start-up request runs with no dialog.
        CSGameSDKMasterAsyTask.newInstance().doPost(activity, API_URL, map, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not JSON or has no "data" object throws and is caught below,
                    // leaving the game params unchanged.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // optString gives "" for a missing key, so developerServer becomes "" rather
                    // than null.
                    mGameParams.setDeveloperServer(data.optString("developerServer"));
                    JSONObject update = data.optJSONObject("update");
                    // The update dialog appears only when the answer holds an update object, and
                    // its message is saved under cs_upgrade_message before the dialog shows.
                    if (update != null) {
                        SharedPreferenceUtil.savePreference(activity, "cs_upgrade_message", update.optString("message"));
                        CSGameUpdateDialog dialog = new CSGameUpdateDialog(activity);
                        // optInt gives 0 for a missing status; CSGameUpdateDialog decides what
                        // each value means.
                        dialog.setStatus(update.optInt("status"));
                        dialog.setFileUrl(update.optString("url"));
                        dialog.show();
                    }
                } catch (Exception e) {
                    Log.e("CSGameSDK", "start-up answer: " + e);
                }
            }

            @Override
            public void onCancel() {
                Log.e("CSGameSDK", "no start-up answer");
            }
        });
    }

    /** Reports the device (time, operator, resolution, ids) to the channel server. */
    public void dataActive(Activity activity) {
        // The time and the device values come from the shared DeviceManager, the oaid from its
        // static getter, and the model from Build.MODEL.
        DeviceManager dm = DeviceManager.getInstance();
        Map<String, Object> map = api("Sdk", "Device", "active");
        map.put("time", dm.getTime());
        map.put("operators", dm.getOperators(activity));
        map.put("resolution", dm.getResolution(activity));
        map.put("oaid", DeviceManager.getOaid());
        map.put("imei", dm.getImei(activity));
        map.put("model", android.os.Build.MODEL);
        // Fire-and-forget: logOnly only logs the answer or its absence, so the caller never learns
        // whether the report arrived.
        CSGameSDKMasterAsyTask.newInstance().doPost(activity, API_URL, map, null, false, logOnly("dataActive"));
    }

    public void setOnLogoutListener(LogoutListener logoutListener) {
        listener = logoutListener;
    }

    /** The channel named in the manifest's CHANNEL meta-data, or "". */
    public String getChannel(Context context) {
        try {
            // GET_META_DATA is needed, otherwise metaData comes back null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing CHANNEL key into "null", not ""; a numeric value
            // comes back as its digits.
            return ai.metaData == null ? "" : String.valueOf(ai.metaData.get("CHANNEL"));
        } catch (Exception e) {
            // A package that cannot be found, or any other failure, gives "".
            return "";
        }
    }

    /**
     * With a saved last account and auto-login on, AutoLoginDialog logs it in; else LoginDialog asks.
     */
    public void login(Context context, final CSCallback<LoginResponse> callback) {
        // Replaces the context stored by init, so later check requests use this one.
        mContext = context;
        // Wraps the caller's callback so the session id is captured before the game hears of
        // success; both dialogs get this wrapper rather than the raw callback.
        CSCallback<LoginResponse> session = new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int responseCode, LoginResponse data) {
                // Stored before forwarding, so a game that calls checkLogin inside its onSuccess
                // already sends the new id.
                sessionId = data.getSessionId();
                callback.onSuccess(responseCode, data);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        };
        Account last = null;
        // The last account is stored as a JSON string, and the default "" means none is saved.
        String saved = (String) SharedPreferenceUtil.getPreference(context, "cs_last_account", "");
        if (!TextUtils.isEmpty(saved)) {
            // fastjson maps the saved JSON to an Account; this happens only when the string is
            // non-empty.
            last = JSON.parseObject(saved, Account.class);
        }
        // Auto-login defaults to on, so when no is_auto_login value is saved a saved account goes
        // straight to AutoLoginDialog; the cast expects the stored value to be a Boolean.
        if (last != null && (Boolean) SharedPreferenceUtil.getPreference(context, "is_auto_login", true)) {
            AutoLoginDialog dialog = new AutoLoginDialog(context);
            dialog.setLastLoginAccount(last);
            dialog.setCallback(session);
            dialog.show();
        } else {
            // LoginDialog receives the last account as well, which is null when nothing is saved.
            LoginDialog dialog = new LoginDialog(context);
            dialog.setLastLoginAccount(last);
            dialog.setCallback(session);
            dialog.show();
        }
    }

    /**
     * Asks the server every CHECK_INTERVAL whether this login may go on; when it may not, the logout
     * listener is told.
     */
    public void checkLogin() {
        // Made once and reused, bound to the main looper so each check starts on the UI thread.
        if (mainThreadCheckHandler == null) {
            mainThreadCheckHandler = new Handler(Looper.getMainLooper());
        }
        // Drops any check still waiting in the queue before the new one replaces it; a check whose
        // request is already in flight is not affected.
        mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
        checkTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // self lets the async callback repost this same runnable, which keeps it the
                // object that stopCheck removes.
                final Runnable self = this;
                Map<String, Object> map = api("User", "Login", "check");
                // userName and sessionId are read at each run, so the current values are sent
                // rather than those at scheduling time.
                map.put("username", userName);
                map.put("session_id", sessionId);
                CSGameSDKMasterAsyTask.newInstance().doPost(mContext, API_URL, map, null, false, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        // Only status "1" keeps the loop going; any other status stops
                        // rescheduling, clears userName and tells the listener.
                        if ("1".equals(JSON.parseObject(response).getString("status"))) {
                            mainThreadCheckHandler.postDelayed(self, CHECK_INTERVAL);
                        } else {
                            // sessionId is left as it is; only userName is cleared before the
                            // listener runs.
                            Log.e("CSGameSDK", "login ended by the server: " + response);
                            userName = null;
                            if (listener != null) {
                                listener.onLogout();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A failed request does not count as a logout, and the check is tried
                        // again after another interval.
                        mainThreadCheckHandler.postDelayed(self, CHECK_INTERVAL);
                    }
                });
            }
        };
        // The first check runs one interval after this call, and each later one 60,000 ms after
        // the previous answer, so the period is one minute plus the request time.
        mainThreadCheckHandler.postDelayed(checkTimeRunnable, CHECK_INTERVAL);
    }

    /** Ends the session on the server, stops the check, then tells the listener. */
    public void logout(Context context, final AccountManagerFragment.AccountManagerListener logoutListener) {
        // The map takes userName and sessionId before they are cleared below, so the server still
        // receives them.
        Map<String, Object> map = api("User", "Login", "logout");
        map.put("username", userName);
        map.put("session_id", sessionId);
        // The check stops and local state clears before the server answers, so the SDK counts as
        // logged out even if the request fails.
        stopCheck();
        userName = null;
        sessionId = null;
        CSGameSDKMasterAsyTask.newInstance().doPost(context, API_URL, map, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // The listener hears the same on success as on failure, below.
                logoutListener.onLogoutListener();
            }

            @Override
            public void onCancel() {
                // A failed logout request reaches the game just like a successful one.
                logoutListener.onLogoutListener();
            }
        });
    }

    /** Asks the player: quit answers onSuccess, cancel onFailure. */
    public void quit(Context context, final CSCallback<String> callback) {
        // Not cancelable, so a back press or an outside tap cannot close it and the player has to
        // pick one of the two buttons.
        new AlertDialog.Builder(context).setTitle("确定退出游戏？").setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Response code 0 with the data "quit"; the SDK itself does nothing to end
                        // the game.
                        callback.onSuccess(0, "quit");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure();
                    }
                }).show();
    }

    /**
     * Sends the order to the channel server, then hands the server's order to payment: onSuccess
     * carries the order id once paid, onFailure when the order or the payment fails.
     */
    public void doPay(final Activity activity, CSGamePayInfo info, final CSCallback<String> callback) {
        Map<String, Object> map = api("Pay", "Order", "create");
        map.put("username", info.getUserName());
        map.put("total_fee", info.getTotal_fee());
        map.put("body", info.getBody());
        map.put("server", info.getServer());
        map.put("server_name", info.getServer_name());
        map.put("role_name", info.getRoleName());
        map.put("game", info.getGame());
        map.put("extra_info", info.getExtra_info());
        // Kept so that payment charges the same amount the order was created with.
        final String amount = info.getTotal_fee();
        // The loading text shows a non-cancelable progress dialog until the order answer arrives.
        CSGameSDKMasterAsyTask.newInstance().doPost(activity, API_URL, map, "正在创建订单...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // A missing or empty order_id reports failure without starting payment.
                final String orderId = JSON.parseObject(response).getString("order_id");
                if (TextUtils.isEmpty(orderId)) {
                    callback.onFailure();
                    return;
                }
                // Payment gets the server's order id, and the same id goes back to the game on
                // success.
                CSPayment.pay(activity, orderId, amount, new CSPayment.PayListener() {
                    @Override
                    public void onResult(boolean paid) {
                        if (paid) {
                            callback.onSuccess(0, orderId);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // No answer from the order request counts as a failed payment.
                callback.onFailure();
            }
        });
    }

    /** Reports the role entering the game's server. */
    public void enterdata(Activity activity, Entrydata data) {
        // Same fields as reportRole, sent to action "enter" with an empty type.
        CSGameSDKMasterAsyTask.newInstance().doPost(activity, API_URL, role("enter", "", data), null, false, logOnly("enterdata"));
    }

    /** Reports a role event: "create", "enter" or "levelup". */
    public void reportRole(Activity activity, String type, Entrydata data) {
        // type is passed through unchecked; this goes to action "report", whereas enterdata uses
        // "enter".
        CSGameSDKMasterAsyTask.newInstance().doPost(activity, API_URL, role("report", type, data), null, false, logOnly("reportRole " + type));
    }

    /**
     * Builds the Sdk/Role map for action a: userName comes from the static field and every role
     * value is copied from data as given, so a null data throws NullPointerException.
     */
    private static Map<String, Object> role(String a, String type, Entrydata data) {
        Map<String, Object> map = api("Sdk", "Role", a);
        map.put("username", userName);
        map.put("type", type);
        map.put("role_id", data.getRoleId());
        map.put("role_name", data.getRoleName());
        map.put("level", data.getLevel());
        map.put("vip", data.getVipLevel());
        map.put("power", data.getPower());
        map.put("first_recharge", data.getFirstRecharge());
        map.put("total_recharge", data.getTotalRecharge());
        map.put("server", data.getZoneId());
        map.put("server_name", data.getZoneName());
        map.put("role_ctime", data.getRoleCTime());
        map.put("cp_sign", data.getCpSign());
        map.put("cp_timestamp", data.getCpTimestamp());
        map.put("cp_sign_mode", data.getCpSignMode());
        return map;
    }

    /** Tells the channel server the player went online (entered a server) or offline. */
    public void gameOnline(Context context, boolean online) {
        Map<String, Object> map = api("Sdk", "Role", "online");
        map.put("username", userName);
        // Sent as 1 or 0 rather than as a boolean.
        map.put("online", online ? 1 : 0);
        CSGameSDKMasterAsyTask.newInstance().doPost(context, API_URL, map, null, false, logOnly("gameOnline"));
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
        // Stops the check so no further requests run after the game is destroyed, then hides the
        // float ball.
        stopCheck();
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    /**
     * Does nothing before the first checkLogin, while the handler is null; it removes only a
     * pending run, not a request already in flight.
     */
    private void stopCheck() {
        if (mainThreadCheckHandler != null) {
            mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
        }
    }

    /** A request to the channel API's m/c/a, with the game id and SDK version. */
    public static Map<String, Object> api(String m, String c, String a) {
        // A new HashMap on each call so callers can add keys; for example api("Sdk", "Init",
        // "index") gives m=Sdk, c=Init and a=index, plus game_id ("" before init) and sdk_version.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("m", m);
        map.put("c", c);
        map.put("a", a);
        map.put("game_id", mGameParams == null ? "" : mGameParams.getGameId());
        map.put("sdk_version", SDK_VERSION);
        return map;
    }

    /**
     * Package-private callback for fire-and-forget calls: answers go to the info log, failures to
     * the error log, and the caller receives nothing.
     */
    static CSMasterHttpCallBack logOnly(final String what) {
        return new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.i("CSGameSDK", what + ": " + response);
            }

            @Override
            public void onCancel() {
                Log.e("CSGameSDK", what + ": no answer");
            }
        };
    }
}
