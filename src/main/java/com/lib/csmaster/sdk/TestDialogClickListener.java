/*
 * Click handler that builds a TestDialog from the stored context and user info, attaches a
 * listener that receives a message string when the dialog is dismissed, and shows it. The context
 * and user info are fixed when the listener is constructed.
 */
package com.lib.csmaster.sdk;

import android.content.Context;
import android.view.View;

import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.utils.TestDialog;

class TestDialogClickListener implements View.OnClickListener {

    private final Context context;
    private final CSMasterGotUserInfo userInfo;

    @Override
    public void onClick(View v) {
        TestDialog.createDialog(context,userInfo).setOnDismissListener2(new TestDialog.OnDismissListener() {
            @Override
            public void onDismiss(String msg) {
                switch (msg){
                    case "reLogin":

                        break;
                    case "logout":

                        break;
                }
            }
        }).show();
    }

    TestDialogClickListener(Context context, CSMasterGotUserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
    }
}
