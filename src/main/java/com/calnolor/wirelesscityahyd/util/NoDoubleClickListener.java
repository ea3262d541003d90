package com.calnolor.wirelesscityahyd.util;

import android.view.View;

/**
 * A click listener that lets through one click per second, so a double tap starts its job once.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // A click runs only if more than 1000 ms have passed since the last click that ran.
        // Dropped clicks don't restart the wait.
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
