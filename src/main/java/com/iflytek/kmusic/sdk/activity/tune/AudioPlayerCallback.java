/*
 * Relays engine events back to the owning TunePlayer. A start event marks it prepared and calls
 * prepare again so the engine resumes. Error and completion both tear the engine down with reset,
 * and each then runs one of the player's listener actions.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.player.audio.AudioPlayer;

final class AudioPlayerCallback extends AudioPlayer.ListenerAdapter {
    final TunePlayer player;

    AudioPlayerCallback(final TunePlayer player) {
        super();
        this.player = player;
    }

    @Override
    public final void onStart() {
        this.player.prepared = true;
        this.player.prepare();
    }

    @Override
    public final void onError() {
        this.player.reset();
        if (this.player.finishListener != null) {
            this.player.finishListener.run();
        }
    }

    @Override
    public final void onComplete() {
        this.player.reset();
        if (this.player.startListener != null) {
            this.player.startListener.run();
        }
    }
}
