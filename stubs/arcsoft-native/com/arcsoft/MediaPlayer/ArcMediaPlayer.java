/*
 * Stand-in for the Java face of the media player library (native code on the device) that
 * decodes a camera's stream onto a surface. Here the stream opens but carries no picture: the
 * player reports itself prepared and, once started, the stream ends.
 */
package com.arcsoft.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class ArcMediaPlayer {

    public interface OnCompletionListener {
        void onCompletion(ArcMediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(ArcMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(ArcMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(ArcMediaPlayer mp, int what, int extra);
    }

    public interface onMessageListener {
        boolean onMessage(ArcMediaPlayer mp, int info, int level);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(ArcMediaPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ArcMediaPlayer mp, int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private String dataSource;
    private boolean released;

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnMessageListener(onMessageListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setConfigFile(Context context, String path) {
    }

    public void setConfig(int key, int value) {
    }

    public void setBenchmark(int benchmark) {
    }

    public void setDisplayRate(int rate) {
    }

    public void setLogLevel(int level) {
    }

    public void setHardwareMode(boolean hardware) {
    }

    public void setDataSource(String url) {
        dataSource = url;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setVolume(float left, float right) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** Opens the data source; the prepared event follows on the main thread. */
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && preparedListener != null) {
                    preparedListener.onPrepared(ArcMediaPlayer.this);
                }
            }
        });
    }

    /** Plays; no picture comes, so the stream ends and the completion event follows. */
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && completionListener != null) {
                    completionListener.onCompletion(ArcMediaPlayer.this);
                }
            }
        });
    }

    public void pause() {
    }

    public void stop() {
    }

    public void seekTo(int timeMs) {
    }

    public void reset() {
    }

    public void release() {
        released = true;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public Bitmap captureFrame(int format) {
        return null;
    }
}
