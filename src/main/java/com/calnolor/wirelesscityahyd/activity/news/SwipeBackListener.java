/*
 * Turns a rightward drag into a back action on the given activity. When the finger has moved more
 * than 100 px right of the down point while staying within 60 px vertically, it calls
 * onBackPressed; every other gesture callback does nothing and returns false.
 */
package com.calnolor.wirelesscityahyd.activity.news;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeBackListener implements GestureDetector.OnGestureListener {

    BaseActivity activity;

    public SwipeBackListener (BaseActivity activity) {
        this.activity = activity;
    }

    /***
     * 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                           float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    /***
     * 用户按下触摸屏并拖动时触发
     */
    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX,
                            float distanceY) {
        boolean result = false;
        // For example, a down event at (50, 300) and a move to (170, 320) give a 120 px rightward
        // move and a 20 px vertical move, so back is triggered and true is returned.
        if (moveEvent.getX() - downEvent.getX() > 100 && Math.abs(downEvent.getY() - moveEvent.getY()) < 60) {
            // 从左向右滑动（右移）时返回
            activity.onBackPressed();
            result = true;
        }

        return result;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }
    /***
     * 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
     */
    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }
}
