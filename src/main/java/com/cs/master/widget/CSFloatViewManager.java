/*
 * Singleton that remembers the logged-in user and owns at most one name tag attached to an
 * activity's decor view. showFloatView removes any previous tag before adding a new one.
 * hideFloatView detaches the tag from whatever parent holds it.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.master.entity.user.CSMasterGotUserInfo;

/**
 * Keeps the logged-in master user and shows the master float view (a plain tag with the user's name)
 * over the game's activity.
 */
public class CSFloatViewManager {
    private static final CSFloatViewManager instance = new CSFloatViewManager();
    private CSMasterGotUserInfo userInfo;
    private TextView floatView;

    public static CSFloatViewManager getInstance() {
        return instance;
    }

    public void setCSMasterGotUserInfo(CSMasterGotUserInfo info) {
        userInfo = info;
    }

    public void showFloatView(Activity activity) {
        // Removing first stops repeated calls from stacking several tags.
        hideFloatView();
        // Nothing is shown until setCSMasterGotUserInfo has stored a user.
        if (activity == null || userInfo == null) {
            return;
        }
        floatView = new TextView(activity);
        floatView.setText(userInfo.getUserName());
        floatView.setTextColor(Color.WHITE);
        // ARGB colour whose top byte is alpha, so the blue is partly see-through.
        floatView.setBackgroundColor(0xCC1E6FD9);
        // Padding is given in pixels, not density units.
        floatView.setPadding(12, 6, 12, 6);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, lp);
    }

    public void hideFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the view had no parent, so the next show starts fresh.
        floatView = null;
    }
}
