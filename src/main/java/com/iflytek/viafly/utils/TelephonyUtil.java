/*
 * Reports the device's mobile data network type as a readable label followed by its raw numeric
 * code. It asks the TelephonyManager system service for the current type and maps known codes to
 * names through a switch. It falls back to UNKNOWN when the service is unavailable or the code has
 * no case.
 */
package com.iflytek.viafly.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtil {
    public static String getNetworkTypeName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Starts as the unknown code so that a null service still yields a defined result instead
        // of a NullPointerException.
        int network = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (telephonyManager != null) {
            network = telephonyManager.getNetworkType();
        }

        String networkTypeName = "UNKNOWN";
        // Codes without a case keep the UNKNOWN label, but their number still appears after the
        // semicolon, so they remain identifiable.
        switch (network) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkTypeName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkTypeName = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkTypeName = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkTypeName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkTypeName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkTypeName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkTypeName = "HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkTypeName = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkTypeName = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkTypeName = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkTypeName = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkTypeName = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkTypeName = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkTypeName = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkTypeName = "EHRPD";
                break;
        }
        // Label and code are joined with a semicolon. An LTE connection gives "LTE;13" and a
        // missing service gives "UNKNOWN;0".
        return networkTypeName + ";" + network;
    }
}
