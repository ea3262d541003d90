/*
 * Stand-in for Xiaomi push's client entry (not served), under the name the app calls it by:
 * n gives the registration id that the push service handed over, "" before it has.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class f {
    private static final String PREFS = "mipush_standin";

    public static String n(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
    }

    static void save(Context context, String regId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
    }
}
