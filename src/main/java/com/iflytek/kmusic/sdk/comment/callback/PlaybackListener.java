/*
 * Player event listener that ignores the event itself and copies the player's current playing
 * state into the home view.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.module.MusicPlayer;
import com.iflytek.utils.function.Consumer;

final class PlaybackListener implements Consumer {
    private final HomePresenter presenter;

    private PlaybackListener(HomePresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(HomePresenter presenter) {
        return new PlaybackListener(presenter);
    }

    @Override
    public final void accept(Object event) {
        // The state is read from the player singleton when the event arrives, not taken from the
        // event.
        this.presenter.view.setPlaying(MusicPlayer.INSTANCE.isPlaying());
    }
}
