/*
 * Stores and reads SDK settings in one private preferences file, choosing the typed setter or
 * getter from the runtime type of the value or default.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings, in one preferences file; a value is read back as the type of its default.
 */
public class SharedPreferenceUtil {
    private static final String NAME = "cs_sdk_preference";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any value that is not a boolean, int, long or float is saved as its toString(), e.g.
            // a Double 1.5 becomes the string "1.5"; null saves a null string.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit() writes synchronously before returning, so a read right after it sees the new
        // value.
        editor.commit();
    }

    public static Object getPreference(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // A String, null or other default reads the key as a string, so a key saved with putInt
        // and read with a string default throws ClassCastException.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
