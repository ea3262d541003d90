/*
 * Static holder for a package name, used to look up version info through the PackageManager and to
 * send broadcasts, both through the context from SDKCoreHelper, which must already supply a
 * context.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.content.Intent;
import android.content.pm.PackageManager;

public class RongXinApplicationContext {
    public static final String TAG = "RongXin.RongXinApplicationContext";
    /**
     * setPackageName replaces this default, and both version lookups query whatever name is stored
     * here, not necessarily the running app.
     */
    public static String mPackageName = "com.yurongxin.rongxin";


    public static String getPackageName() {
        return mPackageName;
    }

    public static String getVersion() {
        // Stays "0.0.0" if the package is not installed; the exception is printed, not rethrown.
        String version = "0.0.0";
        try {
            version = SDKCoreHelper.getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static int getVersionCode() {
        // Stays 1 if the package lookup fails.
        int version = 1;
        try {
            version = SDKCoreHelper.getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void setPackageName(String pn) {
        mPackageName = pn;
    }


    public static void sendBroadcast(Intent intent) {
        SDKCoreHelper.getContext().sendBroadcast(intent);
    }

    /**
     * The Intent carries only the action: no extras and no target component.
     */
    public static void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        SDKCoreHelper.getContext().sendBroadcast(intent);
    }
}
