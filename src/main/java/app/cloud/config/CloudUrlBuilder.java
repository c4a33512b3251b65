/*
 * Builds the signed, encrypted request URL for fetching cloud configuration and reads a cached
 * base URL. buildQueryString gathers device, app and session fields through buildRequestParams,
 * joins the non-empty ones into a plain query string, and passes it to buildSignedUrl.
 * buildSignedUrl chooses a base URL, appends clear identifying fields, and adds the plain query
 * encrypted under a key taken from the sid. buildRequestParams also stores a fresh request id on
 * the CloudRequestParams, which the fetcher later reports.
 */
package app.cloud.config;

import app.common.Constants;
import app.common.Logger;
import app.common.SdkConfig;
import app.common.StringUtils;
import app.cloud.config.model.CloudRequestParams;
import app.cloud.config.crypto.DecryptUtil2;
import app.cloud.config.crypto.EncryptUtil;
import app.session.SessionManager;
import app.device.AppInfo;
import app.device.DeviceInfo;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CloudUrlBuilder {

    /**
     * Decrypts the cached configuration with the app key and reads field "cc" inside object "u".
     * It returns null when the cache is empty, either key is absent, or decryption or JSON parsing
     * throws.
     */
    public static String getCachedCloudUrl() {
        String cachedUrl = null;
        try {
            String cachedCloudConf = SessionManager.getInstance().getCloudConfCache();
            if (StringUtils.isNotEmpty(cachedCloudConf)) {
                String decrypted = DecryptUtil2.decrypt(cachedCloudConf, SdkConfig.getAppKey());
                JSONObject jsonObject = new JSONObject(decrypted);
                if (jsonObject.has("u")) {
                    JSONObject cloudUrlJson = jsonObject.getJSONObject("u");
                    if (cloudUrlJson.has("cc")) {
                        cachedUrl = cloudUrlJson.getString("cc");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("get shared preference url error");
        }
        return cachedUrl;
    }

    public static String buildQueryString(Context context, CloudRequestParams requestParams) {
        // One timestamp feeds both the encrypted parameters and the clear "ts" field, so the two
        // always carry the same value.
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = buildRequestParams(context, requestParams, timestamp);
        StringBuilder urlBuilder = new StringBuilder();
        boolean firstParam = true;
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Null or empty values are skipped, so the blank "imei" and "oaid" entries are never
            // sent. Key order follows HashMap iteration and is not fixed.
            if (!StringUtils.isNotEmpty(params.get(key))) {
                continue;
            }
            // For example, entries a=k and sid=s give "a=k&sid=s", with "&" only before the second
            // and later pairs.
            urlBuilder.append(firstParam ? key : "&" + key).append("=").append(params.get(key));
            firstParam = false;
        }
        return buildSignedUrl(urlBuilder.toString(), requestParams, timestamp);
    }

    public static String buildSignedUrl(String plainParams, CloudRequestParams requestParams, long timestamp) {
        // Base URL precedence, from highest to lowest: the request's own cloud URL, then the
        // cached URL, then the built-in default.
        String baseUrl = Constants.DEFAULT_CLOUD_CONF_URL;
        String cachedUrl = getCachedCloudUrl();
        if (StringUtils.isNotEmpty(cachedUrl)) {
            baseUrl = cachedUrl;
        }
        if (StringUtils.isNotEmpty(requestParams.getCloudUrl())) {
            baseUrl = requestParams.getCloudUrl();
        }
        if (!baseUrl.endsWith("?")) {
            baseUrl = baseUrl + "?";
        }
        String signKey = SdkConfig.getSid();
        StringBuilder urlBuilder = new StringBuilder(baseUrl).append("sid=").append(signKey)
                .append(StringUtils.queryParam("rid", StringUtils.hash("" + SdkConfig.getSid() + timestamp)))
                .append(StringUtils.queryParam("ost", "a"))
                .append(StringUtils.queryParam("sv", "1.0.6"))
                .append(StringUtils.queryParam("ts", "" + timestamp))
                .append(StringUtils.queryParam("ecv", "1"));
        try {
            // The encryption key is the last 20 characters of the sid, so a 32-character sid uses
            // characters 12 through 31. A sid shorter than 20 characters throws here, the
            // exception is caught, and the method returns null.
            String encryptKey = signKey.substring(signKey.length() - 20);
            String encrypted = EncryptUtil.encrypt(plainParams, encryptKey);
            urlBuilder.append(StringUtils.queryParam("e", encrypted));
            return urlBuilder.toString();
        } catch (Exception e) {
            Logger.error("cloud get url encrypt error");
            return null;
        }
    }

    public static Map<String, String> buildRequestParams(Context context, CloudRequestParams requestParams, long timestamp) {
        // A random number from 0 to 9999 is mixed into the request id, so two requests built in
        // the same millisecond usually get different ids.
        int randomNum = new Random().nextInt(10000);
        String requestId = StringUtils.hash(SdkConfig.getSid() + timestamp + randomNum);
        // This side effect must happen before fetching, because CloudConfigFetcher reads the id
        // from these params for its reports.
        requestParams.setRequestId(requestId);
        Map<String, String> params = new HashMap<>();
        params.put("a", SdkConfig.getAppKey());
        params.put("rid", requestId);
        params.put("ost", "a");
        params.put("sid", SdkConfig.getSid());
        params.put("aid", DeviceInfo.getAndroidId(context));
        params.put("pn", AppInfo.getPackageName(context));
        if (StringUtils.isNotEmpty(DeviceInfo.getImei(context))) {
            // Only a hash of the IMEI is sent, never the raw value.
            params.put("imei", StringUtils.hash(DeviceInfo.getImei(context)));
        } else {
            params.put("imei", "");
        }
        if (StringUtils.isNotEmpty(SdkConfig.getChannelId())) {
            params.put("cid", SdkConfig.getChannelId());
        }
        if (StringUtils.isNotEmpty(SdkConfig.getOAID())) {
            params.put("oaid", SdkConfig.getOAID());
        } else {
            params.put("oaid", "");
        }
        params.put("mac", DeviceInfo.getMacAddress(context));
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sv", "1.0.6");
        try {
            // The app name is URL-encoded because the joined query string is not encoded again. If
            // encoding fails, "an" is left out.
            params.put("an", URLEncoder.encode(AppInfo.getAppName(context), "utf-8"));
        } catch (Exception e) {
            Logger.exception("url encoder encode app name error", e);
        }
        params.put("av", AppInfo.getVersionName(context));
        // The version code is added only when it is positive.
        if (AppInfo.getVersionCode(context) > 0) {
            params.put("ac", "" + AppInfo.getVersionCode(context));
        }
        params.put("m", DeviceInfo.getModel());
        params.put("net", DeviceInfo.getNetworkType(context));
        params.put("devid", SessionManager.getInstance().getSessionId());
        params.put("cpc", SessionManager.getInstance().getCpc());
        params.put("ts", "" + timestamp);
        params.put("ecv", "1");
        return params;
    }
}
