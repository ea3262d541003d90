package com.melvera.cmallmedialib.utils.ronglian;

import android.content.SharedPreferences;

import java.io.InvalidClassException;

/** Reads and writes the VoIP preferences in AppMgr's preference file. */
public class ECPreferences {
    public static SharedPreferences getSharedPreferences() {
        return AppMgr.getSharePreference();
    }

    /** Stores a String, Boolean, Integer or Long value; any other kind is refused. Does nothing before SDKCoreHelper has a context. */
    public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit) throws InvalidClassException {
        // Null until SDKCoreHelper has a context; the value is then dropped without an error.
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // A null value matches none of these kinds and is refused as well.
        if (value instanceof String) {
            editor.putString(setting.getId(), (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(setting.getId(), (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(setting.getId(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(setting.getId(), (Long) value);
        } else {
            throw new InvalidClassException("unsupported preference value: " + value);
        }
        // commit writes before returning; apply returns at once and writes in the background.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
