/*
 * Passes a click on only when at least a second has elapsed since the last click passed.
 */
package com.cs.csgamesdk.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through per second.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private long last;

    public abstract void onSingleClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // last starts at 0, so the first click passes; later clicks at 0.3 s and 0.9 s are
        // dropped, and one at 1.0 s passes.
        if (last == 0 || now - last >= INTERVAL) {
            last = now;
            onSingleClick(view);
        }
    }
}
