package com.melvera.cmallmediaui.utils;

/** Ignores a second tap that comes within a second of the first. */
public class NoFastClickUtils {
    private static final long MIN_INTERVAL = 1000;
    /**
     * Starts at 0, so the first tap always passes; one value is shared by all views.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        // Only accepted taps restart the interval: taps at 0, 600 and 1200 ms give pass, ignore,
        // pass.
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
