package com.sh.msg;

import com.sh.activity.MainVersionActivity;
import com.sh.log.LogUtil;

import engine.GameEngine;

/**
 * The messages between the shell and the game: the game's go to the activity's handleMsg, the
 * shell's go to the game.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();
    private GameEngine engine;

    public static MessageManager getInstance() {
        return instance;
    }

    public void init(final MainVersionActivity activity) {
        // Also the mark that the game has started: until init runs, sendMsg drops every message
        // with a warning.
        engine = activity.nativeAndroid;
        engine.setGameListener(new GameEngine.GameListener() {
            @Override
            public void onMessage(String msg, String param) {
                // The message is passed straight on; no switch to the main thread is made here.
                activity.handleMsg(msg, param);
            }
        });
    }

    public void sendMsg(String name, String data) {
        if (engine == null) {
            LogUtil.w("游戏未启动,消息未发送:" + name);
            return;
        }
        engine.toGame(name, data);
    }
}
