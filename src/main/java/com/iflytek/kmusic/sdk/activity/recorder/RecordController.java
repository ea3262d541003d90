/*
 * Drives one singing take: a StreamPlayer plays the source track on a chosen channel while a
 * WavRecorder writes the voice to the output file. Starting takes two passes. The first start()
 * only builds and starts the player; the player's prepared callback then builds the recorder and
 * calls start() again, which resumes playback and begins recording. stop() tears both down and
 * nulls them, so the next start() begins from the first pass again. The recording flag keeps at
 * most one scheduled seek-and-callback pending at a time.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.module.TaskScheduler;
import com.iflytek.player.mp3.StreamPlayer;
import com.iflytek.player.mp3.PlayerListener;
import com.iflytek.recorder.AudioRecorder;
import com.iflytek.recorder.WavRecorder;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Action;
import java.io.File;

/**
 * 演唱歌曲录音控制器
 */
final class RecordController implements RecordEngine {
    private final PlayerListener encoderListener = new RecordEncoderCallback(this);
    final AudioRecorder.RecordCallback recordCallback = new RecordStreamCallback(this);

    private StreamPlayer encoder = null;
    WavRecorder recorder = null;
    private File sourceFile;
    File outputFile;
    AudioSink resultCallback = null;
    boolean recording;

    RecordController(File sourceFile, File outputFile) {
        this.sourceFile = sourceFile;
        this.outputFile = outputFile;
    }

    @Override
    public final void start() {
        // Without an existing source file nothing is built, so the getters keep returning their
        // fallbacks: 0, or LEFT for the channel mode.
        if (sourceFile == null || !sourceFile.exists()) {
            return;
        }
        // First pass: this clears any half-built pair so that a leftover player or recorder does
        // not keep running beside the new one.
        if (encoder == null || recorder == null) {
            stop();
            encoder = new StreamPlayer(AppUtils2.getApplication());
            encoder.setListener(this.encoderListener);
            encoder.setUrl(sourceFile.getAbsolutePath());
            encoder.setChannelMode(StreamPlayer.ChannelMode.LEFT);
            encoder.start();
        } else {
            resume();
            recorder.startRecording();
        }
    }

    @Override
    public final void stop() {
        pause();
        pauseEncoder();
        if (recorder != null) {
            recorder.onStop();
            recorder.setCallback(null);
            if (encoder != null) {
                // The recorder receives the player's played time before its own thread starts. The
                // encoder must still be set at this point, which is why it is nulled only at the
                // end of stop().
                recorder.setAutoStopBytes(encoder.getPlayedTime());
                recorder.startThread();
            } else {
                recorder.resetRecording();
            }
        }
        if (encoder != null) {
            encoder.setListener(null);
            encoder.stop();
        }
        encoder = null;
        recorder = null;
    }

    @Override
    public int getPosition() {
        return encoder != null ? encoder.getCurrentMs() : 0;
    }

    @Override
    public int getDuration() {
        return encoder != null ? encoder.getPlayedTime() : 0;
    }

    @Override
    public int getScore() {
        return recorder != null ? recorder.getRecordedTime() : 0;
    }

    public boolean isFinished() {
        return recorder != null && recorder.isRecording() && !recorder.isStopped();
    }

    public final void resume() {
        if (encoder != null) {
            encoder.play();
        }
    }

    public void pauseEncoder() {
        if (encoder != null) {
            encoder.pause();
        }
    }

    @Override
    public void pause() {
        if (recorder != null) {
            recorder.stopRecording(false);
        }
    }

    public void setPlaybackPosition(int state) {
        if (encoder != null) {
            encoder.setChannelMode(state);
        }
    }

    public int getState() {
        return encoder != null ? encoder.getChannelMode() : StreamPlayer.ChannelMode.LEFT;
    }

    public int getInputLevel() {
        return encoder != null ? encoder.getStreamInfo().getBitrate() : 0;
    }

    public final void seekTo(int currentMs) {
        if (encoder != null) {
            encoder.seekTo(currentMs);
        }
    }

    public final void stopRecording(int finish, Action callback) {
        // A second call while a stop is pending is dropped. RecordStopRunnable clears the flag
        // once its seek is done.
        if (!recording) {
            recording = true;
            TaskScheduler.INSTANCE.once(RecordStopRunnable.create(this, finish, callback));
        }
    }

    public final void setResultCallback(RecordEngine.AudioSink callback) {
        resultCallback = callback;
    }
}
