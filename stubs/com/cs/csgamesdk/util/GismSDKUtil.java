/*
 * Stand-in for the Gism ad-attribution SDK, an ad service not had here: it logs each event.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

public class GismSDKUtil {
    private static final String TAG = "GismSDK";

    public static void logCreateRole() {
        Log.i(TAG, "createRole");
    }

    public static void logLevelUp(int level) {
        Log.i(TAG, "levelUp " + level);
    }

    public static void onExitApp() {
        Log.i(TAG, "exitApp");
    }
}
