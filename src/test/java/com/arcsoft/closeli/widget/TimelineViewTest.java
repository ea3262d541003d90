package com.arcsoft.closeli.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The timeline strip's maths: time and position under the cursor, zoom about it, its bounds. */
@RunWith(RobolectricTestRunner.class)
public class TimelineViewTest {

    @Test
    public void keepsTheCursorTimeThroughScrollAndZoom() {
        TimelineView view = new TimelineView(RuntimeEnvironment.getApplication());
        // A 1000 px wide view: the current position sits under its centre, x = 500.
        view.layout(0, 0, 1000, 100);
        final List<Long> scrolled = new ArrayList<Long>();
        final List<Integer> states = new ArrayList<Integer>();
        view.setOnScrollListener(new TimelineView.OnScrollListener() {
            @Override
            public void onScroll(TimelineView v, long time) {
                scrolled.add(time);
            }

            @Override
            public void onScrollStateChanged(TimelineView v, int state) {
                states.add(state);
            }
        });
        // Five hours after the cut-off time.
        long target = view.getCutOffTime() + 5 * 3600000L;

        view.scrollTo(target);
        assertEquals(target, view.getCurrentPosition());
        assertEquals(500f, view.timeToX(target), 0.5f);

        view.zoomTo(view.getMaxZoomScale());
        // A scale beyond the maximum is clamped to it, and zooming keeps the cursor time within 1
        // s.
        view.zoomTo(1000f);
        assertEquals(view.getMaxZoomScale(), view.getCurrentScale(), 0f);
        assertEquals(target, view.getCurrentPosition(), 1000);

        // A scroll to the centre reports the time under the cursor to the listener, first as the
        // target time.
        view.controller.smoothScrollTo(500f, true);
        assertEquals(target, scrolled.get(0), 1000);
        assertEquals(Integer.valueOf(3), states.get(0));
    }

    @Test
    public void refusesToScrollPastTheFirstDay() {
        TimelineView view = new TimelineView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1000, 100);
        view.setDays(2);
        // At the cut-off time, scrolling forward by 50 px leaves the frame where it was. Scrolling
        // back moves it by exactly 50 px.
        view.scrollTo(view.getCutOffTime());
        float frameX = view.frameX;

        view.controller.scrollBy(50f);
        assertEquals(frameX, view.frameX, 0f);
        view.controller.scrollBy(-50f);
        assertEquals(frameX - 50f, view.frameX, 0.01f);
    }
}
