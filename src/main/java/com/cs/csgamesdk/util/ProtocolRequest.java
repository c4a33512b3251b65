/*
 * Resolves the user-agreement URL, the privacy-policy URL and a flag for whether the protocol
 * popup should open, then hands them to an IPrivacyCallback. getPrivacy answers straight from the
 * PrivacyBean singleton when it already holds a non-empty user protocol. Otherwise it sends an
 * async GET that carries the game id from manifest meta-data, and stores each agreement entry
 * returned in shared preferences. Each branch ends in a callback.protocol call, which falls back
 * to the two constant URLs and open=false when the response is unusable or the request is
 * cancelled.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.KefuInfoResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.util.HashMap;
import java.util.Map;

public class ProtocolRequest {

    /**
     * Fallback URLs, used when the server omits an entry, the response fails to parse or the
     * request is cancelled.
     */
    private final static String KEY_USER_URL = "https://www.gamesite.example/yhxy.html";
    private final static String KEY_PRIVATE_URL = "https://www.gamesite.example/ysxy.html";

    public static void getPrivacy(final Context context, final IPrivacyCallback callback) {
        // A missing PrivacyData or an empty user protocol counts as no cache; within this class
        // only initCache fills PrivacyBean.
        if (PrivacyBean.getInstance().getData() == null || TextUtils.isEmpty(PrivacyBean
                .getInstance().getData().getUserProtocol())
                ) {

            Log.d("ProtocolRequest", "request...");

            Map<String, Object> params = new HashMap<>();
            params.put("api_code", "SdkInitDataConfig");
            params.put("game_id", getGameId(context));
            params.put("sdk_version", CSGameSDK.SDK_VERSION);
            CSGameSDKMasterAsyTask.newInstance().doGet(context,
                    "https://wvw.gamesite.example/api/sdk/v1/kefu_info.php", params, null, false,
                    new CSMasterHttpCallBack() {

                        public void onResponse(String result) {

                            // The defaults are set before parsing, so any exception below,
                            // swallowed by the empty catch, still leaves valid values for the
                            // callback.
                            String userUrl = KEY_USER_URL;
                            String private_url = KEY_PRIVATE_URL;
                            boolean open = false;

                            try {

                                KefuInfoResponse kefuInfoResponse = JSON.parseObject(result, KefuInfoResponse.class);
                                // Only status "1" is applied; any other status keeps the defaults
                                // and open=false.
                                if ("1".equals(kefuInfoResponse.
                                        getStatus())) {
                                    if (kefuInfoResponse.getData().getAgreement() != null) {
                                        userUrl = kefuInfoResponse.getData()
                                                .getAgreement().getContent();
                                        SharedPreferenceUtil.savePreference(context,"register_agreement_url",  kefuInfoResponse.getData()
                                                .getAgreement().getContent());
                                    }
                                    if (kefuInfoResponse.getData()
                                            .getPrivacy_agreement() != null) {
                                        private_url = kefuInfoResponse.getData()
                                                .getPrivacy_agreement().getContent();
                                        SharedPreferenceUtil.savePreference(context,"privacy_agreement_url",  kefuInfoResponse.getData()
                                                .getPrivacy_agreement().getContent());
                                    }
                                    if (kefuInfoResponse.getData()
                                            .getAccountCancellation() != null) {
                                        SharedPreferenceUtil.savePreference(context,"account_cancellation_url",  kefuInfoResponse.getData()
                                                .getAccountCancellation().getContent());
                                    }
                                    if (kefuInfoResponse.getData()
                                            .getProtocolSelect() != null) {
                                        // Stores true only for content exactly "1"; "0" or any
                                        // other value stores false.
                                        SpConfig.storeProtocolState(context, kefuInfoResponse.getData()
                                                .getProtocolSelect().getContent().equals("1"));
                                    }

                                    if (kefuInfoResponse.getData()
                                            .getProtocolPop() != null) {
                                        // open comes from the same content that is stored below,
                                        // so the callback and the stored popup state agree.
                                        open = kefuInfoResponse.getData()
                                                .getProtocolPop().getContent().equals("1");
                                        Log.e("isOpen", open + "");
                                        Log.e("isOpen", "==" + kefuInfoResponse.getData()
                                                .getProtocolPop().getContent());
                                        SpConfig.storeProtocolPop(context, kefuInfoResponse.getData()
                                                .getProtocolPop().getContent().equals("1"));
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // Placed after the try, so it fires whether or not parsing succeeded.
                            callback.protocol(open, userUrl, private_url);
                        }

                        public void onCancel() {
                            // Seeding the cache makes the next getPrivacy call take the cache
                            // branch, because the seeded user protocol is non-empty.
                            initCache();

                            callback.protocol(false, KEY_USER_URL, KEY_PRIVATE_URL);
                        }

                    });
        } else {

            // With the constant first, a null protocolPop gives false instead of throwing.
            boolean open = "1".equals(PrivacyBean.getInstance().getData().getProtocolPop());
            String userUrl = PrivacyBean.getInstance().getData().getUserProtocol();
            String private_url = PrivacyBean.getInstance().getData().getPrivateProtocol();

            Log.d("ProtocolRequest", "from cache " + userUrl + "\n" + private_url + "\n" + open);

            callback.protocol(open, userUrl, private_url);
        }
    }

    private static void initCache() {
        PrivacyBean.PrivacyData data = new PrivacyBean.PrivacyData();
        data.setUserProtocol(KEY_USER_URL);
        data.setPrivateProtocol(KEY_PRIVATE_URL);
        data.setProtocolSelect("0");
        PrivacyBean.getInstance().setData(data);
    }


    /**
     * Reads the integer meta-data APPGAME_APPID. Bundle.getInt returns 0 when the key is absent,
     * so that case yields "0", while a missing package or meta-data bundle yields "-1".
     */
    private static String getGameId(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return "-1";
        }
        Log.e("tag1", "获取Manifest中的gameId==" + applicationInfo.metaData.getInt("APPGAME_APPID"));
        return String.valueOf(applicationInfo.metaData.getInt("APPGAME_APPID"));
    }


    private static boolean isUsefulUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith
                ("https://"));
    }

    public interface IPrivacyCallback {

        /**
         * open reflects the ProtocolPop content; the two URLs are the user-agreement and
         * privacy-policy addresses.
         */
        void protocol(boolean open, String userUrl, String private_url);
    }
}
