/*
 * TextView that scrolls its text as an endless marquee without needing real focus. It always
 * reports itself focused and filters focus callbacks, so TextView sees focus loss but never a
 * focus gain, and window focus gain but never window focus loss.
 */
package com.iflytek.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 只有焦点的TextView
 */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }


    @Override
    public boolean isFocused() {
        // Always true, which lets the marquee run even while another view holds focus.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus loss reaches TextView; gaining focus is swallowed.
        if (!focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // The reverse of onFocusChanged: losing window focus is dropped, and only regaining it is
        // forwarded.
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

}
