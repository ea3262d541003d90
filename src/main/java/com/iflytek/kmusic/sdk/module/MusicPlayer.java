/*
 * Provides a process-wide audio player: an enum singleton around one MediaPlayer. Callers register
 * Consumer listeners and drive it with prepareBy, start, pause, seek and releaseForever; each
 * state change is posted to the main thread for the listeners. Loading new audio goes through
 * reset, which pauses if playing and hands the work to TaskScheduler together with a follow-up
 * runnable. isPrepared needs both a non-empty URL and the prepared callback, and the duration and
 * progress getters return 0 until then.
 */
package com.iflytek.kmusic.sdk.module;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iflytek.module.TaskScheduler;
import com.iflytek.player.server.SocketServer;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.function.Consumer;

import java.util.HashSet;
import java.util.Set;

/**
 * 音频播放器
 */
public enum MusicPlayer {

    /**
     * The constructor builds the MediaPlayer, so the first touch of INSTANCE allocates it.
     */
    INSTANCE;

    /*
     *  播放状态
     */
    public enum PlaybackState {
        ON_PREPARE,
        ON_COMPLETE,
        ON_ERROR,
        ON_RESET,
        ON_START,
        ON_PAUSE,
        ON_SEEK
    }

    /*
     *  播放状态回调事件集合
     */
    private final Set<Consumer<PlaybackState>> callbackSet = new HashSet<>();

    /*
     *  主线程Handler，用于分发状态回调
     */
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    /*
     *  播放器
     */
    private final MediaPlayer player;

    /*
     *  代理服务
     */
    private final SocketServer proxyService;

    /*
     *  状态量
     */
    private String currUrl;
    /**
     * Set by the prepared listener and cleared by afterReset; on its own it does not mean
     * playable, see isPrepared.
     */
    private boolean isPrepared;
    /**
     * Starts true and returns to true on completion, error, pause and reset; only start clears it.
     */
    private boolean isPaused;

