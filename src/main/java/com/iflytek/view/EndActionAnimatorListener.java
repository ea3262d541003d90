/*
 * An animator listener that holds SweetCircularView.animating true between the start and end of a
 * scroll animation. It notifies the view at both points and runs the optional end action after the
 * view's own end handling.
 */
package com.iflytek.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EndActionAnimatorListener extends AnimatorListenerAdapter {

    final SweetCircularView view;

    final Runnable endAction;

    EndActionAnimatorListener(SweetCircularView view, Runnable endAction){
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.animating = false;

        view.onScrollAnimationEnd();

        if (null != endAction){
            endAction.run();
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        view.animating = true;

        view.onScrollAnimationStart();
    }
}
