/*
 * Shows the number saved under hotLine_phone_number in a text dialog titled for VIP service.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;

/**
 * The VIP service line.
 */
public class CSVIPKefuDialog extends CSTextDialog {

    public CSVIPKefuDialog(Context context) {
        super(context, "VIP客服");
    }

    @Override
    protected void processLogic() {
        content.setText("VIP专线：" + saved("hotLine_phone_number"));
    }
}
