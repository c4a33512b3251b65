package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name, so the SDK does not depend on the game's R class.
 */
public class ResourceUtil {

    private static int get(Context context, String name, String type) {
        // Looked up in the host app's package, so the SDK's resources must be merged into it. An
        // unknown name or type gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }
}
