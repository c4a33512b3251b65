package com.cs.csgamesdk.ui;

import android.content.Context;

/**
 * The service hot line and the game's QQ group.
 */
public class CSKefuDialog extends CSTextDialog {

    public CSKefuDialog(Context context) {
        super(context, "客服中心");
    }

    @Override
    protected void processLogic() {
        // A value that was never saved reads as "", which leaves its label bare.
        content.setText("客服电话：" + saved("hotLine_phone_number") + "\nQQ群：" + saved("cs_qq_group_key"));
    }
}
