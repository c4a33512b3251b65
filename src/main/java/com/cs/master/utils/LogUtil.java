package com.cs.master.utils;

import android.util.Log;

/**
 * The master SDK's log; shown when sdk.properties turns debug on.
 */
public class LogUtil {
    private static final String TAG = "CSMaster";
    /**
     * Off until setProLog(true); until then i drops every message.
     */
    private static boolean proLog = false;

    public static void setProLog(boolean on) {
        proLog = on;
    }

    public static void i(String msg) {
        if (proLog) {
            Log.i(TAG, msg);
        }
    }
}
