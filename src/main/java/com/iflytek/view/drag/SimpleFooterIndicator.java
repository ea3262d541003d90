/*
 * Footer indicator that slides up from below as the content is pushed past the bottom, with a
 * progress spinner that follows the pull. Offset callbacks become a 0-to-1 fraction of the
 * measured height, which updateOffset turns into a translation and a spinner progress. The first
 * global layout calls updateOffset(0) to hide it, since the height is only known after measuring.
 * After startDragging begins the spin, updateOffset leaves the spinner's progress alone while
 * isDragging() is true.
 */
package com.iflytek.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.iflytek.utils.DensityUtils;
import com.iflytek.view.SweetProgress;

/**
 * Footer indicator that provides a sweet spin.
 */
class SimpleFooterIndicator extends BaseDragIndicator {

    // sweep the progress
    private SweetProgress progress;

    public SimpleFooterIndicator(Context context) {
        super(context);
        initProgress();
    }

    public SimpleFooterIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress();
    }

    public SimpleFooterIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProgress();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startDragging() {
        super.startDragging();
        progress.beginSpinning();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onOffset(float offset) {
        // only follow the offset at the footer position, and not while holding
        if (202 == getDraggable().getPosition()) {
            // State 130 is set while holdAt's outward animation runs, so the footer does not
            // follow the offset during a hold.
            if (130 != getDraggable().getState()) {
                int height = getMeasuredHeight();
                // Clamps to the height so the fraction never exceeds 1. With height 80, offset
                // -100 gives 80/80 = 1 and offset -40 gives 0.5.
                float updated = Math.min(Math.abs(offset), height);
                updateOffset(updated / height);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void stopDragging() {
        super.stopDragging();
        updateOffset(0F);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBackgroundColor(int color) {
        progress.setBackgroundColor(color);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        progress.setVisibility(visibility);
    }


    /**
     * Update my hidden offset.
     *
     * @param percent latest offset percent.
     */
    final void updateOffset(final float percent) {
        // A fraction of 0 places it one full height below its laid-out spot, which hides it, and 1
        // gives translation 0.
        setTranslationY(getMeasuredHeight() * (1 - percent));

        if (!isDragging()) {
            progress.setProgress(percent);
        }
    }

    /**
     * Initialize the progress related stuffs.
     */
    private void initProgress() {
        progress = new SweetProgress(getContext());

        int progressSize = DensityUtils.dpToPx(getContext(), 28F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(progressSize, progressSize);
        params.gravity = Gravity.CENTER;

        int progressMargin = DensityUtils.dpToPx(getContext(), 8F);
        params.setMargins(0, progressMargin, 0, progressMargin);
        addView(progress, params);

        getViewTreeObserver().addOnGlobalLayoutListener(new FooterLayoutListener(this));
    }
}
