/*
 * Records into a WAV file through a lazily created WavRecorder and forwards its data and errors to
 * an AudioSink through DataForwarder. start() builds the recorder on first use or after stop();
 * pause() halts it but keeps the instance, so the next start() resumes the same recorder; stop()
 * tears it down and clears it. Recorded time is read from the live recorder and drops to 0 once
 * stopped.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.recorder.AudioRecorder;
import com.iflytek.recorder.WavRecorder;
import com.iflytek.utils.FileUtils2;
import java.io.File;

final class FileRecorder implements RecordEngine {
    private File outputFile;

    private final AudioRecorder.RecordCallback nativeListener = new DataForwarder(this);
    @SuppressWarnings("WeakerAccess")
    WavRecorder recorder;

    @SuppressWarnings("WeakerAccess")
    AudioSink listener;

    FileRecorder(File file) {
        recorder = null;
        listener = null;
        // Parent directories are created up front so the recorder can later write to the file.
        FileUtils2.createParentDirs(file);
        outputFile = file;
    }

    @Override
    public final void start() {
        if (recorder == null) {
            stop();
            recorder = new WavRecorder(44100);
            recorder.setCallback(nativeListener);
            recorder.setMono();
            recorder.setFilePath(outputFile.getAbsolutePath());
        }
        recorder.startRecording();
    }

    public final void setListener(final AudioSink listener) {
        this.listener = listener;
    }

    @Override
    public final void pause() {
        if (recorder != null) {
            recorder.stopRecording(false);
        }
    }

    @Override
    public final void stop() {
        if (recorder != null) {
            recorder.onStop();
            // Detaching the callback keeps a torn-down recorder from reaching the listener.
            recorder.setCallback((AudioRecorder.RecordCallback) null);
            recorder.startThread();
        }
        recorder = null;
    }

    @Override
    public final int getPosition() {
        // Fixed value; SessionTickCallback ends the session once getDuration reaches it.
        return 300000;
    }

    @Override
    public final int getDuration() {
        return getScore();
    }

    @Override
    public final int getScore() {
        return (recorder != null) ? recorder.getRecordedTime() : 0;
    }
}
