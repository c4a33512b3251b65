package com.cs.csgamesdk.ui;

import android.content.Context;

/**
 * The VIP service's web page (its URL carries the user, game and zone).
 */
public class CSVIPPrettyKeFuWebview extends CSFloatWebview {

    /**
     * This only passes its arguments on; loading and closing come from CSFloatWebview.
     */
    public CSVIPPrettyKeFuWebview(Context context, String url, String title, String funParams) {
        super(context, url, title, funParams);
    }
}