    MusicPlayer() {
        this.proxyService = null;
        this.isPaused = true;
        this.currUrl = null;
        this.isPrepared = false;
        this.player = new MediaPlayer();
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.player.setOnPreparedListener(ignored -> {
            // isPrepared flips only when prepareAsync finishes, so getDuration and getProgress
            // return 0 until then.
            this.isPrepared = true;
            dispatchState(PlaybackState.ON_PREPARE);
        });
        this.player.setOnCompletionListener(ignored -> {
            this.isPaused = true;
            dispatchState(PlaybackState.ON_COMPLETE);
        });
        this.player.setOnErrorListener((mediaPlayer, what, extra) -> {
            this.isPaused = true;
            dispatchState(PlaybackState.ON_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
    }

    private void dispatchState(final PlaybackState playbackState) {
        // Posting to the main Looper runs listeners on the main thread, after the calling method
        // has returned, even when the state change happens elsewhere.
        this.handler.post(() -> {
            for (final Consumer<PlaybackState> callback : this.callbackSet) {
                callback.accept(playbackState);
            }
        });
    }

    /**
     * 添加播放监听
     */
    public final MusicPlayer addEventCallback(@NonNull final Consumer <PlaybackState> consumer) {
        // Membership relies on the consumer's equals; adding the same consumer twice leaves one
        // entry, so it is notified once per event.
        if (!this.callbackSet.contains(consumer)) {
            this.callbackSet.add(consumer);
        }
        return this;
    }

    /**
     * 清空播放监听
     */
    public final MusicPlayer clearAllCallbacks() {
        this.callbackSet.clear();
        return this;
    }

    /**
     * 音频URL
     */
    @Nullable
    public final String getCurrentUrl() {
        return this.currUrl;
    }

    /**
     * 总时长
     */
    public final int getDuration() {
        return isPrepared() ? this.player.getDuration() : 0;
    }

    /**
     * 播放进度
     */
    public final int getProgress() {
        return isPrepared() ? this.player.getCurrentPosition() : 0;
    }

    /**
     * 播放状态
     */
    public final boolean isPlaying() {
        return isPrepared() && !this.isPaused;
    }

    public final boolean isPrepared() {
        return !TextUtils.isEmpty(this.currUrl) && this.isPrepared;
    }

    /**
     * 暂停
     */
    public final void pause() {
        // Acts only while playing, so pausing twice or before start does nothing and sends no
        // event.
        if (!TextUtils.isEmpty(this.currUrl) && isPlaying()) {
            this.player.pause();
            this.isPaused = true;
            dispatchState(PlaybackState.ON_PAUSE);
        }
    }

    /**
     * 准备需要播放的音源
     */
    public final void prepareBy(final String actualUrl) {
        // A new URL is loaded only after a reset, since setDataSource is valid only on an idle
        // MediaPlayer; playback is not started here.
        reset(PrepareByRunnable.create(this, actualUrl));
    }

    final void prepareNow(final String actualUrl) {
        // currUrl is set before prepareAsync finishes, so getCurrentUrl reports the new URL while
        // isPrepared is still false.
        this.currUrl = actualUrl;
        try {
            this.player.setDataSource(actualUrl);
            this.player.prepareAsync();
        } catch (final Exception e) {
            LogUtils.error("GlobeMediaPlayer", e.getMessage());
            // On a bad data source the URL stays set but isPrepared stays false, so listeners get
            // ON_ERROR and the player reads as not prepared.
            dispatchState(PlaybackState.ON_ERROR);
        }
    }

    /**
     * 永久释放音频播放器
     */
    public final void releaseForever() {
        // Goes through reset so playback stops before the release.
        reset(ReleaseForeverRunnable.create(this));
    }

    final void releaseNow() {
        // Listeners are detached before release so no late event is dispatched; afterwards the
        // MediaPlayer can't be used again, and the final field means nothing here replaces it.
        this.player.setOnPreparedListener(null);
        this.player.setOnCompletionListener(null);
        this.player.setOnErrorListener(null);
        this.player.setOnSeekCompleteListener(null);
        clearAllCallbacks();
        this.player.release();
        if (this.proxyService != null) {
            this.proxyService.close();
        }
    }

    /**
     * 移除播放监听
     */
    public final MusicPlayer removeEventCallback(@NonNull final Consumer<PlaybackState> consumer) {
        if (this.callbackSet.contains(consumer)) {
            this.callbackSet.remove(consumer);
        }
        return this;
    }

    /**
     * 重置播放器
     */
    public final void reset(final Runnable runOnReset) {
        // Pauses first so the sound stops at once, before the scheduled reset runs.
        if (isPlaying()) {
            this.player.pause();
        }
        TaskScheduler.INSTANCE.once(ResetSupplier.create(this), ResetConsumer.create(this, runOnReset));
    }

    final Object resetNow() {
        this.player.reset();
        return null;
    }

    final void afterReset(final Runnable runOnReset) {
        // State is cleared and ON_RESET sent before the follow-up runs, so a prepareNow in
        // runOnReset sets its URL without it being wiped.
        this.currUrl = null;
        this.isPrepared = false;
        this.isPaused = true;
        dispatchState(PlaybackState.ON_RESET);
        if (runOnReset != null) {
            runOnReset.run();
        }
    }

    /**
     * 跳转播放进度
     */
    public final void seek(final int position) {
        if (!TextUtils.isEmpty(this.currUrl) && isPlaying()) {
            this.player.seekTo(position);
            // The seek-complete listener is set only for this seek and removed in onSeekDone, so
            // ON_SEEK fires once per seek.
            this.player.setOnSeekCompleteListener(SeekCompleteHandler.create(this));
        }
    }

    final void onSeekDone() {
        this.player.setOnSeekCompleteListener(null);
        dispatchState(PlaybackState.ON_SEEK);
    }

    /**
     * 开始播放
     */
    public final void start() {
        // A second start while already playing is ignored, because isPlaying already holds.
        if (!TextUtils.isEmpty(this.currUrl) && !isPlaying()) {
            this.player.start();
            this.isPaused = false;
            dispatchState(PlaybackState.ON_START);
        }
    }
}
