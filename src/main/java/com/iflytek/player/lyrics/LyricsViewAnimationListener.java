/*
 * Scrolls a LyricsView vertically to each value of a running animation. The animated value must be
 * an Integer, or the cast in onAnimationUpdate throws.
 */
package com.iflytek.player.lyrics;

import android.animation.ValueAnimator;

final class LyricsViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final LyricsView view;

    private LyricsViewAnimationListener(final LyricsView view) {
        this.view = view;
    }

    public static ValueAnimator.AnimatorUpdateListener create(final LyricsView view) {
        return new LyricsViewAnimationListener(view);
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        view.scrollTo(0, (Integer) animation.getAnimatedValue());
    }
}
