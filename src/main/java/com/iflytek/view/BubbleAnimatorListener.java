/*
 * Cleans up after a bubble animation. When the animator finishes, the bubble animator's update
 * listeners are removed and then the optional end action runs. On cancel only the listeners are
 * removed, and the action is skipped.
 */
package com.iflytek.view;

import android.animation.Animator;

/**
 * on animation end, remove all listeners, execute {@link #endAction}
 */
final class BubbleAnimatorListener implements Animator.AnimatorListener {
    final DraggableBubbleView bubble;
    final Runnable endAction;

    BubbleAnimatorListener(DraggableBubbleView bubble, Runnable endAction) {
        this.bubble = bubble;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) {
        // remove listener
        bubble.animator.removeAllUpdateListeners();
        // end action
        if (endAction != null) {
            // Removal happens first, so any update listener this action adds stays in place.
            endAction.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // remove listener
        bubble.animator.removeAllUpdateListeners();
    }

    @Override
    public void onAnimationRepeat(Animator animation) { }
};
