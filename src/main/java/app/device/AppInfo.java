/*
 * Static lookups about the running app through the Context passed in; the two version getters
 * share one package lookup and fall back to "" and 0 when it fails, so they never throw from it.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * What the package manager says of this app.
 */
public class AppInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Reads the app's own package with flags 0; any exception becomes null for the callers to
     * replace.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
