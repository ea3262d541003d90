/*
 * Places a ScrollLayout with one full-size child in a bare activity and runs its animations by
 * idling the main looper. The first test asks for the exit state before layout and checks it takes
 * effect once the panel has a height. It then opens the panel and counts the status reports. The
 * second test starts the panel closed and checks that a tap during the opening animation does not
 * stop it reaching the top.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.appwidget.ScrollLayout.ScrollLayout;
import com.calnolor.wirelesscityahyd.appwidget.ScrollLayout.ScrollLayout.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The near-shop list's sliding panel: it starts as a strip at the bottom and opens to the top. */
@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

    @Test
    public void startsInExitThenOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Status> statuses = new ArrayList<Status>();
        ScrollLayout panel = new ScrollLayout(activity);
        panel.addView(new TextView(activity), new ViewGroup.LayoutParams(-1, -1));
        // minOffset 0 is the open position, as the scrollY of 0 after opening shows.
        panel.setMinOffset(0);
        panel.setMaxOffset(400);
        // exitOffset 50 is the strip left showing on exit. For a panel of height h, the exit
        // scrollY is -(h - 50).
        panel.setExitOffset(50);
        panel.setIsSupportExit(true);
        panel.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScroll(float scrollProgressPercent) {
            }

            @Override
            public void onPositionChanged(int position) {
            }

            @Override
            public void onStatusChanged(Status status) {
                statuses.add(status);
            }
        });
        // Asked before it has a height, as the screen does in onCreate.
        panel.scrollToExit();
        // Setting the content gives the panel its height. The earlier exit request must then be
        // applied by the layout pass run below.
        activity.setContentView(panel, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper();
        assertEquals(Status.EXIT, panel.currentStatus);
        // A negative scroll pushes the content down, leaving only the 50 pixel strip at the
        // bottom.
        assertEquals(-(panel.getHeight() - 50), panel.getScrollY());
        // from finds the panel placed in the activity's content.
        assertSame(panel, ScrollLayout.from(activity));

        panel.scrollToOpen();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, panel.getScrollY());
        assertEquals(Status.OPENED, panel.currentStatus);
        // Exactly two status reports arrive, one for reaching exit and one for opening.
        assertEquals(2, statuses.size());
    }

    @Test
    public void aTapWhileItOpensLetsItOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollLayout panel = new ScrollLayout(activity);
        panel.addView(new TextView(activity), new ViewGroup.LayoutParams(-1, -1));
        panel.setMinOffset(0);
        panel.setMaxOffset(400);
        // Starts the panel from the closed position rather than from exit.
        panel.scrollToClose();
        activity.setContentView(panel, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper();

        panel.scrollToOpen();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, sent while the open animation is still
        // running.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 700, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 700, 0));
        // Running the looper for a second lets the animation finish after the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, panel.getScrollY());
        assertEquals(Status.OPENED, panel.currentStatus);
    }
}
