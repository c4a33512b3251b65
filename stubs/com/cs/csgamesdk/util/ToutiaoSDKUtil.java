/*
 * Stand-in for the Toutiao (Ocean Engine) ad-attribution SDK, an ad service not had here: it logs
 * each event it is given.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.Log;

public class ToutiaoSDKUtil {
    private static final String TAG = "ToutiaoSDK";

    public static void initToutiao(Context context, String channel) {
        Log.i(TAG, "init channel=" + channel);
    }

    public static void openTTSwitch(boolean open) {
        Log.i(TAG, "switch " + open);
    }

    public static void createRole(String roleId) {
        Log.i(TAG, "createRole " + roleId);
    }

    public static void roleUpdate(int level) {
        Log.i(TAG, "roleUpdate " + level);
    }
}
