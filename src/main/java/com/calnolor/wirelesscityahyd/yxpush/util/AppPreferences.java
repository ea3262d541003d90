/*
 * Opens the preference file "onloc.pref" at version 1 through a BasePreferences subclass and keeps
 * its SharedPreferences. The subclass writes installation=true both when the file is created and
 * when its version is upgraded.
 */
package com.calnolor.wirelesscityahyd.yxpush.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private SharedPreferences prefs = null;
    private InstallationPrefs starter;

    // Sets the installation flag whenever the preference file is created or upgraded.
    private class InstallationPrefs extends BasePreferences {

        public InstallationPrefs(Context context, String name, int version) {
            super(context, name, version);
        }

        public InstallationPrefs(Context context) {
            this(context, "onloc.pref", 1);
        }

        @Override
        public void onCreate(SharedPreferences p) {
            p.edit().putBoolean("installation", true).commit();
        }

        @Override
        public void onUpgrade(SharedPreferences p, int oldVersion, int newVersion) {
            onCreate(p);
        }

    }

    public AppPreferences(Context context) {
        starter = new InstallationPrefs(context);
        // The helper must be built first because the preferences come from it; nothing else in
        // this class assigns prefs.
        prefs = starter.getPreferences();
    }

}
