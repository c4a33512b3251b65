package com.cs.csgamesdk.ui;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ShareUtils;

/**
 * Sharing (from the float menu, say): the share popup with the given text, or an invitation to the
 * game.
 */
public class CSShareDialog {
    private final Context context;
    private final String text;

    /**
     * from is accepted but neither stored nor used.
     */
    public CSShareDialog(Context context, String text, String from) {
        this.context = context;
        this.text = text;
    }

    public void show() {
        // Without game parameters the invitation names an empty title instead of failing. A
        // non-empty text is shared exactly as given.
        String game = CSGameSDK.mGameParams == null ? "" : CSGameSDK.mGameParams.getGame();
        ShareUtils.showSharUI(context, TextUtils.isEmpty(text) ? "我在玩《" + game + "》，快来一起玩吧！" : text);
    }
}
