package com.sh.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * The shell's log; tips are also shown to the player as a toast.
 */
public class LogUtil {
    private static final String TAG = "GameShell";
    private static Context context;

    /** Gives the context tips are shown in. */
    public static void init(Context ctx) {
        // The application context is kept, so this static field never holds an activity alive.
        context = ctx.getApplicationContext();
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void tips(String msg) {
        Log.i(TAG, "tips: " + msg);
        // Before init a tip is only logged and never shown.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
