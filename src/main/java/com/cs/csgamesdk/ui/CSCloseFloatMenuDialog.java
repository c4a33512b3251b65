package com.cs.csgamesdk.ui;

import android.content.Context;

import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * Tells the player the float ball is switched off and how to bring it back; once confirmed, the
 * first-time prompt is done and today's prompt is marked.
 */
public class CSCloseFloatMenuDialog extends CSTextDialog {

    public CSCloseFloatMenuDialog(Context context) {
        super(context, "隐藏悬浮球");
    }

    @Override
    protected void processLogic() {
        content.setText("悬浮球已隐藏，摇一摇手机可重新显示。");
    }

    @Override
    protected void onOk() {
        // false ends the first-time prompt. The time saved next, in milliseconds since the epoch,
        // marks today's prompt.
        SharedPreferenceUtil.savePreference(getContext(), "is_show_close_float_menu_prompt", false);
        SharedPreferenceUtil.savePreference(getContext(), "close_float_mentu_prompt_time", System.currentTimeMillis());
    }
}
