package com.melvera.cmallmedialib.utils.floatpermission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The permission to draw the call's float window over other apps. */
public class RomUtilsEx {
    /**
     * Before Android 6.0 the overlay permission is granted at install, so only newer versions ask
     * the system.
     */
    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Matches on the manufacturer name, ignoring case.
     */
    public static boolean isMeizuRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("meizu");
    }

    /** Opens the system screen where the user grants it. */
    public static void applyPermission(Context context) {
        // The package URI opens this app's own entry rather than the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // Needed when the context is not an Activity, or startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
