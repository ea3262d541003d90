package com.calnolor.wirelesscityahyd.appwidget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calnolor.wirelesscityahyd.R;

/**
 * Moves the main screen's floating widgets (the suspension entries) out of the way while the tabs
 * are swiped, and brings back those that were shown once the pager has rested for the interval.
 */
public class FloatWidgetManager {
    private static final int[] FLOAT_IDS = {R.id.rl_suspend, R.id.rl_suspend01};

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Records only the widgets this manager hid, so a restore never shows one that was gone before
     * the swipe.
     */
    private final boolean[] hidden = new boolean[FLOAT_IDS.length];
    private int interval = 1000;

    private final Runnable restore = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < FLOAT_IDS.length; i++) {
                View view = activity.findViewById(FLOAT_IDS[i]);
                if (view != null && hidden[i]) view.setVisibility(View.VISIBLE);
                // Flags are cleared even when the view is not found, so a later restore does not
                // act on them.
                hidden[i] = false;
            }
        }
    };

    public FloatWidgetManager(Activity activity) {
        this.activity = activity;
    }

    /** How long, in milliseconds, the pager must rest before the widgets come back. */
    public void setInterval(int interval) {
        // The value is read when the rest begins, so a change applies from the next rest. The
        // default is 1000 ms.
        this.interval = interval;
    }

    public void bind(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Every state change cancels the pending restore. Widgets return only after the
                // pager stays idle for the full interval.
                handler.removeCallbacks(restore);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    handler.postDelayed(restore, interval);
                    return;
                }
                for (int i = 0; i < FLOAT_IDS.length; i++) {
                    View view = activity.findViewById(FLOAT_IDS[i]);
                    // Only shown widgets are hidden and flagged.
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                        hidden[i] = true;
                    }
                }
            }
        });
    }
}
