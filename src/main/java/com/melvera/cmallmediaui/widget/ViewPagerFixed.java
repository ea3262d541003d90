/*
 * Wraps ViewPager's touch handling so an IllegalArgumentException raised while handling a touch is
 * printed and swallowed instead of crashing the app. Both overrides otherwise delegate unchanged.
 */
package com.melvera.cmallmediaui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 捕获ViewPager触摸事件中抛出的IllegalArgumentException，避免闪退
 */
public class ViewPagerFixed extends ViewPager {
	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerFixed(Context context) {
		super(context);
	}

	// 事件分发是对MotionEvent事件的分发,包括一个点击事件（Touch事件）的发生（
	// ACTION_DOWN）、移动（ACTION_MOVE）和抬起（ACTION_UP）等事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// After the exception, false means the pager does not intercept, so the event keeps going
		// to its children.
		return false;
	}


	//决定是否消费事件
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// After the exception, false reports the event as not consumed by the pager.
		return false;
	}
}
