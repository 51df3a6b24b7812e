/*
 * Wraps the private "setting" preferences file in overloaded putValue and getValue pairs for
 * boolean, int and String. Each call fetches the file again from the given context, so any context
 * of the same app sees the same values.
 */
package com.midarel.lib.utils.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the app's settings file.
 */
public class SharedPrefsUtil {
    private static final String SETTING = "setting";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, boolean value) {
        // commit() writes to disk synchronously and blocks the caller until the write ends; its
        // boolean result is dropped here.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static void putValue(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putValue(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Reading a key that was stored with another type makes SharedPreferences throw
     * ClassCastException instead of returning defValue.
     */
    public static boolean getValue(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static String getValue(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }
}
