/*
 * Stand-in for the crash-report service's SDK, which reports to a remote service not had here: it
 * only logs that crash reporting was asked for.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reporting asked for app " + appId + " (stand-in: nothing is sent)");
    }
}
