package com.calnolor.wirelesscityahyd.yxpush.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preference file with a version, as SQLiteOpenHelper keeps one for a database: the first open
 * calls onCreate, an open with a higher version calls onUpgrade, and the version is then stored.
 */
public abstract class BasePreferences {
    private static final String VERSION_KEY = "pref_version";
    private final SharedPreferences prefs;

    public BasePreferences(Context context, String name, int version) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        int oldVersion = prefs.getInt(VERSION_KEY, 0);
        // 0 means no version was stored, so the version must be at least 1, or onCreate runs on
        // every open.
        if (oldVersion == 0) {
            onCreate(prefs);
        } else if (oldVersion < version) {
            onUpgrade(prefs, oldVersion, version);
        }
        if (oldVersion != version) {
            // commit writes synchronously, so the version is on disk before the constructor
            // returns.
            prefs.edit().putInt(VERSION_KEY, version).commit();
        }
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public abstract void onCreate(SharedPreferences p);

    public abstract void onUpgrade(SharedPreferences p, int oldVersion, int newVersion);
}
