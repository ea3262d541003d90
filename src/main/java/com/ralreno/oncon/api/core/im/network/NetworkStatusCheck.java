/*
 * Answers questions about network and call state from Android's system services. The static
 * isNetworkConnected needs only the Context passed in, while the instance methods use the Context
 * given at construction. Each query reads the current active network or call state again, so
 * results are never cached.
 */
package com.ralreno.oncon.api.core.im.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * What the device's network and telephone are doing.
 */
public class NetworkStatusCheck {
    private final Context context;

    public NetworkStatusCheck(Context context) {
        this.context = context;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private boolean isConnected(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network is examined, so while Wi-Fi is active checkMobileNetStatus gives
        // false even if mobile data is also up.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public boolean checkMobileNetStatus() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    public boolean checkWifiNetStatus() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    /** No call is ringing or going on. */
    public boolean isPhoneIdle() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // If no TelephonyManager is returned, the phone counts as idle.
        return tm == null || tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }
}
