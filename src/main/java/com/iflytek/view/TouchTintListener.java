/*
 * Gives touch feedback by tinting. On press it applies a multiply color filter to the view's
 * background and also, for a TextView, to its compound drawables or, for an ImageView, to its
 * image. Release, cancel or outside events clear those filters. onTouch always returns false, so
 * the view still gets the event for its own click and press handling.
 */
package com.iflytek.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * change tint color when touch down, reset tint color when touch up, cancel...
 */
public final class TouchTintListener implements View.OnTouchListener {
    /**
     * With MULTIPLY, each color channel is scaled by the tint channel divided by 255: the default
     * channel 0xDC is 220, so a white channel of 255 becomes 220.
     */
    private int tintColor;

    public TouchTintListener() {
        this(Color.parseColor("#FFDCDCDC"));
    }

    private TouchTintListener(@ColorInt int tintColor) {
        this.tintColor = tintColor;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Move events are not handled, so the tint stays while the finger moves, even outside
            // the view, until an up or cancel arrives.
            case MotionEvent.ACTION_DOWN: {
                // background
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
                }
                // if TextView
                if (view instanceof TextView) {
                    // getCompoundDrawables gives four slots, left, top, right and bottom, with
                    // null for empty ones, hence the null check.
                    Drawable[] drawables = ((TextView) view).getCompoundDrawables();
                    for (Drawable d : drawables) {
                        if (d != null) {
                            d.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
                        }
                    }
                }
                // if ImageView
                else if (view instanceof ImageView) {
                    drawable = ((ImageView) view).getDrawable();
                    if (drawable != null) {
                        drawable.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
                    }
                }
            }
            break;
            // Clearing removes any color filter on these drawables, not only the one set on press.
            case MotionEvent.ACTION_CANCEL: // cancel
            case MotionEvent.ACTION_UP: // up
            case MotionEvent.ACTION_OUTSIDE: // out
            {
                // background
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable.clearColorFilter();
                }
                // if TextView
                if (view instanceof TextView) {
                    Drawable[] drawables = ((TextView) view).getCompoundDrawables();
                    for (Drawable d : drawables) {
                        if (d != null) {
                            d.clearColorFilter();
                        }
                    }
                }
                // if ImageView
                else if (view instanceof ImageView) {
                    drawable = ((ImageView) view).getDrawable();
                    if (drawable != null) {
                        drawable.clearColorFilter();
                    }
                }
            }
            break;
        }
        return false;
    }
}
