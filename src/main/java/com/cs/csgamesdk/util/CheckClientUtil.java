/*
 * Reports whether particular apps are installed by asking the package manager for their package
 * info.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the share targets' apps are installed.
 */
public class CheckClientUtil {

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQQInstall(Context context) {
        return installed(context, "com.tencent.mobileqq");
    }

    public static boolean isWxInstall(Context context) {
        return installed(context, "com.tencent.mm");
    }

    public static boolean isWeiboInstall(Context context) {
        return installed(context, "com.sina.weibo");
    }
}
