/*
 * Holds one player at a time: setVideoPath stores the path and openVideo drops the old player,
 * builds a new one with the stored listeners and starts preparing it. The surface callbacks attach
 * or detach the display whenever the surface comes or goes, since it may appear before or after
 * the player. start, isPlaying, stopPlayback and release all act on the current player and do
 * nothing when there is none.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.calnolor.wirelesscityahyd.activity.cityShipin.PlayerSettings;
import com.calnolor.wirelesscityahyd.activity.cityShipin.services.MediaPlayerService;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video path with an IjkMediaPlayer on a surface of its own. With background play on in
 * the player settings the player is handed to MediaPlayerService, which keeps it beyond this view.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final PlayerSettings settings;
    private final SurfaceView surfaceView;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed; openVideo only attaches it when
     * it is set.
     */
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer player;
    private String path;
    private TableLayout hudView;
    /**
     * Kept so that each new player openVideo builds gets them, not only the one current when they
     * were set.
     */
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = new PlayerSettings(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** A table that shows the player's figures; none is shown without one. */
    public void setHudView(TableLayout hudView) {
        this.hudView = hudView;
    }

    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
        if (player != null) {
            player.setOnPreparedListener(listener);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
        if (player != null) {
            player.setOnErrorListener(listener);
        }
    }

    private void openVideo() {
        // A null path returns early and leaves any current player in place.
        if (path == null) {
            return;
        }
        // The old player goes before the new one is made; one kept by MediaPlayerService is only
        // dropped from this view, not released.
        release(false);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        try {
            player.setDataSource(path);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            // The service is handed the player after prepareAsync, so it receives one that is
            // already preparing.
            if (settings.isBackgroundPlayEnabled()) {
                MediaPlayerService.start(getContext());
                MediaPlayerService.setPlayer(player);
            }
        } catch (Exception e) {
            // A failure in any step above reaches the error listener with the fixed codes 1 and 0;
            // the new player stays assigned, unprepared.
            if (errorListener != null) {
                errorListener.onError(player, 1, 0);
            }
        }
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlayback() {
        // Comparing with the service's player keeps a background player running; either way this
        // view forgets it, so start and isPlaying then act as if there were none.
        if (player != null && player != MediaPlayerService.getPlayer()) {
            player.stop();
            player.release();
        }
        player = null;
    }

    /**
     * Lets the player go, unless MediaPlayerService keeps it for background play (stopBackgroundPlay
     * ends that one). clearTargetState is kept for callers: nothing waits on a pending start here.
     */
    public void release(boolean clearTargetState) {
        if (player != null && player != MediaPlayerService.getPlayer()) {
            player.reset();
            player.release();
        }
        player = null;
    }

    /** Ends a playback that MediaPlayerService kept going. */
    public void stopBackgroundPlay() {
        // Only clears the service's reference; this view's own player field is untouched.
        MediaPlayerService.setPlayer(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player keeps existing with no display until surfaceCreated gives it a new surface.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
