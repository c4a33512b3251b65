/*
 * Wraps android.util.Log under one tag; exception appends the throwable's text to the message and
 * passes it for the stack trace.
 */
package app.common;

import android.util.Log;

/**
 * The cloud-config library's log, under one tag.
 */
public class Logger {
    private static final String TAG = "CloudConfig";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(String msg, Throwable t) {
        Log.e(TAG, msg + t, t);
    }
}
