package com.calnolor.wirelesscityahyd.activity.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A screen that a rightward swipe closes as the Back key does: each touch goes through a
 * SwipeBackListener before the views get it.
 */
public class BaseActivity extends Activity {

    private GestureDetector swipeBackDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackDetector = new GestureDetector(this, new SwipeBackListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipeBackDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
