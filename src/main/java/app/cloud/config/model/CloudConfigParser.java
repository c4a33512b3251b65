package app.cloud.config.model;

import app.cloud.config.crypto.DecryptUtil2;
import app.common.SdkConfig;
import app.session.SessionManager;

import org.json.JSONObject;

/**
 * Reads the cloud config answer: text encrypted under the app key, holding a JSON object with
 * "code" and "msg". A usable answer is kept, as it came, as the cloud-conf cache.
 */
public class CloudConfigParser {

    public void parse(String body, CloudRequestParams params) throws Exception {
        // A body that does not decrypt or is not a JSON object throws here, and params keeps its
        // code.
        JSONObject json = new JSONObject(DecryptUtil2.decrypt(body, SdkConfig.getAppKey()));
        // A missing "code" reads as -1, which counts as unusable.
        params.setCode(json.optInt("code", -1));
        params.setMessage(json.optString("msg"));
        if (params.getCode() != -1) {
            // Stores the trimmed encrypted body, not the decrypted JSON. Each store also raises
            // cpc.
            SessionManager.getInstance().setCloudConfCache(body.trim());
        }
    }
}
