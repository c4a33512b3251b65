package com.cs.master.utils;

import android.content.Context;

import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * The master SDK's view of the channel SDK's preferences, so that what one saves (a download's
 * offsets, say) the other reads.
 */
public class AppPreference {
    private final Context context;

    private AppPreference(Context context) {
        // Holds the application context, so a preference helper never keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    public static AppPreference getInstance(Context context) {
        // Each call makes a new helper; it holds only the context, so any instance reads and
        // writes the same preferences.
        return new AppPreference(context);
    }

    public Long getLong(String key, Long defValue) {
        // The cast assumes the key was saved as a Long.
        return (Long) SharedPreferenceUtil.getPreference(context, key, defValue);
    }

    public void putLong(String key, Long value) {
        SharedPreferenceUtil.savePreference(context, key, value);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferenceUtil.savePreference(context, key, value);
    }

    public void putString(String key, String value) {
        SharedPreferenceUtil.savePreference(context, key, value);
    }
}
