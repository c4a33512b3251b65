/*
 * Links this game activity to the CSMaster SDK for login, account switching, payment, role
 * reporting and quitting. onCreate starts SDK init. On success, initGame sets up crash reporting,
 * native and message handling, stores a preset username and enters the game. onGetUserName then
 * sees that preset and opens an SDK login. The login and switch callbacks store the SDK username
 * in APPData and an adult flag in the base config. handleMsg routes game messages to apiPay and
 * apiUserInfo, which read that shared username, and lifecycle, permission and result callbacks are
 * passed on to the SDK.
 */
package com.sh.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cs.master.api.CSScreenCapturer;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.MD5;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.sh.activity.MainVersionActivity;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.MessageManager;
import com.sh.utils.GameTool;
import com.tencent.bugly.crashreport.CrashReport;

public class MainActivity extends MainVersionActivity {
    private CSMasterSDK masterSDK;
    /**
     * Written only by the two init callbacks in onCreate: true after onInitSucces and false after
     * onInitFail.
     */
    private Boolean isInitOK = false;

    /**
     * Registered in onCreate as the float view's switch-account listener. A successful switch
     * replaces the stored user and enters the game again with that user.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallback = new CSMasterCallBack<CSMasterGotUserInfo>() {
        @Override
        public void onFailed(CSMasterErrorInfo errorInfo) {
            switch (errorInfo.getErrorCode()){
                case -1000103://用户失效
                    LogUtil.i("登陆失败MasterError.CODE_USER_INVALID返回,请厂商在收到此返回时把游戏退出到首页，否则测试不会通过，谢谢合作！");
                    // For an invalid user, the game is entered again first. The fresh login that
                    // follows reports to loginCallBack, not to this listener.
                    enterGame();
                    masterSDK.login(MainActivity.this,loginCallBack);
                    break;
                case -100102://正在登录
                    LogUtil.i("正在登陆");
                    return;
                case -100101://用户取消
                    LogUtil.i("登陆取消");
                    // A cancel before the game has been entered leaves nothing to show, so the
                    // activity finishes and the process exits. After entry, a cancel is ignored.
                    if(!hasEnterGame){
                        finish();
                        System.exit(0);
                    }
                    return;
                default:
                    LogUtil.tips("其它异常:"+errorInfo.getErrorCode()+",msg:"+errorInfo.getErrorMsg());
                    break;
            }
            // This runs after the re-login in the first case and after other errors. A login in
            // progress or a cancel keeps the name, as the player stays logged in.
            APPData.getInstance().setUsername(null);
        }
        @Override
        public void onSuccess(CSMasterGotUserInfo callbackInfo) {
            //切换账号成功，更新当前登录用户信息
            initUserInfo(callbackInfo);
            enterGame();
        }
    };

    /**
     * Used by every login call: from onGetUserName, from an invalid user in the switch handler,
     * and from a cancelled quit dialog before entry.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> loginCallBack = new CSMasterCallBack<CSMasterGotUserInfo>() {
        @Override
        public void onSuccess(CSMasterGotUserInfo callbackInfo) {
            //登录成功，返回登录用户的user数据
            LogUtil.tips("登录成功");
            initUserInfo(callbackInfo);
            enterGame();
        }

        @Override
        public void onFailed(CSMasterErrorInfo errorInfo) {
            // The username is cleared on every failure, so onGetUserName will ask for a login
            // again the next time it runs.
            APPData.getInstance().setUsername(null);
            //用户取消登陆时不提示，其余错误打印提示
            if(!hasEnterGame && errorInfo.getErrorCode()!=-100101){
                LogUtil.tips(errorInfo.getErrorMsg());
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the value is already in place during the parent's own
        // creation step.
        isDoubleBackFinish=false;
        super.onCreate(savedInstanceState);
        masterSDK=CSMasterSDK.getInstance();
        // Game setup waits for the success callback. If init fails, initGame never runs and the
        // activity stays without a user.
        masterSDK.initGameActivity(this,new CSMasterInitCallBack() {
            @Override
            public void onInitSucces(int code, String msg) {
                Log.e("tag","初始化成功 code:"+code+" msg:"+msg);
                isInitOK=true;
                initGame();
            }
            @Override
            public void onInitFail(int code, String msg) {
                Log.e("tag","初始化失败 code:"+code+" msg:"+msg);
                isInitOK=false;
            }
        });
        masterSDK.onCreate(this);

        masterSDK.setFloatViewSwitchAccountListener(this, switchCallback);

        // Gives the SDK a way to take a screenshot of this activity's whole window.
        masterSDK.setScreenCapturer(new CSScreenCapturer() {
            @Override
            public Bitmap caputureImage() {
                View decorview = getWindow().getDecorView();
                decorview.setDrawingCacheEnabled(true);
                decorview.buildDrawingCache();
                // Cuts a bitmap from the decor view's drawing cache at the view's measured width
                // and height. The cache is then turned off and destroyed so it is not kept between
                // captures.
                Bitmap bitmap = Bitmap.createBitmap(decorview.getDrawingCache(), 0,0, decorview.getMeasuredWidth(), decorview.getMeasuredHeight());
                decorview.setDrawingCacheEnabled(false);
                decorview.destroyDrawingCache();
                return bitmap;

            }
        });
    }

    /**
     * Runs only from the SDK init success callback, so crash reporting, native setup, message
     * handling and the version request all follow a working SDK.
     */
    private void initGame(){
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initNativeAndroid();
        MessageManager.getInstance().init(this);
        getCutoutInfor();
        GameTool.getInstance().requsetBaseVersion(msgHandler);
        // The preset name marks the game as having no real login yet. enterGame then leads to
        // onGetUserName, which sees this name and opens the SDK login instead of going on.
        APPData.getInstance().setUsername("ceshi");
        enterGame();
    }
    //初始化用户信息,登录成功后调用
    private void initUserInfo(CSMasterGotUserInfo baseUserInfo){
        LogUtil.i("登录成功:"+baseUserInfo.getUserName());
        // Age 0 gives 0 (guest), age 16 gives 2 (minor) and age 30 gives 1 (adult).
        int isAdult =0;
        int age = baseUserInfo.getAge();
        if(age==0)isAdult=0;//游客
        else isAdult=age<18?2:1;//未成年，成年
        APPData.getInstance().setUsername(baseUserInfo.getUserName());
        // Stores the flag in the shared base config, where later game config reads can pick it up.
        APPConfig.getInstance().getBaseConfig().add("is_adult",isAdult);
    }


