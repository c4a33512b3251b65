/*
 * Base for the float menu's dialogs: the constructor applies the MyDialogStyle theme found by
 * name, onCreate drops the title bar and then runs the four subclass hooks in a fixed order, and
 * dismiss brings the float ball back. The string overloads of findViewById and setContentView
 * resolve resource names through ResourceUtil, so subclasses work with names rather than R ids.
 */
package com.cs.csgamesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;

/**
 * The float menu's screens ("MyDialogStyle"): onCreate loads the layout, finds the views, sets the
 * listeners and fills in the data. When one closes, the float ball comes back.
 */
public abstract class BaseFloatDialog extends Dialog {

    public BaseFloatDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before loadLayout sets any content, since a window feature cannot be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Order matters: views exist only after loadLayout, and the listeners and data hooks need
        // the views found in the step before.
        loadLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(String name) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) findViewById(ResourceUtil.getId(getContext(), name));
    }

    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends up here, so however the dialog closes the flag is cleared and
        // the ball shown.
        super.dismiss();
        CSGameSDK.isCSFloatDialogShowing = false;
        FloatMenuManager.getInstance().showFloatMenu();
    }
}
