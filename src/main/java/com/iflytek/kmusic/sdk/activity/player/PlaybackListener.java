/*
 * Reacts to AudioPlayer events for a PlaybackController: onStart marks it playing and re-enters
 * start to clear idle, while onError and onComplete release the player before running a stored
 * action.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.player.audio.AudioPlayer;

/**
 * Player listener callbacks.
 */
final class PlaybackListener extends AudioPlayer.ListenerAdapter {
    final PlaybackController owner;

    PlaybackListener(PlaybackController owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
        owner.playing = true;
        owner.start();
    }

    @Override
    public final void onError() {
        owner.release();
        // Here the action stored as completeCallback runs, while onComplete below runs
        // errorCallback.
        if (owner.completeCallback != null) {
            owner.completeCallback.run();
        }
    }

    @Override
    public final void onComplete() {
        owner.release();
        if (owner.errorCallback != null) {
            owner.errorCallback.run();
        }
    }
}
