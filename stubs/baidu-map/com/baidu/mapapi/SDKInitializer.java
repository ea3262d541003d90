// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): keeps the application
// context that marker icons are loaded with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The initialized context; a MapView gives its own when nothing was initialized. */
    public static Context getContext() {
        return context;
    }
}
