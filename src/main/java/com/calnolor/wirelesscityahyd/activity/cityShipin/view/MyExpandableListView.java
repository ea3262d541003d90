/*
 * Lets a vertical expandable list leave mostly horizontal drags to its children. It totals the
 * absolute movement on each axis since the last ACTION_DOWN and declines to intercept while the
 * horizontal total leads; all other cases use the default interception.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {
    private float lastX;
    private float lastY;
    private float accumulatedX;
    private float accumulatedY;

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // Totals restart on every new gesture, so an earlier drag cannot bias this one.
                accumulatedX = 0;
                accumulatedY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Example: moves of (10,2) then (5,4) give totals 15 and 6, so the list does not
                // intercept.
                accumulatedX += Math.abs(x - lastX);
                accumulatedY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // Mostly horizontal drag: do not intercept, leave it to the children
                if (accumulatedX > accumulatedY) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
