/*
 * Removes an animated image from its container once the animation ends. The view is hidden and its
 * animation cleared at once, while removeView is posted to the layout so it runs after the
 * animation callback has returned.
 */
package com.iflytek.kmusic.sdk.callbacks;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class RemoveViewAnimationListener implements Animation.AnimationListener {

    final ImageView view;
    final FrameLayout layout;

    RemoveViewAnimationListener(final ImageView view, final FrameLayout layout) {
        this.view = view;
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(final Animation ignored) {
        this.view.setVisibility(View.GONE);
        this.view.clearAnimation();
        this.layout.post(() -> this.layout.removeView(this.view));
    }

    @Override
    public final void onAnimationRepeat(final Animation ignored) {}

    @Override
    public final void onAnimationStart(final Animation ignored) {}
}
