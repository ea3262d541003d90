package com.iflytek.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.iflytek.utils.DensityUtils;
import com.iflytek.view.SweetProgress;

/**
 * Header indicator that provides a sweet spin.
 */
class SimpleHeaderIndicator extends BaseDragIndicator {

    // sweep the progress
    private SweetProgress progress;

    /**
     * Class constructor.
     *
     * @param context context.
     */
    public SimpleHeaderIndicator(Context context) {
        super(context);
        initProgress();
    }

    /**
     * Class constructor.
     *
     * @param context context.
     * @param attrs view attributes.
     */
    public SimpleHeaderIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress();
    }

    /**
     * Class constructor.
     *
     * @param context context.
     * @param attrs view attributes.
     * @param defStyle style definition.
     */
    public SimpleHeaderIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProgress();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startDragging() {
        super.startDragging();
        // Starts spinning after the base class enters dragging, so updateOffset no longer sets the
        // progress value.
        progress.beginSpinning();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onOffset(float offset) {
        // only follow the offset at the header position, and not while holding
        if (201 == getDraggable().getPosition()) {
            // Hold animations set state 130; the header keeps its place instead of following the
            // offset then.
            if (130 != getDraggable().getState()) {
                int height = getMeasuredHeight();
                // Capping at the height keeps the percent at most 1; e.g. height 100 and offset
                // 150 give 1. Before measuring, the height is 0 and the division is not guarded.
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
        // Moves the header back out of sight once the drag has stopped.
        updateOffset(0F);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBackgroundColor(int color) {
        // Only the progress view is colored, not the indicator itself.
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
        // Negative translation hides the header above its slot: with height 100 and percent 0.4
        // the translation is -60; percent 1 shows the header fully.
        setTranslationY(-getMeasuredHeight() * (1 - percent));

        // Progress only follows the pull while not dragging; otherwise it keeps spinning.
        if (!isDragging()) {
            progress.setProgress(percent);
        }
    }

    /**
     * Initialize the progress related stuffs.
     */
    private void initProgress() {
        progress = new SweetProgress(getContext());

        // 32dp square progress with 8dp vertical margins, so the header is at least 48dp tall.
        int progressSize = DensityUtils.dpToPx(getContext(), 32F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(progressSize, progressSize);
        params.gravity = Gravity.CENTER;

        int progressMargin = DensityUtils.dpToPx(getContext(), 8F);
        params.setMargins(0, progressMargin, 0, progressMargin);
        addView(progress, params);

        // Hiding has to wait for the first layout, because until then the measured height is 0 and
        // the translation would be 0.
        getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
    }
}
