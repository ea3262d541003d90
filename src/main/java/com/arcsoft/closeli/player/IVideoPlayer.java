package com.arcsoft.closeli.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

/**
 * A player of a camera's live stream or of its recorded timeline. Status values: 0 error, 1
 * closed, 2 preparing, 3 prepared, 4 started, 5 rendering, 6 closing, 7 paused, 8 idle.
 */
public interface IVideoPlayer {

    /** Hands out a player once one is free. */
    interface IVideoPlayerCallback {
        /**
         * Called with a player once one is free rather than returning one, so callers must not
         * expect it synchronously.
         */
        void onGetPlayerInstance(IVideoPlayer player);
    }

    /** Events of a player, on the thread that raised them. */
    interface IPlaybackCallback {
        void onPlayerPrepared(IVideoPlayer player);

        /**
         * The status is one of the values listed on IVideoPlayer.
         */
        void onPlayerStatusChanged(IVideoPlayer player, int status);

        /**
         * The same change with a code alongside the status; the code's meaning comes from the
         * player.
         */
        void onPlayerStatusChanged(IVideoPlayer player, int status, int code);

        void onPlayerBuffering(IVideoPlayer player, boolean buffering);

        void onPlayerRendering(IVideoPlayer player, boolean rendering);

        /**
         * Unlike the other events, this one carries no player.
         */
        void onPlayerMagicZoomStatusChanged(boolean enabled);

        void onPlayerTrackEnd(IVideoPlayer player);

        void onPlayerVideoSizeChanged(IVideoPlayer player, int width, int height);
    }

    void addCallback(IPlaybackCallback callback);

    void removeCallback(IPlaybackCallback callback);

    Bitmap captureFrame();

    void init();

    void close();

    int[] getAspectRatio();

    int getCurrentPosition();

    int getDuration();

    float getLeftVolume();

    float getRightVolume();

    int getResolutionWidth();

    int getResolutionHeight();

    int getStatus();

    boolean isRendering();

    void pause();

    boolean start();

    /**
     * Takes milliseconds, as the parameter name says.
     */
    void seekTo(int timeMs);

    void setDisplayRect(int left, int top, int right, int bottom);

    void setSurface(SurfaceHolder holder);

    /**
     * The recorded-timeline form; setUrl is the live form.
     */
    void setTimeline(Context context, String url, long[] timeline);

    void setUrl(Context context, String url);

    void setVolume(float left, float right);
}
