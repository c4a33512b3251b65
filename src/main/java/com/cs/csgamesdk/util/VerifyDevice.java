/*
 * Flags an emulator by matching the lowercased build fingerprint and model against known emulator
 * markers.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Build;

/**
 * The last emulator check: what the build says of itself.
 */
public class VerifyDevice {

    public static boolean verify(Context context) {
        // String.valueOf turns a null field into "null", so toLowerCase never runs on null.
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase();
        String model = String.valueOf(Build.MODEL).toLowerCase();
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator") || fingerprint.contains("sdk_gphone")
                || model.contains("emulator") || model.contains("android sdk built for");
    }
}