    /**
     * The parent handles every message first. Codes are matched without regard to case, and any
     * code not listed here is handled only by the parent. Both 1001 and 1006 report entering a
     * server.
     */
    public void handleMsg(String msg,String param){
        super.handleMsg(msg,param);
        if(msg.equalsIgnoreCase("1007")){//支付
            apiPay(param);
        }else if(msg.equalsIgnoreCase("1005")){//升级
            apiUserInfo(param,CSMasterGameAction.LEVEL_UP);
        }else if(msg.equalsIgnoreCase("1004")){//创建角色
            apiUserInfo(param,CSMasterGameAction.CREATE_ROLE);
        }else if(msg.equalsIgnoreCase("1001")||msg.equalsIgnoreCase("1006")){//进入场景
            apiUserInfo(param,CSMasterGameAction.ENTER_SERVER);
        }
    }

    public void apiPay(String param){
        JSONConfig data=JSONConfig.parse(param);
        //商品数据
        JSONConfig rechargeCfg=data.getJSONObject("rechargeCfg");
        int productId=0;
        String productName="";
        int amount=0;
        // With no rechargeCfg object, the product id stays 0, the name stays empty and the amount
        // stays 0, and the payment is still sent.
        if(rechargeCfg!=null){
            productId=rechargeCfg.getInt("id");
            productName=rechargeCfg.getString("name");
            amount=rechargeCfg.getInt("rmb");
        }

        String orderId=data.getString("orderId");
        String roleId=data.getString("roleId");
        String roleName=data.getString("roleName");
        int serverId=data.getInt("sid");
        String serverName=data.getString("serverName");
        int level=data.getInt("level");
        int vip=data.getInt("vip");
        // A negative VIP level from the game, such as -1, is sent as 0.
        vip=vip>=0?vip:0;
        int power=data.getInt("power");

        String appName = APPConfig.getInstance().getBaseConfig().getString("gameName");

        CSMasterCpPayInfo cpPayInfo=new CSMasterCpPayInfo();

        CSMasterCpUserInfo.Builder builder = new CSMasterCpUserInfo.Builder();

        builder.setRoleName(roleName)
                .setRoleId(roleId)
                .setUserName(APPData.getInstance().getUsername())//获取登录用户名
                .setGameLevel(level+"")//CP填写的角色等级
                .setVipLevel(vip+"")//CP填写的Vip
                .setZoneId(serverId+"")//CP填写的区号区名
                .setZoneName(serverName)

                .setBalance(amount+"");
        cpPayInfo.setCpUserInfo(builder.build());

        cpPayInfo.setAmount(amount+"");//人民币数量
        // With a ratio of 100, an amount of 6 stands for 600 game coins.
        cpPayInfo.setRatio(100);//游戏币数量是人民币数量的比例
        cpPayInfo.setProductName(productName);//商品名字

        cpPayInfo.setProductId(productId+"");//CP自己的商品Id
        cpPayInfo.setAppName(appName);//CP填写的游戏名
        cpPayInfo.setZoneId(serverId+"");//CP填写的区号
        cpPayInfo.setZoneName(serverName);//CP填写的区名

        // Joins the username, role id and product id with underscores. For example, user abc, role
        // r9 and product 12 give "abc_r9_12".
        cpPayInfo.setExtraData(APPData.getInstance().getUsername()+"_"+roleId+"_"+productId);//透传字段：用户名_角色ID_商品ID
        cpPayInfo.setProductNameNoCount("元宝");//去掉商品数量的商品名字
        cpPayInfo.setCount(1);


        // The result only goes to the log. The success log reads the order id from the returned
        // Bundle under "key_order_id".
        masterSDK.doPayBySDK(this,cpPayInfo,new CSMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                LogUtil.i("支付成功:"+data.get("key_order_id"));
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                LogUtil.tips("支付失败:"+errorInfo.getErrorMsg());
            }
        });
    }


    /**
     * Called for role creation, level-up and server entry. The same JSON fields are read each
     * time, and only the action passed on to the SDK changes.
     */
    public void apiUserInfo(String param,CSMasterGameAction action){
        JSONConfig data=JSONConfig.parse(param);
        int serverId=data.getInt("sid");
        String roleId=data.getString("roleId");
        int level=data.getInt("level");
        int vip=data.getInt("vip");
        int power=data.getInt("power");
        int balance=data.getInt("totalRecharge");
        int roleCTime=data.getInt("createTime");
        int logTime=data.getInt("time");
        String career=data.getString("career");
        String unionName=data.getString("unionName");
        int unionId=data.getInt("unionId");
        String sex=data.getString("sex");
        String roleName=data.getString("roleName");
        String serverName=data.getString("serverName");

        //角色上报签名
        String sign = serverId + roleId + level + vip + power + "0" + balance + roleCTime + logTime + "#" + "YOUR_SIGN_KEY";
        // The fields are joined with no separators, in a fixed order, with a literal "0" after
        // power and "#" before the key. For example, sid 3, role r9, level 10, vip 2, power 500,
        // totalRecharge 60, createTime 1700 and time 1800 give "3r910250006017001800#" plus the
        // key. Changing the order changes the digest.
        String cpsign= MD5.getMD5(sign);

        CSMasterPlatformSubUserInfo.Builder builder= new CSMasterPlatformSubUserInfo.Builder();
        // The guild title, profession id, balance and first recharge are sent as fixed values. The
        // login time is sent as the timestamp in the signature.
        builder.setPower(power)  //CP填写的用户战斗力
                .setProfessionId(0)
                .setProfession(career)  //CP填写的职业
                .setGuildName(unionName)   //CP填写的用户所属公会
                .setGuildId(unionId)   //CP填写的用户所属公会Id
                .setGuildTitleId(0)   //CP填写的用户所属公会中的职位
                .setGuildTitleName("无") //CP填写的用户所属公会中的职位名

                .setGender(sex)  //CP填写的用户性别
                .setUserName(APPData.getInstance().getUsername())  //登录用户名
                .setRoleName(roleName) //CP填写的角色名字
                .setRoleId(roleId) //CP填写的角色ID
                .setGameLevel(level+"") //CP填写的角色等级
                .setZoneId(serverId+"")  //CP填写的区号
                .setZoneName(serverName) //CP填写的区名
                .setBalance("0")  //CP填写的账号的元宝数量
                .setRoleCTime(roleCTime)  //CP填写的用户创建角色的时间
                .setVipLevel(vip+"")   //CP填写的用户Vip
                .setFirstRechargeAmount(0+"")  //CP填写的角色首充额度
                .setTotalRechargeAmount(balance+"")//CP填写的用户总共充值的额度

                .setCpSign(cpsign)
                .setCpTimestamp(logTime)
                .setCpSignMode("2");//签名模式

        // The log call comes after the submit, so it records what was sent.
        masterSDK.submitUserInfo(this,action,builder.build());
        LogUtil.d("测试角色上报:type:"+action+",msg:"+param);
    }


    /**第一次，登录也调这里*/
    @Override
    protected void onGetUserName() {
        // An empty or missing name, or the preset name from initGame, means no SDK login has
        // happened yet. Only a real SDK username lets the parent go on.
        String username=APPData.getInstance().getUsername();
        if(username!=null&&username.length()>0){//不是第一次
            if(!username.equalsIgnoreCase("ceshi")){
                super.onGetUserName();
                return;
            }
        }

        //登录
        masterSDK.login(this,loginCallBack);
    }



    /*==============================生命周期================================*/
    protected void onNewIntent(Intent intent) {
        // The SDK is called after super for new intents, configuration changes and saved state. It
        // is called before super for start, resume, pause, stop and restart.
        super.onNewIntent(intent);
        masterSDK.onNewIntent(this,intent);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        masterSDK.onConfigurationChanged(this,newConfig);
    }
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        masterSDK.onSaveInstanceState(this,outState);
    }
    protected void onStart() {
        masterSDK.onStart(this);
        super.onStart();
    }
    protected void onResume() {
        masterSDK.onResume(this);
        super.onResume();
    }
    protected void onPause() {
        masterSDK.onPause(this);
        super.onPause();
    }
    protected void onStop() {
        masterSDK.onStop(this);
        super.onStop();
    }
    protected void onRestart() {
        masterSDK.onRestart(this);
        super.onRestart();
    }
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, the same order used by the other lifecycle
        // methods that call the SDK before super.
        masterSDK.onDestroy(this);

        super.onDestroy();
    }

    //退出游戏
    public void onBackPressed() {
        // If the platform has its own quit screen, the SDK shows it. Otherwise the game shows its
        // own confirm dialog.
        if(masterSDK.hadPlatformQuitUI()){
            masterSDK.quit(this, new CSMasterQuitCallBack() {
                @Override
                public void quit() {
                    // Shuts down the native side first, then the SDK, then finishes the activity
                    // and ends the process.
                    nativeAndroid.exitGame();
                    LogUtil.i("退出日志:native退出了");
                    masterSDK.destroySDK(MainActivity.this);
                    LogUtil.i("退出日志:native+sdk退出了");
                    finish();
                    System.exit(0);
                }
                @Override
                public void cancel() {
                    //未进入游戏时重新登录
                    if(!hasEnterGame){
                        // Dismissing the platform's quit screen before entering the game opens a
                        // new login, so the player is not left on a screen with no account.
                        masterSDK.login(MainActivity.this,loginCallBack);
                    }
                }
            });
        }else{
            Toast.makeText(this, "使用游戏的退出UI", Toast.LENGTH_LONG).show();
            // The game's own fallback dialog runs the same shutdown steps in the same order.
            // Cancel only closes the dialog.
            new AlertDialog.Builder(this).setTitle("确认退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //退出游戏操作
                    nativeAndroid.exitGame();
                    LogUtil.i("退出日志:native退出了");
                    masterSDK.destroySDK(MainActivity.this);
                    LogUtil.i("退出日志:native+sdk退出了");
                    finish();
                    System.exit(0);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    //返回焦点
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reaches the SDK through getInstance rather than the masterSDK field.
        CSMasterSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to the SDK after the parent has handled them, the same as for
        // onActivityResult below.
        masterSDK.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        masterSDK.onActivityResult(this,requestCode,resultCode,data);
    }
}
