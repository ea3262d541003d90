package com.calnolor.wirelesscityahyd.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener that lets through one click per second, so a double tap starts its job once.
 */
public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * 0 lets the very first click through.
     */
    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = System.currentTimeMillis();
        // One timer covers all positions: two different items tapped within a second run only the
        // first.
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleItemClick(parent, view, position, id);
        }
    }

    public abstract void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id);
}
