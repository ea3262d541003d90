/*
 * Stand-in for OpenUDID (not served), under the name the IM module calls it by: a random id made
 * once per install and kept in the app's preferences.
 */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {
    private static String udid;

    /** Loads the id, making it on first use. */
    public static synchronized void a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        udid = prefs.getString("openudid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openudid", udid).apply();
        }
    }

    /** Whether the id is loaded. */
    public static boolean b() {
        return udid != null;
    }

    public static String a() {
        return udid;
    }
}
