/*
 * Tracks release's return to zero offset: the state is 121 while it runs, then 100 at the end,
 * which also resets the position to 200.
 */
package com.iflytek.view.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ResetAnimationListener extends AnimatorListenerAdapter {

    final DragController controller;

    ResetAnimationListener(DragController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        controller.setState(121);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        controller.setState(100);
    }
}
