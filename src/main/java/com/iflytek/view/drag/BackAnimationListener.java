/*
 * Marks the controller's state around a settleToHold animation: 120 when it starts and 101 when it
 * ends, so isIdle reports true for both.
 */
package com.iflytek.view.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class BackAnimationListener extends AnimatorListenerAdapter {

    final DragController controller;

    BackAnimationListener(DragController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        controller.setState(120);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        controller.setState(101);
    }
}
