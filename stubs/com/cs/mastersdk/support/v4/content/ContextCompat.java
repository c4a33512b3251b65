/*
 * Stand-in for the support library's ContextCompat (repackaged under com.cs.mastersdk; no served jar
 * has it): the permission check, asked of the platform.
 */
package com.cs.mastersdk.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
