package com.cs.csgamesdk.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * The float ball's icon: docked at the left edge, docked at the right edge, or held (dragging).
 */
public class UIVersionUtils {

    public static void setLeftFloatIcon(ImageView imageView, Context context) {
        // All three icons must exist in the host app under these names, since they are found by
        // name.
        imageView.setImageResource(ResourceUtil.getDrawableId(context, "cs_float_icon_left"));
    }

    public static void setRightFloatIcon(ImageView imageView, Context context) {
        imageView.setImageResource(ResourceUtil.getDrawableId(context, "cs_float_icon_right"));
    }

    public static void setFloatIcon(ImageView imageView, Context context) {
        imageView.setImageResource(ResourceUtil.getDrawableId(context, "cs_float_icon"));
    }
}
