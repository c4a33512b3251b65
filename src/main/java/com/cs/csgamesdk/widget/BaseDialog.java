package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * The SDK's dialogs: AbsDialog sizes the window, then initViews runs the four steps each dialog
 * fills in: load the layout, find the views, set the listeners, fill in the data.
 */
public abstract class BaseDialog extends AbsDialog implements View.OnClickListener {

    /** A centred dialog; its size is AbsDialog's for the screen. */
    public BaseDialog(Context context, float scale) {
        super(context);
    }

    public BaseDialog(Context context, boolean matchParent) {
        super(context, matchParent);
    }

    @Override
    protected void initViews() {
        // Order matters: views exist only after the layout, listeners need the views, and
        // processLogic may fill them.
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
        // The cast to T is unchecked. A view of another type fails with ClassCastException where
        // the caller assigns it, not here.
        return (T) findViewById(ResourceUtil.getId(getContext(), name));
    }

    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }
}
