/*
 * Collects a player's feedback text and posts it to the SDK's API. onCreate sets the layout and
 * wires the submit button to submit(). submit() rejects blank input with a toast, builds the
 * request from CSGameSDK.api with the stored user name, and posts it through the SDK's async task.
 * The screen finishes only when the response's status is "1"; any other status, or a cancelled
 * request, leaves it open with a message.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.Map;

/**
 * The player's feedback, sent to the server.
 */
public class CSFeedbackActivity extends Activity {
    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "cs_activity_feedback"));
        text = (EditText) findViewById(ResourceUtil.getId(this, "et_feedback"));
        findViewById(ResourceUtil.getId(this, "btn_feedback_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming first means input made only of spaces counts as empty, so no request goes out
        // for it.
        String content = text.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonUtil.showMessage(this, "请输入反馈内容");
            return;
        }
        Map<String, Object> params = CSGameSDK.api("User", "Feedback", "add");
        params.put("username", CSGameSDK.userName);
        params.put("content", content);
        CSGameSDKMasterAsyTask.newInstance().doPost(this, CSGameSDK.API_URL, params, "正在提交...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // getString turns the status into text, so a numeric 1 and a string "1" both count
                // as success; a missing status gives null and counts as failure.
                boolean ok = "1".equals(JSON.parseObject(response).getString("status"));
                CommonUtil.showMessage(CSFeedbackActivity.this, ok ? "反馈已提交" : "提交失败");
                if (ok) {
                    finish();
                }
            }

            @Override
            public void onCancel() {
                CommonUtil.showMessage(CSFeedbackActivity.this, "网络异常，请稍后重试");
            }
        });
    }
}
