/*
 * Wraps an EffectPlayer track, made from a voice file and an optional background file, and an
 * AudioPlayer engine that plays it. load builds the track and prepare creates and starts the
 * engine. AudioPlayerCallback then sets prepared and calls prepare again so the engine resumes.
 * reset drops the engine, and close also closes the track. The mixing setters change the track and
 * call applyEffect, and they do nothing while no track is loaded.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.player.audio.AudioPlayer;
import com.iflytek.player.audio.EffectPlayer;
import com.iflytek.utils.function.Action;

import java.io.File;
import java.io.IOException;

final class TunePlayer {
    /**
     * One shared callback instance; it writes prepared and reads the two listener fields.
     */
    private final AudioPlayer.PlayerListener callback = new AudioPlayerCallback(this);
    private boolean paused = true;
    boolean prepared = false;
    /**
     * Playback counts as playing only with all three: an engine, prepared set by onStart, and
     * paused cleared.
     */
    private AudioPlayer engine = null;
    private EffectPlayer track = null;
    Action startListener;
    Action finishListener;

    /**
     * Pauses first so a running engine is paused before release. The method also works when no
     * engine exists.
     */
    final void reset() {
        this.pause();
        this.prepared = false;
        this.paused = true;
        if (this.engine != null) {
            this.engine.release();
        }

        this.engine = null;
    }

    final int getPersonVolume() {
        // The track's volume pair holds the person volume in first and the background volume in
        // second.
        return this.track == null ? 0 : this.track.getVolume().first;
    }

    final TunePlayer setStartListener(final Action action) {
        this.startListener = action;
        return this;
    }

    final void setVoiceOffset(final int delta) {
        if (this.track != null) {
            this.track.setVoiceOffset(delta);
            this.track.applyEffect();
        }
    }

    final void setEffect(final EffectPlayer.EffectMode mode) {
        if (this.track != null) {
            this.track.setEffectMode(mode);
            this.track.applyEffect();
        }
    }

    final void load(final File voiceFile, final File bgFile) {
        // Any previous engine and track are closed first. If the voice file is missing, the player
        // is left with no track and prepare does nothing.
        this.close();
        if (voiceFile != null && voiceFile.exists()) {
            String bgPath = null;
            if (bgFile != null && bgFile.exists()) {
                bgPath = bgFile.getAbsolutePath();
            }

            this.track = new EffectPlayer(voiceFile.getAbsolutePath(), bgPath);
        }
    }

    final int getBgVolume() {
        return this.track == null ? 0 : this.track.getVolume().second;
    }

    final TunePlayer setFinishListener(final Action action) {
        this.finishListener = action;
        return this;
    }

    final void setBgVolume(final int volume) {
        if (this.track != null) {
            this.track.getVolume().second = volume;
            this.track.applyEffect();
        }
    }

    final EffectPlayer.PlaybackState getMixConfig() {
        return this.track == null ? null : this.track.getState();
    }

    final void setPersonVolume(final int volume) {
        if (this.track != null) {
            this.track.getVolume().first = volume;
            this.track.applyEffect();
        }
    }

    /**
     * Seeks are dropped while paused or before onStart has fired.
     */
    final void seekTo(final int position) {
        if (this.isPlaying()) {
            this.engine.seekTo(position);
        }
    }

    final boolean isPlaying() {
        return this.engine != null && this.prepared && !this.paused;
    }

    /**
     * On the first call there is no engine, so one is created with the track and callback attached
     * and then started, leaving paused true. onStart then sets prepared and calls this method
     * again. The engine now exists and isPlaying is false, so it resumes and clears paused.
     */
    final void prepare() {
        if (this.track != null) {
            if (this.engine == null) {
                this.engine = new AudioPlayer();
                this.engine.setSource(this.track);
                this.engine.setListener(this.callback);
                this.engine.start();
            } else if (!this.isPlaying()) {
                this.engine.resume();
                this.paused = false;
            }
        }
    }

    final void pause() {
        if (this.isPlaying()) {
            this.engine.pause();
            this.paused = true;
        }
    }

    final int getPosition() {
        // Returns 0 until onStart has marked the engine prepared; getDuration does the same.
        return this.engine == null || !this.prepared ? 0 : this.engine.getPosition();
    }

    final int getDuration() {
        return this.engine == null || !this.prepared ? 0 : this.engine.getLength();
    }

    final void close() {
        this.reset();
        if (this.track != null) {
            try {
                this.track.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        this.track = null;
    }
}
