/*
 * Stand-in for the helpers of the Lua host program (which this app does not hold): trace logging,
 * the system version and the packing of two shorts into the event int that Lua reads.
 */
package com.elmerex.video;

import android.os.Build;
import android.util.Log;

public class Util {

    public static void Trace(String message) {
        Log.d("Venus", message);
    }

    public static int GetSDK() {
        return Build.VERSION.SDK_INT;
    }

    /** high in the upper 16 bits, low in the lower. */
    public static int buildInt8(short high, short low) {
        return (high << 16) | (low & 0xffff);
    }
}
