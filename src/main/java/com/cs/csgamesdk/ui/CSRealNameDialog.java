/*
 * Collects a real name and an ID number and submits them, with the current user name, for
 * real-name verification. The dialog's steps set the layout, keep the two input fields, and wire
 * close to dismiss and submit to submit(); processLogic has nothing to fill in. submit() stops
 * with a prompt when either trimmed field is empty, and otherwise posts the request. Status "1"
 * shows success and closes the dialog. Any other status shows the server's msg, and a cancelled
 * request shows a network error; in both cases the dialog stays open for another try.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.Map;

/**
 * Real-name registration: the player's name and id number go to the server.
 */
public class CSRealNameDialog extends BaseFloatDialog {
    private EditText name;
    private EditText idCard;

    public CSRealNameDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_realname");
    }

    @Override
    protected void findViewById() {
        name = findViewById("et_realname_name");
        idCard = findViewById("et_realname_idcard");
    }

    @Override
    protected void setListener() {
        findViewById("btn_realname_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById("btn_realname_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    private void submit() {
        String realName = name.getText().toString().trim();
        String id = idCard.getText().toString().trim();
        // Both fields are checked after trimming, so whitespace-only input counts as missing and
        // nothing is sent.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(id)) {
            CommonUtil.showMessage(getContext(), "请输入姓名和身份证号");
            return;
        }
        Map<String, Object> params = CSGameSDK.api("User", "Index", "realname");
        params.put("username", CSGameSDK.userName);
        params.put("real_name", realName);
        params.put("id_card", id);
        CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), CSGameSDK.API_URL, params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject answer = JSON.parseObject(response);
                if ("1".equals(answer.getString("status"))) {
                    CommonUtil.showMessage(getContext(), "实名认证成功");
                    dismiss();
                } else {
                    // The failure text comes straight from the response's msg field, so the server
                    // decides what the player reads.
                    CommonUtil.showMessage(getContext(), answer.getString("msg"));
                }
            }

            @Override
            public void onCancel() {
                CommonUtil.showMessage(getContext(), "网络异常，请稍后重试");
            }
        });
    }
}
