package com.arcsoft.closeli.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device facts for the SDK: a stable MAC-style id for this installation and the system version.
 */
public final class CloseliUtils {

    private CloseliUtils() {
    }

    /** A fixed id in MAC form made from the installation id, without separators. */
    public static String getMacAddress(Context context) {
        // The context is not used; the id comes from InstallationUtils on every call.
        return InstallationUtils.getMacAddress().replace(":", "");
    }

    /** The same id in MAC form with its separators, as the notification service takes it. */
    public static String getLocalMacAddressForUPNS(Context context) {
        // The context is not used here either.
        return InstallationUtils.getMacAddress();
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }
}
