/*
 * Connects the master SDK base class to CSGameSDK. Init builds GameParams from config flags. Login
 * passes the CSGameSDK login result through onGotUserInfo before the game sees it. Payment either
 * opens a web pay page or forwards the order to CSGameSDK.doPay. Role submissions are sent on to
 * CSGameSDK reporting and to the analytics utilities. One instance keeps session state in fields:
 * userName is set at login and later read by payment and analytics, and the static TTInited
 * records whether ToutiaoSDKUtil has been initialised; swichpay and channel keep their defaults
 * until onCreate runs.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.BaiduDataUtils;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.KuaishouSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.widget.CSFloatViewManager;
import com.cs.master.widget.CSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterSDK extends CSMasterBaseSDK {

    /**
     * Single instance handed out by getInstance and created on the first call.
     */
    private static CSMasterSDK masterSDk;
    /**
     * Returned by getChannelName, which login passes to onGotUserInfo to tag the user info
     * request.
     */
    private final String CHANNEL_NAME = "9377";
    /**
     * User name from the CSGameSDK login response, sent as "username" in the map given to
     * onGotUserInfo.
     */
    private String ydUserName;
    /**
     * Master-side user name, set only after onGotUserInfo succeeds and replaced by
     * extra.oldUsername when that is non-empty; h5pay and channelPay read it, and submitUserInfo
     * skips all analytics while it is empty.
     */
    private String userName;
    private String gameId;
    private String gameName;
    /**
     * Registered through setFloatViewSwitchAccountListener; the logout listener in ChannelInit
     * reports error -1000103 to it when it is set.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;
    /**
     * Set by both initGameActivity overloads and used as the context for login UI, payment and
     * role reports, so it is null if neither overload has run.
     */
    private Activity sdkActivity;
    private String sessionId;
    private CSMasterInitCallBack initCallBack;
    private String channel;
    private Boolean isRegester = false;
    /**
     * Read from the "switchpay" config key in onCreate; Boolean.valueOf gives true only for "true"
     * in any letter case, so "1" or a missing key leaves channel pay in use.
     */
    private static boolean swichpay = false;
    /**
     * Static flag for ToutiaoSDKUtil readiness: login, logout and a level below the configured
     * grade clear it, and initToutiao or an ENTER_SERVER with no grade configured set it; LEVEL_UP
     * calls roleUpdate only while it is true.
     */
    private static boolean TTInited = false;

    public static CSMasterSDK getInstance() {
        if (masterSDk == null) {
            synchronized (objects) {
                masterSDk = new CSMasterSDK();
            }
        }
        return masterSDk;
    }

    /**
     * onInitSucces is reported only if ChannelInit returns normally; if it throws, the exception
     * is printed and the callback gets neither success nor failure.
     */
    @Override
    public void initGameActivity(Activity activity, CSMasterInitCallBack callBack) {
        super.initGameActivity(activity, callBack);
        sdkActivity = activity;
        initCallBack = callBack;

        try {
            System.out.println("---------9377 sdk start init-------------");
            ChannelInit(activity);
            callBack.onInitSucces(CSCODE_INIT_SUCCESS, CSMSG_INIT_SUCCESS);

            System.out.println("---------9377 sdk end init-------------");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }

    }

    /**
     * Same setup as the callback overload, except that initCallBack is not stored and any
     * exception from ChannelInit reaches the caller.
     */
    @Override
    @Deprecated
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        sdkActivity = activity;
        ChannelInit(activity);
    }

    /**
     * Only the exact string "1" turns on each optional pay or red-bag flag, so a value such as
     * "true" leaves it off. After CSGameSDK init and dataActive, a logout listener is registered
     * that clears TTInited, switches ToutiaoSDKUtil off and notifies switchCallBack.
     */
    private void ChannelInit(Activity activity) {
        Log.e("tag", "initGameActivity");
        GameParams params = new GameParams();
        Log.e("tag", "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        params.setReferer("");
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdkPayReportOpen")) && "1".equals(configInfo.getSdkConfigMap().get("sdkPayReportOpen"))) {
            params.setSdk_pay_report_open(true);
        }
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdk_red_bag_open")) && "1".equals(configInfo.getSdkConfigMap().get("sdk_red_bag_open"))) {
            params.setSdk_red_bag_open(true);
        }
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdk_zhaoshang_alipay_open")) && "1".equals(configInfo.getSdkConfigMap().get("sdk_zhaoshang_alipay_open"))) {
            params.setSdk_zhaoshang_alipay_open(true);
        }
        params.setGameId(configInfo.getSdkConfigMap().get("gameId"));
        params.setGame(configInfo.getSdkConfigMap().get("gameName"));
        Log.e("tag", "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        params.setReferer("");
        CSGameSDK.defaultSDK().init(activity, params);
        CSGameSDK.defaultSDK().dataActive(activity);
        CSGameSDK.defaultSDK().setOnLogoutListener(new CSGameSDK.LogoutListener() {
            @Override
            public void onLogout() {
                // Clearing the flag makes the next ENTER_SERVER or LEVEL_UP at or above the grade
                // run the ToutiaoSDKUtil init again for the new account.
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                if (switchCallBack != null) {
                    switchCallBack.onFailed(new CSMasterErrorInfo(-1000103, "用户失效"));
                    Log.e("tag", "退出账号");
                }
            }
        });
    }

    /**
     * Reads the CSGameSDK channel through mActivity; initToutiao uses it and falls back to
     * "csgame_test" when it is empty.
     */
    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        channel =  CSGameSDK.defaultSDK().getChannel(mActivity);

        try{
            // Boolean.valueOf returns false for null rather than throwing, so a missing key takes
            // the same path as the catch.
            swichpay = Boolean.valueOf(configInfo.getSdkConfigMap().get("switchpay"));
        }catch (Exception e){
            swichpay =false;
        }

    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context,
                                                  CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        switchCallBack = callBack;
    }

    /**
     * Two steps: CSGameSDK login yields username, session id, token and timestamp, then
     * onGotUserInfo exchanges them for master user info; callBack hears only the final outcome or
     * a failure from either step.
     */
    @Override
    public void login(Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        LogUtil.i("1==========login==========");
        LogUtil.i("2==========login==========context:" + (context == null ? "==null" : "not null"));
        CSGameSDK.defaultSDK().login(context, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int responseCode, LoginResponse data) {
                Log.e("tag", "页游平台返回用户名：" + data.getUsername());
                // The float menu appears as soon as the CSGameSDK login succeeds, before master
                // verification has finished.
                FloatMenuManager.getInstance().showFloatMenu(sdkActivity);
                ydUserName = data.getUsername();
                sessionId = data.getSessionId();
                String token = data.getToken();
                String timeStamp = data.getTimestamp();
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("username", ydUserName);
                infoMap.put("session_id", sessionId);
                infoMap.put("token", token);
                infoMap.put("timestamp", timeStamp);
                // Reset at each login so ToutiaoSDKUtil init is decided again by the new account's
                // submitUserInfo calls.
                TTInited = false;
                onGotUserInfo(sdkActivity, getChannelName(), infoMap,
                        new CSMasterCallBack<CSMasterGotUserInfo>() {

                            @Override
                            public void onSuccess(CSMasterGotUserInfo info) {
                                Log.e("tag", "融合返回用户名:" + info.getUserName());
                                userName = info.getUserName();
                                String extraStr = info.getExtra();
                                isRegester = info.getRegister();
                                // With extra {"oldUsername":"abc"}, both the userName field and
                                // info become "abc" before the game is told; malformed JSON is
                                // printed and the master user name is kept.
                                if (!TextUtils.isEmpty(extraStr)) {
                                    try {
                                        JSONObject extra = new JSONObject(extraStr);
                                        if (extra.has("oldUsername") && !TextUtils.isEmpty(extra.getString("oldUsername"))) {
                                            userName = extra.getString("oldUsername");
                                            info.setUserName(extra.getString("oldUsername"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The float view receives the info after any oldUsername
                                // substitution, and CSGameSDK.checkLogin runs only after the
                                // game's callback has returned.
                                CSFloatViewManager.getInstance().setCSMasterGotUserInfo(info);
                                CSFloatViewManager.getInstance().showFloatView(mActivity);
                                callBack.onSuccess(info);
                                CSGameSDK.defaultSDK().checkLogin();
                            }

                            @Override
                            public void onFailed(CSMasterErrorInfo errorInfo) {
                                Log.e("tag", "Get user information faile");
                                callBack.onFailed(errorInfo);
                            }
                        });
            }

            @Override
            public void onFailure() {
                callBack.onFailed(new CSMasterErrorInfo(-100101, "登陆取消"));
                TTInited = false;
            }
        });
    }

    /**
     * If timeOut(startTime) is false the request is dropped with only a log line, and
     * masterPayCallBack is never called.
     */
    @Override
    public void doPayBySDK(Context context, final CSMasterCpPayInfo payInfo,
                           final CSMasterCallBack<Bundle> masterPayCallBack) {
        Log.e("doPayBySDK", "-----doPayBySDK-------");
        if (!timeOut(startTime)) {
            Log.e("libMaster","支付操作频繁");
            return;
        }
        super.doPayBySDK(context, payInfo, masterPayCallBack);
        // With switchpay on, the order goes to the h5 pay page. Otherwise channelPay calls
        // super.doPayBySDK again, so the base pay step runs twice per request through this path.
        if (swichpay) {
            h5pay(payInfo);
        } else {
            channelPay(payInfo, masterPayCallBack);
        }
    }


    /**
     * Appends user, amount, app game id, zone and extra data as query parameters to
     * CSMasterHttp.URL_OFFICIAL and starts CSMasterWebviewActivity with that URL, channel "yyb"
     * and the same fields as a JSON "param" extra. No result goes to the pay callback from here,
     * and a JSONException leaves the page unopened.
     */
    private void h5pay(CSMasterCpPayInfo payInfo){
        try {
            String url = CSMasterHttp.URL_OFFICIAL + "username=" + userName+"&amount="+ payInfo.getAmount()+"&gid="+ ConfigUtil.getAppgameAppId(sdkActivity)+"&_server="+ payInfo.getZoneId()+"&union=1&extra_info="+payInfo.getExtraData()+"&cp=yyb";
            Log.e("libMaster","url:"+url);
            Intent i=new Intent(sdkActivity,CSMasterWebviewActivity.class);
            i.putExtra("url",url);
            i.putExtra("channel","yyb");
            JSONObject param = new JSONObject();
            param.put("userName",userName);
            param.put("amount",payInfo.getAmount());
            param.put("zoneId",payInfo.getZoneId());
            param.put("extra_info",payInfo.getExtraData());
            i.putExtra("param", param.toString());
            sdkActivity.startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the CP order onto CSGamePayInfo, with game name and id taken from config, and passes
     * the result of CSGameSDK.doPay back to the caller: on success the returned string is put
     * under "key_order_id", on failure the error is -100201. payInfo.cpUserInfo must be set
     * because its role name is read.
     */
    public void channelPay(final CSMasterCpPayInfo payInfo,
                           final CSMasterCallBack<Bundle> masterPayCallBack) {
        super.doPayBySDK(sdkActivity, payInfo, masterPayCallBack);
        Log.e("channelPay", "-----doPayBySDK-------");
        CSGamePayInfo info = new CSGamePayInfo();
        info.setTotal_fee(payInfo.getAmount());
        info.setBody(payInfo.getProductName());
        info.setUserName(userName);
        info.setServer(payInfo.getZoneId());
        info.setGame(configInfo.getSdkConfigMap().get("gameName"));
        info.setGameID(configInfo.getSdkConfigMap().get("gameId"));
        info.setServer_name(payInfo.zoneName);
        info.setExtra_info(payInfo.getExtraData());
        info.setRoleName(payInfo.cpUserInfo.getRoleName());

        CSGameSDK.defaultSDK().doPay(sdkActivity, info, new CSCallback<String>() {
            @Override
            public void onSuccess(int responseCode, String data) {
                Log.e("tag", "支付成功：" + data);
                Bundle bundle = new Bundle();
                bundle.putString("key_order_id", data);
                masterPayCallBack.onSuccess(bundle);
            }

            @Override
            public void onFailure() {
                Log.e("tag", "支付失败：");
                masterPayCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
        });
    }


    /**
     * Stores a non-empty zone id under "cs_zone_id" and queues two UI-thread tasks: enterdata only
     * for ENTER_SERVER, and reportRole for create, enter or levelup. It then marks online time for
     * ENTER_SERVER and runs the analytics steps, which need both userName and a zone id.
     */
    @Override
    public void submitUserInfo(final Context context, final CSMasterGameAction action,
                               final CSMasterPlatformSubUserInfo userInfo) {
        super.submitUserInfo(context, action, userInfo);
        if (!TextUtils.isEmpty(userInfo.getZoneId())) {
            SharedPreferenceUtil.savePreference(context, "cs_zone_id", userInfo.getZoneId());
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action == CSMasterGameAction.ENTER_SERVER) {
                    Log.e("tag", "===进入区服===");
                    CSGameSDK.defaultSDK().enterdata(
                            sdkActivity,
                            new Entrydata(userInfo.getRoleId(), userInfo.getRoleName(), userInfo
                                    .getGameLevel(), userInfo.getVipLevel(), userInfo.getPower() + "", userInfo
                                    .getFirstRechargeAmount(), userInfo.getTotalRechargeAmount(), userInfo
                                    .getZoneId(), userInfo.getZoneName(), userInfo.getRoleCTime() + "", userInfo
                                    .getCpSign(), userInfo.getCpTimestamp() + "", userInfo.getCpSignMode()));
                }
            }
        });

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String report_type = "";
                if (action == CSMasterGameAction.CREATE_ROLE) {
                    report_type = "create";
                } else if (action == CSMasterGameAction.ENTER_SERVER) {
                    report_type = "enter";
                } else if (action == CSMasterGameAction.LEVEL_UP) {
                    report_type = "levelup";
                }
                // Actions other than the three mapped ones send no role report.
                if (report_type.equals("")) {
                    return;
                }
                CSGameSDK.defaultSDK().reportRole(
                        sdkActivity,
                        report_type,
                        new Entrydata(userInfo.getRoleId(), userInfo.getRoleName(), userInfo
                                .getGameLevel(), userInfo.getVipLevel(), userInfo.getPower() + "", userInfo
                                .getFirstRechargeAmount(), userInfo.getTotalRechargeAmount(), userInfo
                                .getZoneId(), userInfo.getZoneName(), userInfo.getRoleCTime() + "", userInfo
                                .getCpSign(), userInfo.getCpTimestamp() + "", userInfo.getCpSignMode()));

            }
        });

        if (action == CSMasterGameAction.ENTER_SERVER) {
            // 游戏在线时长
            CSGameSDK.defaultSDK().gameOnline(context, true);
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userInfo.getZoneId())) {
            Log.e("tag","统计提交活跃数据失败");
        } else{
            if (action == CSMasterGameAction.CREATE_ROLE) {
                ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                GismSDKUtil.logCreateRole();
                BaiduDataUtils.onBaiduSdkCreateRole();
                KuaishouSDKUtil.logCreateRole(userInfo.getRoleName());
            } else if (action == CSMasterGameAction.LEVEL_UP) {
                // The game level must be a decimal integer string; any other value makes parseInt
                // throw inside this method.
                GismSDKUtil.logLevelUp(Integer.parseInt( userInfo.getGameLevel() ) );
                KuaishouSDKUtil.logLevelUp(Integer.parseInt( userInfo.getGameLevel() ) );
                BaiduDataUtils.onBaiduSdkUpGrade();
                Log.e("libMaster","grade:"+userInfo.getGameLevel());
                // With grade "30": at level 30 it runs initToutiao, then createRole, then
                // roleUpdate; at 31 it runs initToutiao (which does nothing if already done) and
                // roleUpdate; at 29 it clears TTInited, so no roleUpdate. With no grade set,
                // createRole runs at level 1, and roleUpdate runs only if TTInited was already
                // true.
                String scope =configInfo.getSdkConfigMap().get("grade");
                if (!TextUtils.isEmpty(scope)){
                    if (Integer.valueOf(userInfo.getGameLevel())>=Integer.valueOf(scope)){
                        initToutiao();
                        if (Integer.parseInt(userInfo.getGameLevel())==Integer.parseInt(scope)){
                            ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                        }
                    }else{
                        TTInited=false;
                    }
                }else{
                    if (Integer.valueOf(userInfo.getGameLevel())==1){
                        ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                    }
                }
                if (TTInited){
                    ToutiaoSDKUtil.roleUpdate(Integer.valueOf(userInfo.getGameLevel()));
                }
            } else if (action == CSMasterGameAction.ENTER_SERVER) {
                // On ENTER_SERVER with no grade configured, the flag is set without calling
                // initToutiao, so a later LEVEL_UP sends roleUpdate straight away.
                String scope =configInfo.getSdkConfigMap().get("grade");
                if (!TextUtils.isEmpty(scope)){
                    if (Integer.valueOf(userInfo.getGameLevel())>=Integer.valueOf(scope)){
                        initToutiao();
                    }else{
                        TTInited=false;
                    }
                }else{
                    TTInited=true;
                }
            }
        }
    }

    /**
     * Does nothing while TTInited is true, so repeated calls run ToutiaoSDKUtil.initToutiao at
     * most once until the flag is cleared.
     */
    private void initToutiao() {
        if (!TTInited){
            if (!TextUtils.isEmpty(channel)){
                ToutiaoSDKUtil.initToutiao(mActivity,channel);
                TTInited = true;
            }else{
                ToutiaoSDKUtil.initToutiao(mActivity, "csgame_test");
                TTInited = true;
            }
        }
    }

    /**
     * callBack.onSuccess fires only when CSGameSDK's account manager listener reports a logout; no
     * failure path is wired.
     */
    @Override
    public void logout(Context context, final CSMasterCallBack<String> callBack) {
        CSGameSDK.defaultSDK().logout(context, new AccountManagerFragment.AccountManagerListener() {

            @Override
            public void onLogoutListener() {
                callBack.onSuccess("注销成功");
            }
        });
    }

    /**
     * The CSGameSDK quit result maps onSuccess to quitCallBack.quit and onFailure to cancel.
     */
    @Override
    public void quit(Context context, final CSMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        CSGameSDK.defaultSDK().quit(context, new CSCallback<String>() {

            @Override
            public void onSuccess(int responseCode, String data) {
                quitCallBack.quit();
            }

            @Override
            public void onFailure() {
                quitCallBack.cancel();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        CSGameSDK.defaultSDK().onRequestPermissionsResult(activity, requestCode, permissions,
                grantResults);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        CSGameSDK.defaultSDK().onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        CSGameSDK.defaultSDK().onPause(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        CSGameSDK.defaultSDK().onDestroy(context);
    }

    /**
     * Hides the float menu that login showed and notifies GismSDKUtil of app exit after the base
     * teardown.
     */
    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        FloatMenuManager.getInstance().hideFloatMenu();
        GismSDKUtil.onExitApp();
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    /**
     * Config keys this adapter needs; ChannelInit, onCreate and submitUserInfo read all of them
     * except "appName".
     */
    @Override
    public String[] getConfigKeys() {
        return new String[]{"gameName", "appName", "gameId","grade","switchpay","sdkPayReportOpen","sdk_zhaoshang_alipay_open","sdk_red_bag_open"};
    }

    @Override
    public String getPlatformVersion() {
        return "2.1.7";
    }

    /**
     * Returning true tells the base SDK that exit UI is provided here, which quit does through
     * CSGameSDK.quit.
     */
    @Override
    public boolean hadPlatformQuitUI() {
        return true;
    }

}
