/*
 * Draws a ring of rounded bars around the view center in one of two modes. While spinning, bars
 * start at startAngle and their alpha rises from 0 on the first bar to 255 on the last; kSpinTask
 * drives this mode and is posted only while the view is visible. After setProgress, bars sit at
 * fixed angles, the first activeCount are opaque and the rest are hidden. onLayout derives the
 * radii, stroke width, bar count and angle step from the measured size, so nothing is drawn before
 * the first layout.
 */
package com.iflytek.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.utils.DensityUtils;

/**
 * A fancy {@link View} for showing and animating progression (or anything else you like).
 */
public class SweetProgress extends View {

    /**
     * A single Runnable instance, so removeCallbacks can cancel any pending post of it.
     */
    private final Runnable kSpinTask = new ProgressSpinTask(SweetProgress.this);
    // draw
    boolean spinning;                                 // Is the spinning animation currently running?
    private Paint paint;                              // paint object used for drawing
    private Point center;                             // center location
    private RectF rect;                               // bounds of a single segment
    /**
     * angleStep is 45 for 8 bars and 30 for 12.
     */
    float startAngle;
    float angleStep;
    /**
     * The number of bars drawn opaque in progress mode: progress times segmentCount, truncated to
     * an int.
     */
    private int activeCount;
    private int segmentCount;
    private float outerRadius;                        // outer radius
    private float innerRadius;                        // inner radius
    private float strokeWidth;                        // radial progress line thickness
    private DrawFilter drawFilter;
    // spin
    boolean stopped;
    // for compatible
    @Deprecated
    private float progress;                          // determinate progress (range between 0 and 1)

    /**
     * A new instance created by code.
     */
    public SweetProgress(Context context) {
        super(context);
        initialize();
    }

    /**
     * Construction in the layout file turns a {@link ColorDrawable} background into the paint
     * color, and the background itself is not drawn.
     */
    public SweetProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must run before the background check, since the overridden setBackgroundColor writes to
        // paint.
        initialize();

