/*
 * Intercepts touch gestures for a ViewPager once accumulated horizontal travel exceeds accumulated
 * vertical travel by more than 5 pixels, so sideways swipes go to the pager rather than to its
 * children; in every other case the standard ViewPager logic decides.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPage extends ViewPager {
	private float lastX;
	private float lastY;
	private float horizontalDistance;
	private float verticalDistance;
	
	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyViewPage(Context context) {
        super(context);
    }
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts its totals from zero, so distances never carry over between
			// touches.
			horizontalDistance = verticalDistance = 0;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = event.getX();
			float curY = event.getY();

			// Absolute deltas are summed, so back-and-forth jitter still counts as travel; for
			// example, x moves of +4 then -3 add 7.
			horizontalDistance += Math.abs(curX - lastX);
			verticalDistance += Math.abs(curY - lastY);

			lastX = curX;
			lastY = curY;

			// Take over the gesture once the horizontal movement clearly outweighs the vertical one
			if (horizontalDistance - verticalDistance > 5) {
				return true;
			}

			break;
		case MotionEvent.ACTION_UP:
			break;

		default:
			break;
		}

		return super.onInterceptTouchEvent(event);
	}
}
