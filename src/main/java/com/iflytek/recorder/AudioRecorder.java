/*
 * Captures PCM audio from the microphone on a background thread and hands chunks to a
 * RecordCallback. startRecording sets the state flags and starts a RecordingTask thread. That task
 * builds the AudioRecord and runs the read loop, while RecordPositionListener adds elapsed time.
 * All three share this object's package-private, partly volatile fields rather than locks.
 * setCallback must be called before startRecording. After stopRecording, a later start resumes the
 * same take without another onStart.
 */
package com.iflytek.recorder;

import android.media.AudioRecord;

/**
 * PCM 录音器
 */
public class AudioRecorder {
    /**
     * Shared by all instances. RecordingTask stores here the milliseconds from its thread start
     * until capture began, then caps it at 300; it holds 50 before any run.
     */
    public static long retardTime = 50;
    protected int sampleRate = 0;
    /**
     * The device is always opened with 16-bit encoding; this value is used only to convert the
     * startup delay into bytes.
     */
    protected int bitDepth = 16;
    protected int channels = 1;
    RecordCallback callback;
    AudioRecord audioRecord = null;
    protected int minBufferSize = 0;
    byte[] buffer = null;
    /**
     * recording stays true from startRecording until the task's finally block. stopped is set by
     * stopRecording and ends the read loop, while recording remains true until the thread exits.
     */
    volatile boolean recording = false;
    volatile boolean stopped = false;
    /**
     * Number of leading bytes still to drop. The startup delay is subtracted from it, and whole
     * chunks are dropped while it is positive.
     */
    volatile int skipBytes;
    /**
     * While checkingSilence is true, all-zero chunks are counted in silentCount and not delivered.
     */
    boolean checkingSilence = false;
    int silentCount = 0;
    /**
     * Milliseconds, raised by 20 on each position notification.
     */
    protected int recordedTime = 0;
    protected int chunkDuration = 0;
    protected int totalDuration = 0;
    /**
     * True while onStart is still due for the current take.
     */
    volatile boolean starting = true;
    int bytesPerSecond = 0;
    /**
     * Bytes still to read and deliver after the read loop has ended.
     */
    int drainBytes = 0;
    private Thread recordThread;

    public AudioRecorder() {
        this(44100);
    }

    public AudioRecorder(int sampleRate) {
        super();
        this.sampleRate = sampleRate;
    }

    /**
     * Treats the bytes as 16-bit little-endian samples and expects numBytes to be even and within
     * bArr. Example: every sample 3277 gives an RMS of 3277, 3277/32768 ≈ 0.1, log10 = -1, so -20
     * dB, +90 = 70. Full scale gives about 90, and silence gives 0.
     */
    public static int computeVolume(byte[] bArr, int numBytes) {
        int dbValue;
        long sum = 0;
        for (int i = 0; i < numBytes; i += 2) {
            // The low byte is masked so its sign does not spread, and the high byte keeps the
            // sign: bytes 0x10, 0xFF give -240.
            short value = (short) (((bArr[i + 1] << 8) | bArr[i] & 0xFF));
            sum += value * value;
        }

        // 均方根换算为分贝，再偏移到非负范围
        if (sum != 0) {
            // The mean of squares uses long integer division, and the final cast truncates toward
            // zero.
            dbValue = (int) (20.0 * Math.log10(Math.sqrt((sum) / ((numBytes) / 2)) / 32768));
        } else {
            dbValue = -90;
        }

        dbValue += 90;

        return dbValue;
    }

    /**
     * Reuses a live thread instead of starting a second one.
     */
    private synchronized void startThread() {
        if (callback == null) {
            throw new RuntimeException("未添加监听器");
        }

        if (recordThread == null || !recordThread.isAlive()) {
            recordThread = new Thread(new RecordingTask(this));
            recordThread.start();
        }
    }

    public final void setMono() {
        channels = 1;
    }

    public void setCallback(RecordCallback recordCallback) {
        callback = recordCallback;
    }

    /**
     * Only the first call after a start has any effect. With forceStop, this call waits for the
     * thread unless it is made on that thread, which would wait forever, so on return the device
     * is released. The stopped flag also suppresses onStop for this end.
     */
    public final synchronized void stopRecording(boolean forceStop) {
        if (!stopped) {
            stopped = true;
            if (forceStop) {
                if (recordThread != null && recordThread.isAlive()) {
                    if (Thread.currentThread().getId() != recordThread.getId()) {
                        try {
                            recordThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public final int getChannels() {
        return channels;
    }

    public final int getRecordedTime() {
        return recordedTime;
    }

    /**
     * This is a no-op while recording is still true, including the period after stopRecording
     * until the thread's finally block clears the flag.
     */
    public final void startRecording() {
        if (!recording) {
            recording = true;
            boolean wasStopped = this.stopped;
            // After stopRecording the same take resumes, so onStart runs only for a new take. A
            // stop issued from here on, even before the thread runs, ends this session.
            starting = !wasStopped;
            stopped = false;
            startThread();
        }
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final boolean isRecording() {
        return recording;
    }

    /**
     * The loop exits after its current read, and since stopped stays false, onStop is delivered.
     */
    public final void resetRecording() {
        recording = false;
    }

    /**
     * All methods are called on the recording thread. onData reuses one buffer, so only the first
     * size bytes are valid and only until the call returns. RecordingTask uses error codes 1, 2
     * and 4.
     */
    public interface RecordCallback {
        void onStart(long elapsedMillis);

        void onData(byte[] buffer, int size);

        void onStop();

        void onError(int code, String message);
    }

    /**
     * onStart and onStop are final no-ops, so subclasses can only override onData and onError.
     */
    public abstract static class SimpleRecordCallback implements RecordCallback {
        @Override
        public final void onStop() {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public final void onStart(long elapsedMillis) {
        }

        @Override
        public void onData(byte[] buffer, int size) {
        }
    }
}
