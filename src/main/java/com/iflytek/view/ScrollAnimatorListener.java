package com.iflytek.view;

import android.animation.ValueAnimator;

/**
 * Turns the animator's running integer value into per-frame deltas for scrollByOffset by
 * remembering the last value it saw.
 */
final class ScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final SweetCircularView view;

    private int lastValue;

    ScrollAnimatorListener(SweetCircularView view){
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {

        int value = (int) animation.getAnimatedValue();

        // lastValue starts at 0, so the values 30 and then 75 scroll by 30 and then by 45.
        view.scrollByOffset(value - lastValue);

        lastValue = value;

    }
}
