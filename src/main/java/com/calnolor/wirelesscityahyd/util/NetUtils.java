/*
 * Checks connectivity through the system ConnectivityManager and reports false when the service or
 * the active network is absent.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetUtils {

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }
}
