/*
 * Fetches the current user's gift packs from the SDK's API and writes them into the text dialog's
 * body. A loading line shows first. On a response, each entry of data becomes one name：content
 * line, and a cancelled request replaces the body with a network-error message.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.util.Map;

/**
 * The game's gift packs for this user, as the server lists them.
 */
public class CSGiftListDialog extends CSTextDialog {

    public CSGiftListDialog(Context context) {
        super(context, "礼包");
    }

    @Override
    protected void processLogic() {
        content.setText("正在获取礼包...");
        Map<String, Object> params = CSGameSDK.api("Sdk", "Gift", "list");
        params.put("username", CSGameSDK.userName);
        CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), CSGameSDK.API_URL, params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONArray gifts = JSON.parseObject(response).getJSONArray("data");
                StringBuilder text = new StringBuilder();
                // The null check sits in the loop condition, so a response without a data array
                // just yields no lines.
                for (int i = 0; gifts != null && i < gifts.size(); i++) {
                    JSONObject gift = gifts.getJSONObject(i);
                    text.append(gift.getString("name")).append("：").append(gift.getString("content")).append('\n');
                }
                // No lines shows the no-gifts text; otherwise trim drops the last newline, e.g.
                // two gifts give exactly two lines.
                content.setText(text.length() == 0 ? "暂无礼包" : text.toString().trim());
            }

            @Override
            public void onCancel() {
                content.setText("网络异常，请稍后重试");
            }
        });
    }
}
