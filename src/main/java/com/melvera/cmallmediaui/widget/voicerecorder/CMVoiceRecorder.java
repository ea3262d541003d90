/*
 * startRecording writes mono 8 kHz AMR-NB audio to a new file named voice<millis>.amr and starts a
 * thread that reads the recorder's peak amplitude every 100 ms while isRecording is true. Each
 * reading is sent to the handler as a decibel value. stopRecoding ends a recording and returns its
 * length, and discardRecording ends it and deletes the file. recorder and isRecording are volatile
 * because the polling thread reads them while the caller's thread changes them.
 */
package com.melvera.cmallmediaui.widget.voicerecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.hyphenate.util.PathUtil;
import com.melvera.cmallmedialib.utils.CmosLog;

import java.io.File;

/**
 * Records the voice to an AMR file in the chat's voice folder. While recording, it sends the
 * handler the loudness in decibels (message 256) ten times a second.
 */
public class CMVoiceRecorder {
    /**
     * The message's obj is the decibel value as a boxed Float.
     */
    static final int MSG_VOLUME = 256;
    private final Handler handler;
    /**
     * Set to null by release, which the polling thread checks on each pass.
     */
    private volatile MediaRecorder recorder;
    private volatile boolean isRecording;
    private long startTime;
    private String voiceFileName;
    private File file;

    public CMVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts a new recording; returns its path, or null when the recorder can't start. */
    public String startRecording(Context context) {
        // A recording still running is stopped and its file deleted before the new one starts.
        if (recorder != null) {
            discardRecording();
        }
        voiceFileName = "voice" + System.currentTimeMillis() + ".amr";
        file = new File(PathUtil.getInstance().getVoicePath(), voiceFileName);
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            CmosLog.e("CMVoiceRecorder", "startRecording: " + e);
            release();
            file = null;
            return null;
        }
        // Set only after start succeeded, so the polling thread runs only for a started recorder.
        isRecording = true;
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    // A local copy keeps this pass's null check and call on the same recorder; if
                    // a concurrent release makes getMaxAmplitude throw, the thread ends.
                    MediaRecorder current = recorder;
                    if (current != null) {
                        int amplitude;
                        try {
                            amplitude = current.getMaxAmplitude();
                        } catch (RuntimeException e) {
                            return;
                        }
                        // 20*log10 of the peak: an amplitude of 1000 gives 60 dB, the maximum of
                        // 32767 gives about 90.3, and 0 or 1 gives 0.
                        float db = amplitude > 1 ? (float) (20 * Math.log10(amplitude)) : 0f;
                        Message msg = handler.obtainMessage(MSG_VOLUME, db);
                        handler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }).start();
        return file.getAbsolutePath();
    }

    /** Stops and deletes the recording. */
    public void discardRecording() {
        // A stop that throws, for example on a very short recording, is ignored so that release
        // and deletion still happen.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            release();
        }
        if (file != null && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        // Clearing the flag ends the polling loop within one 100 ms sleep.
        isRecording = false;
    }

    /** Stops the recording and returns its length in whole seconds; 0 when nothing was recorded. */
    public int stopRecoding() {
        // Returns 0 when nothing was started or the recording was already stopped or discarded.
        if (recorder == null) {
            return 0;
        }
        // Cleared before stop so the polling thread exits instead of querying a stopping recorder.
        isRecording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            CmosLog.e("CMVoiceRecorder", "stop: " + e);
        }
        release();
        // A failed start leaves file null, and a missing file also counts as no recording.
        if (file == null || !file.isFile()) {
            return 0;
        }
        // The cast applies to the elapsed milliseconds before the integer division, so 2999 ms
        // gives 2 seconds.
        return (int) (System.currentTimeMillis() - startTime) / 1000;
    }

    /**
     * Nulling the field after release makes later stop, discard and start calls see that there is
     * no recorder.
     */
    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
