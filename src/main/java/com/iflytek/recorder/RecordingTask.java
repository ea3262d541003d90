/*
 * Runs on the recorder's thread. It sets up an AudioRecord sized from the platform minimum, fires
 * onStart for a new take, starts capture, and then reads chunks until recording is cleared or
 * stopped is set. Each chunk passes a silence check and then a leading-bytes skip before it
 * reaches onData. A setup failure reports onError(1) and releases the device. Once the read loop
 * is entered, a finally block drains drainBytes, stops and releases the device, clears recording,
 * and reports onStop unless stopRecording caused the end.
 */
package com.iflytek.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.iflytek.player.audio.AudioPlayer;
import com.iflytek.utils.LogUtils;

/**
 * 录音线程：创建录音器并循环读取数据
 */
final class RecordingTask implements Runnable {
    final AudioRecorder recorder;

    RecordingTask(AudioRecorder audioRecorder) {
        recorder = audioRecorder;
    }

    @Override
    public final void run() {
        // The silence check starts over on every run of the thread.
        this.recorder.checkingSilence = true;
        this.recorder.silentCount = 0;
        long startTimestamp = System.currentTimeMillis();
        try {
            // A negative error code from getMinBufferSize makes the buffer allocation below throw,
            // and the catch then reports onError(1).
            this.recorder.minBufferSize = AudioRecord.getMinBufferSize(this.recorder.sampleRate,
                    this.recorder.channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat
                            .CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            // Two bytes per sample: 44100 Hz mono gives 88200 bytes per second.
            this.recorder.bytesPerSecond = 2 * this.recorder.channels * this.recorder.sampleRate;
            this.recorder.chunkDuration = AudioPlayer.bytesToMillis(16, this.recorder
                    .sampleRate, this.recorder.channels, this.recorder.channels * this.recorder
                    .minBufferSize);
            this.recorder.buffer = new byte[this.recorder.minBufferSize];
            // The device buffer is ten read chunks, capped at 204800 bytes. A minimum of 3584
            // gives 35840, while 25000 would give 250000 and be capped.
            int bufferSize = 10 * this.recorder.minBufferSize;
            bufferSize = bufferSize < 204800 ? bufferSize : 204800;
            this.recorder.audioRecord = new AudioRecord(AudioSource.MIC, this.recorder
                    .sampleRate, (this.recorder.channels == 1) ? AudioFormat
                    .CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, AudioFormat
                    .ENCODING_PCM_16BIT, bufferSize);
            // 20 ms of frames: 882 at 44100 Hz, 320 at 16000 Hz.
            this.recorder.audioRecord.setPositionNotificationPeriod((20 * this.recorder.sampleRate)
                    / 1000);
            this.recorder.audioRecord.setRecordPositionUpdateListener(new
                    RecordPositionListener(this.recorder));
            if (this.recorder.starting) {
                // 开始录音
                LogUtils.debug("开始录音:".concat(String.valueOf(System.currentTimeMillis() -
                        startTimestamp)));
                this.recorder.starting = false;
                // If onStart throws, recording is cleared, so the read loop below does not run,
                // and its finally block still releases the device.
                try {
                    this.recorder.callback.onStart(System.currentTimeMillis() - startTimestamp);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    this.recorder.recording = false;
                    this.recorder.callback.onError(1, "创建录音器失败!");
                }
            }
            // 开始循环读数据；
            this.recorder.audioRecord.startRecording();
            // This delay covers the device setup plus the time spent in onStart.
            AudioRecorder.retardTime = System.currentTimeMillis() - startTimestamp;
            LogUtils.debug("RECORD_RETARD_TIME:" + AudioRecorder.retardTime);
            long bytes = AudioPlayer.millisToBytes(this.recorder.bitDepth, this.recorder
                    .sampleRate, this.recorder.channels, (int) AudioRecorder.retardTime);
            int oriLose = this.recorder.skipBytes;
            // The delay in bytes counts against the bytes to skip. The result may go negative,
            // which means nothing is left to skip.
            this.recorder.skipBytes -= bytes;
            LogUtils.debug("RECORD_RETARD_TIME oriLoseSize:" + oriLose + ", after spent:" + this
                    .recorder.skipBytes);
            // The cap is applied after the subtraction, so only later readers see the capped
            // value.
            if (AudioRecorder.retardTime > 300) {
                AudioRecorder.retardTime = 300;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.recorder.recording = false;
            // stopped is cleared, so the next startRecording is treated as a new take and fires
            // onStart again.
            this.recorder.stopped = false;
            this.recorder.callback.onError(1, "创建录音器失败!");
            try {
                if (this.recorder.audioRecord != null) {
                    this.recorder.audioRecord.release();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.recorder.audioRecord = null;
            return;
        }
        try {
            int readBytes;
            while (recorder.recording && !recorder.stopped) {
                readBytes = recorder.audioRecord.read(recorder.buffer, 0, recorder.buffer.length);
                // recording may be cleared during the blocking read, and the data just read is
                // then discarded.
                if (!recorder.recording) {
                    break;
                } else if (-3 == readBytes) {
                    recorder.callback.onError(2, "录音权限被禁止");
                    break;
                } else if (readBytes < 0) {
                    // Other negative results end the loop without an error callback.
                    break;
                } else if (readBytes != 0) {
                    // readBytes is positive here.
                    if (recorder.checkingSilence) {
                        int index = 0;
                        // The chunk counts as silent only if every byte read is zero.
                        while (index < readBytes && recorder.buffer[index] == (byte) 0) {
                            index++;
                        }
                        if (index == readBytes) {
                            recorder.silentCount++;
                        } else {
                            recorder.checkingSilence = false;
                        }
                        // The count only rises while checking is on, and checking ends at the
                        // first non-zero chunk, so this fires after 50 all-zero chunks from the
                        // start of the run.
                        if (recorder.silentCount >= 50) {
                            recorder.callback.onError(4, "当前无录音数据,buffer为空");
                            recorder.checkingSilence = false;
                            break;
                        }
                    }
                    // The chunk that ended the silence check is delivered in the same pass, while
                    // the all-zero chunks before it are dropped and excluded from totalDuration.
                    if (!recorder.checkingSilence) {
                        AudioRecorder audioRecorder = recorder;
                        audioRecorder.totalDuration += recorder.chunkDuration;
                        // Whole chunks are dropped: with 1000 bytes left to skip and a 3584-byte
                        // read, the entire chunk is dropped and skipBytes becomes -2584.
                        if (recorder.skipBytes > 0) {
                            recorder.skipBytes -= readBytes;
                        } else if (recorder.callback != null) {
                            recorder.callback.onData(recorder.buffer, readBytes);
                        }
                    }
                }
            }
        } finally {
            // Example: with drainBytes 5000 and 3584-byte reads, the first read delivers 3584 and
            // leaves 1416, and the next read delivers only 1416 and ends the drain.
            while (recorder.drainBytes > 0) {
                int readBytes = recorder.audioRecord.read(recorder.buffer, 0, recorder.buffer
                        .length);
                if (readBytes >= recorder.drainBytes) {
                    if (recorder.callback != null) {
                        recorder.callback.onData(recorder.buffer, recorder.drainBytes);
                    }
                    recorder.drainBytes = 0;
                } else {
                    if (recorder.callback != null) {
                        recorder.callback.onData(recorder.buffer, readBytes);
                    }
                    recorder.drainBytes -= readBytes;
                }
            }
            recorder.audioRecord.stop();
            recorder.audioRecord.release();
            recorder.audioRecord = null;
            recorder.recording = false;
            // Stops triggered by stopRecording set stopped, so onStop is reported only for ends
            // caused by resetRecording, a read error, silence or a missing permission.
            if (!recorder.stopped) {
                recorder.callback.onStop();
            }
        }
    }
}
