/*
 * Owns one AudioPlayer and the EffectPlayer source it plays. It tracks two flags: playing, which
 * the listener sets once the player starts, and idle, which is true while paused or released.
 * loadSource builds the source from a saved playback state, and start creates the player lazily
 * and later resumes it. release drops only the player, while releaseSource also closes the source.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.player.audio.AudioPlayer;
import com.iflytek.player.audio.EffectPlayer;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.function.Action;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Audio playback controller wrapping AudioPlayer + EffectPlayer.
 */
final class PlaybackController {
    // Audio player + effect source
    private boolean idle = true;
    /**
     * Package-visible so that PlaybackListener can set it in onStart.
     */
    boolean playing = false;
    private AudioPlayer player = null;
    private EffectPlayer source = null;

    // Callbacks
    private final AudioPlayer.PlayerListener listener = new PlaybackListener(this);
    Action errorCallback;
    Action completeCallback;

    // ── Lifecycle ──────────────────────────────

    void release() {
        // Pausing first sets idle through pause when the player is active, and the source is kept
        // so that a later start can build a new player from it.
        pause();
        playing = false;
        idle = true;
        if (player != null) {
            player.release();
        }
        player = null;
    }

    // ── Setters ────────────────────────────────

    PlaybackController setErrorCallback(Action errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    PlaybackController setCompleteCallback(Action completeCallback) {
        this.completeCallback = completeCallback;
        return this;
    }

    // ── Source loading ─────────────────────────

    boolean loadSource(File mixObj, File recordPcm, File accompanyPcm) {
        // Any previous player and source are closed before a new load, so a failed load leaves
        // source null.
        releaseSource();
        boolean result = false;
        if (mixObj != null && mixObj.exists() && recordPcm != null && recordPcm.exists()) {
            try {
                Object state = IoUtils.readObject(new FileInputStream(mixObj));
                // The mix file must deserialize to an EffectPlayer.PlaybackState, and any other
                // object or an exception makes the method return false.
                if (state != null && state instanceof EffectPlayer.PlaybackState) {
                    source = ((EffectPlayer.PlaybackState) state).createBy(recordPcm, accompanyPcm);
                    result = source != null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    void releaseSource() {
        release();
        if (source != null) {
            try {
                source.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        source = null;
    }

    // ── Player control ─────────────────────────

    void start() {
        if (source != null) {
            if (player == null) {
                player = new AudioPlayer();
                player.setSource(source);
                player.setListener(listener);
                // idle stays true here; when the listener's onStart runs, it sets playing and
                // calls start again, which takes the resume branch and clears idle.
                player.start();
            } else if (!isActive()) {
                player.resume();
                idle = false;
            }
        }
    }

    void pause() {
        if (isActive()) {
            player.pause();
            idle = true;
        }
    }

    void seekTo(int pos) {
        if (isActive()) {
            player.seekTo(pos);
        }
    }

    // ── Query ──────────────────────────────────

    int getPosition() {
        // Reports 0 until onStart has set playing, and again after release.
        return (player != null && playing) ? player.getPosition() : 0;
    }

    int getDuration() {
        return (player != null && playing) ? player.getLength() : 0;
    }

    boolean isActive() {
        return player != null && playing && !idle;
    }
}
