/*
 * Runs on each tick of the repeating task started in WorksPlayerPresenter.bindWorks and refreshes
 * the view with the current position and duration, both 0 until playback has started.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Consumer;

/**
 * Periodic progress update tick callback.
 */
final class ProgressTickCallback implements Consumer {
    private final WorksPlayerPresenter owner;
    private ProgressTickCallback(WorksPlayerPresenter owner) {
        this.owner = owner;
    }
    public static Consumer create(WorksPlayerPresenter owner) {
        return new ProgressTickCallback(owner);
    }
    @Override
    public final void accept(Object tick) {
        owner.view.updateProgress(owner.player.getPosition(), owner.player.getDuration());
    }
}
