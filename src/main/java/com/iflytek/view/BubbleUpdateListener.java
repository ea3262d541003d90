/*
 * Feeds each animation frame into the bubble by passing the animator's current x and y values to
 * updateDragPoint.
 */
package com.iflytek.view;

import android.animation.ValueAnimator;

/**
 * Forwards animation updates to {@link DraggableBubbleView}.
 */
final class BubbleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final DraggableBubbleView bubble;

    private BubbleUpdateListener(DraggableBubbleView bubble) {
        this.bubble = bubble;
    }

    public static ValueAnimator.AnimatorUpdateListener create(DraggableBubbleView bubble) {
        return new BubbleUpdateListener(bubble);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must carry float values under exactly the names "x" and "y".
        // getAnimatedValue returns null for a name it does not hold.
        bubble.updateDragPoint((Float) animation.getAnimatedValue("x"), (Float) animation.getAnimatedValue("y"));
    }
};
