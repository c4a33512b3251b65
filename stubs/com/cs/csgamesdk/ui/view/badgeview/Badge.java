/*
 * Small replacement for the badge-view library (not served here): a badge bound to a view.
 */
package com.cs.csgamesdk.ui.view.badgeview;

import android.view.View;

public interface Badge {
    /** -1 shows a dot, a positive number shows the number, 0 hides the badge. */
    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    Badge bindTarget(View target);

    void hide(boolean animate);
}
