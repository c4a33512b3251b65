/*
 * Gathers device facts: pixel resolution, SIM operator name and the host app's version code.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device details the account screen lists.
 */
public class DevicesUtil {

    /** Width*height in pixels. */
    public static String getDisplay(Context context) {
        return CommonUtil.getWidthMetrics(context) + "*" + CommonUtil.getHeightMetrics(context);
    }

    /** The SIM's operator name, or "" without one. */
    public static String getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives an empty string instead of a crash.
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure, including an unknown package, yields version code 0 rather than an
            // exception.
            return 0;
        }
    }
}
