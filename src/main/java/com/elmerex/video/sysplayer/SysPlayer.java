/*
 * Drives one Android MediaPlayer that draws into a SurfaceView added over the activity's content.
 * playerCreate must run first: it builds the surface and the player and installs listeners that
 * write status and bufferPercent from the player's callbacks. playerOpen loads a file, and the
 * play, pause, stop and seek methods check status before they touch the player, which keeps calls
 * inside the MediaPlayer state order. playerRelease frees the player and the surface and sets
 * STATUS_IDLE again. The placement in window is kept so that leaving full screen can restore it.
 */
package com.elmerex.video.sysplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;

/**
 * The system media player that the Lua view plays a video with, in a window of its own laid over
 * the view. Times are in seconds; the status is one of the STATUS_* values.
 */
class SysPlayer {
    static final int STATUS_IDLE = 0;
    static final int STATUS_OPENED = 1;
    static final int STATUS_PLAYING = 2;
    static final int STATUS_PAUSED = 3;
    static final int STATUS_STOPPED = 4;
    static final int STATUS_COMPLETED = 5;
    static final int STATUS_ERROR = 6;

    private final VenusActivity activity;
    private SurfaceView surface;
    private MediaPlayer player;
    /**
     * Last non-full-screen placement; FullScreen(false) puts the surface back to it.
     */
    private AbsoluteLayout.LayoutParams window;
    private int status = STATUS_IDLE;
    private int bufferPercent;

    SysPlayer(VenusActivity activity) {
        this.activity = activity;
    }

    boolean playerCreate(int left, int top, int width, int height) {
        // AbsoluteLayout.LayoutParams takes width and height before x and y, hence the order
        // differs from the arguments.
        window = new AbsoluteLayout.LayoutParams(width, height, left, top);
        surface = new SurfaceView(activity);
        activity.addContentView(surface, window);
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                status = STATUS_COMPLETED;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                status = STATUS_ERROR;
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and overwrite STATUS_ERROR.
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        // Nothing is loaded yet; playerOpen moves the status on. This method returns true in every
        // case.
        status = STATUS_IDLE;
        return true;
    }

    boolean playerRelease() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            ((ViewGroup) surface.getParent()).removeView(surface);
            surface = null;
        }
        // bufferPercent is not cleared here.
        status = STATUS_IDLE;
        return true;
    }

    void playerMoveWindow(int left, int top, int width, int height) {
        // Stored, so a later FullScreen(false) returns to this placement rather than the one from
        // playerCreate.
        window = new AbsoluteLayout.LayoutParams(width, height, left, top);
        surface.setLayoutParams(window);
    }

    boolean FullScreen(boolean fullScreen) {
        // MATCH_PARENT at 0,0 covers the whole content area; false restores the saved window.
        surface.setLayoutParams(fullScreen ? new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0) : window);
        return true;
    }

    boolean playerOpen(String filename, int offset) {
        try {
            // reset lets the same player open another file after earlier use.
            player.reset();
            player.setDataSource(filename);
            player.setDisplay(surface.getHolder());
            player.prepare();
            // The offset is in seconds, e.g. 90 becomes seekTo(90000) milliseconds.
            player.seekTo(offset * 1000);
            status = STATUS_OPENED;
            return true;
        } catch (Exception e) {
            Util.Trace("SysPlayer open failed: " + e.getMessage());
            status = STATUS_ERROR;
            return false;
        }
    }

    boolean playerPlay() {
        if (status == STATUS_IDLE || status == STATUS_ERROR) {
            return false;
        }
        // A stopped MediaPlayer must be prepared again before start; OPENED, PAUSED and COMPLETED
        // start directly.
        if (status == STATUS_STOPPED) {
            try {
                player.prepare();
            } catch (Exception e) {
                Util.Trace("SysPlayer prepare failed: " + e.getMessage());
                status = STATUS_ERROR;
                return false;
            }
        }
        player.start();
        status = STATUS_PLAYING;
        return true;
    }

    boolean playerPause() {
        // Only a playing video can pause; any other status returns false without touching the
        // player.
        if (status != STATUS_PLAYING) {
            return false;
        }
        player.pause();
        status = STATUS_PAUSED;
        return true;
    }

    boolean playerStop() {
        if (status == STATUS_IDLE || status == STATUS_ERROR) {
            return false;
        }
        player.stop();
        status = STATUS_STOPPED;
        return true;
    }

    boolean playerSeek(int second) {
        if (status == STATUS_IDLE || status == STATUS_ERROR) {
            return false;
        }
        // Seconds to milliseconds, e.g. 75 becomes 75000; status is unchanged.
        player.seekTo(second * 1000);
        return true;
    }

    private AudioManager audio() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    int playerGetVolume() {
        return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    int playerSetVolume(int volume) {
        // Flag 0 shows no volume UI; the level read back afterwards is returned, not the argument.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        return playerGetVolume();
    }

    int playerGetCurTime() {
        // Milliseconds are truncated to whole seconds, e.g. 125999 gives 125; no player query is
        // made while idle or in error.
        return status == STATUS_IDLE || status == STATUS_ERROR ? 0 : player.getCurrentPosition() / 1000;
    }

    int playerGetTotalTime() {
        return status == STATUS_IDLE || status == STATUS_ERROR ? 0 : player.getDuration() / 1000;
    }

    int playerGetBufferPercent() {
        return bufferPercent;
    }

    int playerGetStatus() {
        return status;
    }

    boolean playerShow(boolean show) {
        // INVISIBLE hides the video but keeps the surface's place in the layout.
        surface.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        return true;
    }

    void UpdateSurface() {
        // Reattaches the player to the surface's current holder, as playerOpen does.
        player.setDisplay(surface.getHolder());
    }

    int playerGetWidth() {
        return player == null ? 0 : player.getVideoWidth();
    }

    int playerGetHeight() {
        return player == null ? 0 : player.getVideoHeight();
    }
}
