/*
 * Runs the second half of holdAt: the state is 130 while the view moves out, and at the end it
 * animates the offset back to zero and hands over to FinalResetListener.
 */
package com.iflytek.view.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class HoldAnimationListener extends AnimatorListenerAdapter {

    final DragController controller;

    HoldAnimationListener(DragController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        controller.setState(130);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // settle back to zero offset
        float speed = controller.settleFactor;
        // Uses the offset reached at the end, so with settleFactor 0.4 an offset of 60 animates by
        // -60 over 150 ms. At offset 0, animateTo starts nothing.
        float distance = controller.getOffset();
        controller.animateTo(
                -distance
                , (long) (Math.abs(distance) / speed)
                , new FinalResetListener(this)
        );
    }

}
