/*
 * Ends the hold sequence: when the settle-back animation from HoldAnimationListener finishes, the
 * state becomes 100, which also sets the position to 200.
 */
package com.iflytek.view.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FinalResetListener extends AnimatorListenerAdapter {

    final HoldAnimationListener holdListener;

    FinalResetListener(HoldAnimationListener holdListener) {
        this.holdListener = holdListener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        holdListener.controller.setState(100);
    }
}
