package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * A float-menu screen that shows a title and a text, closed with its button.
 */
public abstract class CSTextDialog extends BaseFloatDialog {
    private final String title;
    protected TextView content;
    private View ok;

    /**
     * Subclasses fill content in processLogic, which runs after findViewById has set it.
     */
    public CSTextDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_text");
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById("cs_text_title")).setText(title);
        content = findViewById("cs_text_content");
        ok = findViewById("cs_text_ok");
    }

    @Override
    protected void setListener() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onOk runs before dismiss, so a subclass acts while the dialog is still showing.
                onOk();
                dismiss();
            }
        });
    }

    /** What the button does before the screen closes. */
    protected void onOk() {
    }

    /** A saved value, or "" when there is none. */
    protected String saved(String key) {
        // The string default makes this a string lookup. A key saved under another type would
        // throw ClassCastException here.
        return String.valueOf(SharedPreferenceUtil.getPreference(getContext(), key, ""));
    }
}
