/*
 * Stand-in for the activity of the Lua host program (which this app does not hold) that hands an
 * activity result on to the payment in progress.
 */
package com.elmerex.activity;

import com.hisun.b2c.api.core.IPOSUtils;

public class AppActivity {
    /** The payment that the host's activity results go to. */
    public static IPOSUtils ipos;
}
