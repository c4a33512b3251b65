/*
 * Stand-in for the Baidu ad-attribution SDK, an ad service not had here: it logs each event.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

public class BaiduDataUtils {
    private static final String TAG = "BaiduSDK";

    public static void onBaiduSdkCreateRole() {
        Log.i(TAG, "createRole");
    }

    public static void onBaiduSdkUpGrade() {
        Log.i(TAG, "upGrade");
    }
}
