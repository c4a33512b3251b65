package com.sh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cs.csgamesdk.util.ScrnFitUtil;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.MessageManager;
import com.sh.utils.GameTool;

import engine.GameEngine;

/**
 * The game's activity: loads the client config, runs the game in the engine, answers the game's
 * messages and takes the version server's answer into the app data.
 */
public class MainVersionActivity extends Activity {
    /** The game asks for the user with this message (first time too: then the login runs). */
    public static final String MSG_GET_USER_NAME = "GetUserName";
    /** The shell's answer: the client config, with the user and is_adult. */
    public static final String MSG_RES_USER_NAME = "ResGetUserName";

    /** When set, back must be pressed twice within two seconds to leave. */
    protected boolean isDoubleBackFinish = true;
    protected boolean hasEnterGame = false;
    public GameEngine nativeAndroid;

    /**
     * Bound to the main looper, so the version answer is applied on the UI thread whichever thread
     * sends it.
     */
    protected Handler msgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only the base-version message with a config is taken; any other message is ignored.
            if (msg.what == GameTool.MSG_BASE_VERSION && msg.obj != null) {
                // The data is filled before it is cached, so the cache holds this answer.
                APPData.getInstance().initData((JSONConfig) msg.obj);
                APPData.getInstance().cacheData();
                LogUtil.i("版本信息:base " + APPData.getInstance().getBaseVersion() + ",需要新包:" + APPData.getInstance().checkNeedNewAPP());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging is set up first so the config load can already log.
        LogUtil.init(this);
        APPConfig.getInstance().init(this);
    }

    protected void initNativeAndroid() {
        nativeAndroid = new GameEngine(this);
    }

    /** Puts the screen's notch height into the config as the top margin the game keeps clear. */
    protected void getCutoutInfor() {
        // With no notch the top margin is 0.
        int top = ScrnFitUtil.isExistBang(this) ? ScrnFitUtil.gainBangHeight(this) : 0;
        APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.screenTopMargin, top);
    }

    /** Starts the game (again) from the game directory. */
    protected void enterGame() {
        // The engine's view must be the content before start, so the game draws into the shown
        // view.
        setContentView(nativeAndroid.getRootView());
        nativeAndroid.start(APPConfig.getInstance().getGameDir());
    }

    public void handleMsg(String msg, String param) {
        LogUtil.d("游戏消息:" + msg + "," + param);
        // Matched without regard to case.
        if (MSG_GET_USER_NAME.equalsIgnoreCase(msg)) {
            onGetUserName();
        }
    }

    /** Tells the game the user (with the whole client config); the player is in the game now. */
    protected void onGetUserName() {
        // The config is sent before the flag is set; each request sends it again and sets the flag
        // again.
        MessageManager.getInstance().sendMsg(MSG_RES_USER_NAME, APPConfig.getInstance().getBaseConfig().toString());
        hasEnterGame = true;
    }
}