        // a color background becomes the paint color
        Drawable background = getBackground();
        if (background != null) {
            if (background instanceof ColorDrawable) {
                // Goes to the override below, which only sets the paint color, so an XML color
                // background becomes the bar color.
                setBackgroundColor(((ColorDrawable) background).getColor());
            }
        }
        // do not draw the background
        super.setBackgroundDrawable(null);
    }

    public SweetProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();

        // a color background becomes the paint color
        Drawable background = getBackground();
        if (background != null) {
            if (background instanceof ColorDrawable) {
                setBackgroundColor(((ColorDrawable) background).getColor());
            }
        }
        // do not draw the background
        super.setBackgroundDrawable(null);
    }

    private void initialize() {
        // Clears no flags and sets anti-aliasing and bitmap filtering; onDraw applies it to the
        // canvas, although the paint is created without those flags.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        rect = new RectF();
        center = new Point();

        paint = new Paint();
        // initialize to a pleasant color
        paint.setColor(Color.GRAY);
        // The view starts in spinning mode, but the task is posted only on attach or by a later
        // beginSpinning.
        spinning = true;
        stopped = false;
    }

    /**
     * Leaves spinning untouched, so a later attach or a change to visible can resume the
     * animation.
     */
    private void stopSpinning() {
        removeCallbacks(kSpinTask);
        stopped = true;
    }

    /**
     * Start the spinning.
     */
    public final void beginSpinning() {
        // Removing first keeps at most one pending post of the task.
        removeCallbacks(kSpinTask);
        // An invisible view only records the mode; setVisibility posts the task when the view
        // becomes visible.
        if (getVisibility() == View.VISIBLE) {
            post(kSpinTask);
        }
        spinning = true;
        stopped = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only in spinning mode, so a view switched to progress mode stays still after it
        // is reattached.
        if (getVisibility() == View.VISIBLE && spinning) {
            beginSpinning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpinning();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        float angle = 0;
        // Before the first onLayout, segmentCount is 0 and the loop draws nothing.
        for (int i = 0; i < segmentCount; ++i) {
            // ratio runs from 0 on bar 0 to 1 on the last bar. With 8 bars, bar 3 gets 3/7, about
            // 0.43, which gives alpha 109.
            final float ratio = 1.0f * i / (segmentCount - 1);
            if (spinning) {
                angle = startAngle + i * angleStep;
                paint.setAlpha((int) (ratio * 255));
            } else {
                angle = i * angleStep;
                // Example: progress 0.5 with 12 bars gives activeCount 6, so bars 0 to 5 are
                // opaque.
                paint.setAlpha(i < activeCount ? 255 : 0);
            }

            canvas.save();
            canvas.rotate(angle, center.x, center.y);
            // Each bar is a rect strokeWidth wide running from outerRadius to innerRadius above
            // the center, rotated into place by the canvas.
            rect.set(center.x - strokeWidth / 2, center.y - outerRadius, center.x + strokeWidth / 2,
                    center.y - innerRadius);
            canvas.drawRoundRect(rect, 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int kMaxSize12 = DensityUtils.dpToPx(getContext(), 12);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // center uses the full measured size, while the radius below uses only the size inside the
        // padding.
        center.set(width / 2, height / 2);
        // Example: 40 by 40 with no padding gives 40/2 - 8 = 12 pixels.
        outerRadius = (Math.min(width - (getPaddingLeft() + getPaddingRight()),
                height - (getPaddingTop() + getPaddingBottom())) / 2.0f) - 8;
        // Example: if kMaxSize12 is 24 pixels, a radius of 12 gets 8 bars 4.5 wide, while a radius
        // of 60 gets 12 bars of width max(4.5, 60/12) = 5.
        if (outerRadius <= kMaxSize12) {
            innerRadius = outerRadius / 2;
            strokeWidth = 4.5f;
            segmentCount = 8;
        } else {
            innerRadius = outerRadius / 2;
            strokeWidth = Math.max(4.5f, outerRadius / (kMaxSize12 / 2f));
            segmentCount = 12;
        }
        // Integer division: 360/8 = 45 and 360/12 = 30, both exact.
        angleStep = 360 / segmentCount;
        activeCount = (int) (progress * segmentCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int kDefaultPreferredSize = DensityUtils.dpToPx(getContext(), 16);

        float width = View.MeasureSpec.getSize(widthMeasureSpec);
        float height = View.MeasureSpec.getSize(heightMeasureSpec);

        float preferWidth;
        // UNSPECIFIED falls back to twice the value dpToPx gives for 16; other modes take the spec
        // size as is.
        switch (View.MeasureSpec.getMode(widthMeasureSpec)) {
            case View.MeasureSpec.UNSPECIFIED:
                preferWidth = kDefaultPreferredSize * 2;
                break;
            default:
                preferWidth = width;
                break;
        }

        float preferHeight;
        switch (View.MeasureSpec.getMode(heightMeasureSpec)) {
            case View.MeasureSpec.UNSPECIFIED:
                preferHeight = kDefaultPreferredSize * 2;
                break;
            default:
                preferHeight = height;
                break;
        }

        // Padding is added on top of the chosen size, so an exact width of 100 with 10 pixels of
        // padding on each side measures 120.
        setMeasuredDimension((int) preferWidth + getPaddingLeft() + getPaddingRight(),
                (int) preferHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        paint.setColor(color);
    }

    /**
     * Set a determinate progress.
     *
     * @param value The progress to set, clamped to [0, 1].
     * @see #stopSpinning()
     * @see #beginSpinning()
     */
    public void setProgress(float value) {
        // Stopping the task and clearing spinning keep attach and visibility changes from
        // restarting it; only beginSpinning returns the view to spinning mode.
        stopSpinning();
        spinning = false;
        progress = Math.max(0, Math.min(value, 1));
        int current = activeCount;
        activeCount = (int) (progress * segmentCount);
        // Redraws only when the opaque bar count changes: with 12 bars, moving from 0.50 to 0.55
        // keeps activeCount at 6 and skips invalidate.
        if (getVisibility() == View.VISIBLE && current != activeCount) {
            invalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Reads visibility after super, so the check uses the value the view actually stores.
        if (getVisibility() == View.VISIBLE && spinning) {
            beginSpinning();
        } else {
            stopSpinning();
        }
    }
}
