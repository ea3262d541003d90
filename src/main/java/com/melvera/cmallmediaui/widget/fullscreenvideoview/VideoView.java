/*
 * A platform VideoView that passes every touch to a gesture detector and reports a long press to
 * an optional listener, while leaving normal touch handling to the superclass.
 */
package com.melvera.cmallmediaui.widget.fullscreenvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** A video view that also reports a long press. */
public class VideoView extends android.widget.VideoView {

    public interface OnVideoLongPressedListener {
        void onVideoLongPressed();
    }

    private OnVideoLongPressedListener longPressedListener;
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * view's context here.
     */
    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            // A long press with no listener set is ignored.
            if (longPressedListener != null) {
                longPressedListener.onVideoLongPressed();
            }
        }
    });

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVideoLongPressedListener(OnVideoLongPressedListener listener) {
        longPressedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector only observes the touch; the return value still comes from the superclass.
        detector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
