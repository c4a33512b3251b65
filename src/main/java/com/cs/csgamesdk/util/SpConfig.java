package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * The server's agreement switches, saved: whether the agreement must be accepted, and whether it
 * pops up at every start.
 */
public class SpConfig {

    /**
     * These are stored as Booleans, so readers must pass a Boolean default to get them back.
     */
    public static void storeProtocolState(Context context, boolean open) {
        SharedPreferenceUtil.savePreference(context, "protocol_state", open);
    }

    public static void storeProtocolPop(Context context, boolean open) {
        SharedPreferenceUtil.savePreference(context, "protocol_pop", open);
    }
}
