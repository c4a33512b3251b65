/*
 * Dialog that shows the user's name above two buttons. A click closes the dialog and then passes
 * that button's msg string to the listener set through setOnDismissListener2.
 */
package com.lib.csmaster.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.master.entity.user.CSMasterGotUserInfo;

/**
 * Shows the user's name with two choices, "reLogin" and "logout"; each closes the dialog and tells
 * the listener which was chosen.
 */
public class TestDialog extends Dialog {
    private OnDismissListener listener;

    public interface OnDismissListener {
        void onDismiss(String msg);
    }

    private TestDialog(Context context, CSMasterGotUserInfo userInfo) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        // A null user shows an empty name instead of failing.
        name.setText(userInfo == null ? "" : userInfo.getUserName());
        root.addView(name);
        // The first string is the visible label; the second is what the listener receives.
        root.addView(choice(context, "重新登录", "reLogin"));
        root.addView(choice(context, "注销", "logout"));
        setContentView(root);
    }

    private Button choice(Context context, String text, final String msg) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(msg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onDismiss(msg);
                }
            }
        });
        return button;
    }

    public static TestDialog createDialog(Context context, CSMasterGotUserInfo userInfo) {
        return new TestDialog(context, userInfo);
    }

    /**
     * Kept apart from Dialog's own dismiss listener: only the two buttons call it, so back presses
     * and outside taps never reach it.
     */
    public TestDialog setOnDismissListener2(OnDismissListener listener) {
        this.listener = listener;
        return this;
    }
}
