/*
 * Stand-in for the application class of the Lua host program (which this app does not hold): its
 * handler of host messages and its string lookup.
 */
package com.elmerex.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VenusApplication {
    private static final VenusApplication INSTANCE = new VenusApplication();
    public static final Handler applicationHandler = new Handler(Looper.getMainLooper());

    public static VenusApplication getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return VenusActivity.appContext;
    }

    public String getResString(String name) {
        return name;
    }

    public boolean checkCPUX86() {
        String arch = System.getProperty("os.arch");
        return arch != null && (arch.contains("86") || arch.contains("amd64"));
    }
}
