/*
 * Shows the current account name and the saved account_cancellation_url value as the text of a
 * CSTextDialog with a fixed title.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;

import com.cs.csgamesdk.sdk.CSGameSDK;

/**
 * The account and where to cancel it.
 */
public class CSAccountSecurity extends CSTextDialog {

    public CSAccountSecurity(Context context) {
        super(context, "账号安全");
    }

    @Override
    protected void processLogic() {
        // userName is read when the text is filled in, and a null name prints as "null".
        content.setText("账号：" + CSGameSDK.userName + "\n注销账号：" + saved("account_cancellation_url"));
    }
}
