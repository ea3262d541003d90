package com.arcsoft.closeli.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences (the saved SDK version, the notification device id).
 */
public final class PreferenceUtils {
    private static PreferenceUtils instance;
    private final SharedPreferences prefs;

    private PreferenceUtils(Context context) {
        prefs = context.getSharedPreferences("closeli_sdk", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept so the static instance holds no Activity.
        instance = new PreferenceUtils(context.getApplicationContext());
    }

    public static PreferenceUtils getInstance() {
        // This is null until init has run.
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks the caller until the value is stored.
        prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
