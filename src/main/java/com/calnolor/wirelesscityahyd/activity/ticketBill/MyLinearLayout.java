/*
 * A LinearLayout that detects horizontal swipes over its children and reports them to a
 * SlideListener as left or right slides. onInterceptTouchEvent records the down X and takes over
 * the gesture once horizontal travel reaches the touch slop. onTouchEvent then compares the down
 * and up X against 40dp to pick the direction.
 */
package com.calnolor.wirelesscityahyd.activity.ticketBill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
    /**
     * Holds the last down, move or up decision, and is returned for any other action, such as
     * cancel.
     */
    private boolean intercepting;
    float slideOffset = 0;
    float upX = 0;
    private float downX;

    private SlideListener slideListener;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                intercept = false;
                downX = ev.getX();
                intercepting = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Only horizontal distance counts; vertical movement never causes interception.
                if(Math.abs(downX - ev.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    intercepting = true;
                    intercept = true;
                } else {
                    intercepting = false;
                    intercept = false;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                intercept = false;
                intercepting = false;
                break;
            }

            default: {
                intercept = intercepting;
            }
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Claiming the down event keeps this view receiving the gesture when no child
                // handles it.
                return true;
            }
            case MotionEvent.ACTION_UP: {

                upX = event.getX();
                // downX is set only in onInterceptTouchEvent. Example at density 2: dpToPx(40) is
                // 80, so a down at 300 and an up at 200 differ by 100 and fire onSlideLeft. An up
                // at 380 gives -80, which is not below -80, so neither callback fires.
                if(downX - upX > dpToPx(40) && slideListener != null){
                    slideListener.onSlideLeft();
                }
                if(downX - upX < -dpToPx(40)&& slideListener != null){
                    slideListener.onSlideRight();
                }
                // falls through to the default handling
            }
            default: {
                // The up event still reaches the normal LinearLayout handling after any callback.
                return super.onTouchEvent(event);
            }
        }
    }


    public int dpToPx(float dp){
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 40dp at density 1.5 is 60.5,
        // which becomes 60.
        return (int)(dp * density + 0.5f);
    }

    public SlideListener getmSetOnSlideListener() {
        return slideListener;
    }
    public void setmSetOnSlideListener(SlideListener setOnSlideListener) {
        this.slideListener = setOnSlideListener;
    }

    public interface SlideListener{
        void onSlideLeft();
        void onSlideRight();
    }


}
