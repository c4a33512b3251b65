/*
 * Stand-in for the Kuaishou ad-attribution SDK, an ad service not had here: it logs each event.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

public class KuaishouSDKUtil {
    private static final String TAG = "KuaishouSDK";

    public static void logCreateRole(String roleName) {
        Log.i(TAG, "createRole " + roleName);
    }

    public static void logLevelUp(int level) {
        Log.i(TAG, "levelUp " + level);
    }
}
