/*
 * Decides once per process whether Google Cloud Messaging is usable, by running the three
 * GcmManager checks and caching the outcome in static fields.
 */
package com.arcsoft.closeli.upns;

import android.content.Context;

import com.arcsoft.closeli.Log;

class GcmCheckUtils {

    private static boolean checked = false;

    private static boolean supported = false;

    /**
     * Pins the cached answer to false so later isGcmSupported calls skip the checks; register()
     * calls this after failing to get a token.
     */
    public static void setNonsupportGcm() {
        checked = true;
        supported = false;
    }

    public synchronized static boolean isGcmSupported(final Context context) {
        if (!checked) {
            checked = true;
            supported = checkGoogleSupporting(context);
        }
        return supported;
    }

    /**
     * The checks stop at the first one that throws, and any exception turns the answer false.
     */
    private static boolean checkGoogleSupporting(final Context context) {
        boolean result = false;
        try {
            GcmManager.checkPlayServices(context);
            GcmManager.checkManifest(context);
            GcmManager.checkGoogleAccount(context);
            result = true;
        }
        catch (final Exception e) {
            Log.info("GCMCHECKUTILS", e, "checkGoogleSupporting error");
        }
        return result;
    }

}
