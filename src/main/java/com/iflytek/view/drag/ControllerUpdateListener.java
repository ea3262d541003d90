/*
 * Feeds each frame's change in the animated value to the controller as a drag delta.
 */
package com.iflytek.view.drag;

import android.animation.ValueAnimator;

/**
 * Spring animation updating listener class.
 */
final class ControllerUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private float lastValue;

    final DragController controller;

    ControllerUpdateListener(DragController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // For example, frames 0, 10 and 25 give deltas 10 then 15, which add up to the animator's
        // end value.
        controller.dragBy(value - lastValue);
        lastValue = value;
    }
}
