package com.cs.csgamesdk.widget;

import android.app.Activity;

import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * Shows and hides the float ball over the game. With the ball switched off ("is_open_float_menu"),
 * a shake brings it back.
 */
public class FloatMenuManager {
    private static final FloatMenuManager instance = new FloatMenuManager();
    private Activity activity;
    private CSFloatView floatView;

    public static FloatMenuManager getInstance() {
        return instance;
    }

    public void showFloatMenu(final Activity activity) {
        this.activity = activity;
        // The default is true, so with the key never saved the ball shows at once.
        if ((Boolean) SharedPreferenceUtil.getPreference(activity, "is_open_float_menu", true)) {
            show();
        } else {
            // While switched off it waits for a shake, which runs show once because
            // SensorManagerHelper stops itself first.
            SensorManagerHelper.getInstance(activity).start(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    /** Shows the ball again over the activity it was last shown on. */
    public void showFloatMenu() {
        if (activity != null) {
            showFloatMenu(activity);
        }
    }

    private void show() {
        // There is at most one ball. A second show keeps the existing one, even for another
        // activity.
        if (floatView == null) {
            floatView = new CSFloatView(activity);
        }
    }

    public void hideFloatMenu() {
        if (floatView != null) {
            floatView.hideFloatView();
            // Cleared so the next show builds a new view.
            floatView = null;
        }
    }
}
