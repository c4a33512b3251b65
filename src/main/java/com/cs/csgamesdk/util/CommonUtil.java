/*
 * Reads display size, density and orientation from a context's resources, and shows short toasts.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Screen metrics and short messages for the SDK's screens.
 */
public class CommonUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getWidthMetrics(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return metrics(context).heightPixels;
    }

    /** The screen's width in dp. */
    public static int getScreenWidth(Context context) {
        // Divides pixels by density and truncates: 1080 px at density 2.75 gives 392.7, returned
        // as 392.
        return (int) (metrics(context).widthPixels / metrics(context).density);
    }

    /** The screen's height in dp. */
    public static int getScreenHeight(Context context) {
        return (int) (metrics(context).heightPixels / metrics(context).density);
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static void showMessage(Context context, String msg) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
