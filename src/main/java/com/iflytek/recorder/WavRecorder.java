/*
 * Records microphone PCM into a WAV file while acting as the base recorder's callback. onStart
 * opens the file behind a 44-byte placeholder and may set up Speex denoising, onData sends each
 * buffer through the denoiser or straight to writeChunk, and onStop writes the real header and
 * closes the file. The listener given to setCallback receives the start, data, stop and error
 * events of these steps. seek trims or zero-pads the file to a time position; a seek requested
 * before any file is open is held and applied at the next onStart. Auto-stop, set by
 * setAutoStopBytes, is disarmed by each onStart and becomes active only after startThread.
 */
package com.iflytek.recorder;

import com.iflytek.lib.libspeex.SpeexWrapper;
import com.iflytek.player.audio.AudioPlayer;
import com.iflytek.utils.ByteRingBuffer;
import com.iflytek.utils.RandomAccessFileEx;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

// 带wav头的录音工具类
public final class WavRecorder extends AudioRecorder implements AudioRecorder.RecordCallback {
    /** 降噪的时候用 */
    private ByteRingBuffer denoiseBuffer;
    /**
     * When set, this file receives a raw copy of every microphone buffer before denoising, and it
     * gets its own header in onStop.
     */
    private RandomAccessFile backupFile;
    /** 是否降噪 ; 默认true */
    private boolean denoiseEnabled = true;
    /**
     * When true, onStop skips writing headers and deletes the output file.
     */
    private boolean discardOnStop = false;
    /** 录音时长达到该值(毫秒)后停止, -1为不限制 */
    private long autoStopBytes = -1;
    /**
     * External listener. The constructors register this object with the base recorder, and the
     * overridden setCallback replaces only this field.
     */
    private RecordCallback listener;
    /** 是否启用到时自动停止 */
    private volatile boolean autoStopArmed = false;
    /** 降噪的buffer大小 */
    private int denoiseBlockSize = -1;
    /**
     * Seek target in milliseconds, kept while no output file is open; -1 means none.
     */
    private long pendingSeek = -1;
    /** 输出经过降噪的数据 */
    private byte[] denoiseOutput = null;
    /** 因为降噪每次只能降固定的大小,所以数据进来先放这里 */
    private byte[] denoiseInput = null;
    /** 保存的录音文件 */
    protected RandomAccessFile outputFile;
    /** 保存地址 */
    private String filePath;

    /**
     * Registering itself with the base class is what routes recorder events into onStart, onData,
     * onStop and onError.
     */
    public WavRecorder() {
        super.setCallback(this);
    }

    public WavRecorder(int channelType) {
        super(channelType);
        super.setCallback(this);
    }

    /** 将录音文件截断或补0到start位置,start单位毫秒 */
    private synchronized void seekAndTrim(long start, boolean discard) throws IOException {
        // Before onStart has opened a file, only the target is remembered.
        if (outputFile == null) {
            pendingSeek = start;
        } else {
            // discard is true for the public seek, which first calls stopRecording(true) on the
            // base recorder.
            if (discard) {
                stopRecording(true);
            }
            if (start < 0) {
                start = 0;
            }
            // start is clamped at 0, converted to bytes with AudioPlayer.millisToBytes, and 44 is
            // added for the header, giving the target file length.
            long offset = AudioPlayer.millisToBytes(bitDepth, sampleRate, channels, (int) start) + 44;
            // A shorter target truncates the file and leaves the pointer at the new end, so later
            // writes append there; recordedTime and totalDuration are recomputed from the data
            // that remains.
            if (offset < outputFile.length()) {
                synchronized (outputFile) {
                    outputFile.seek(0);
                    // 截取
                    outputFile.setLength(offset);
                    // 将指针移到末尾
                    outputFile.seek(offset);
                }
                recordedTime = AudioPlayer.bytesToMillis(bitDepth, sampleRate, channels, offset - 44);
                totalDuration = recordedTime;
            } else {
                synchronized (outputFile) {
                    // A target at or beyond the current length appends silence: leftLen is the
                    // number of missing bytes, and each zero block is also passed to the listener
                    // as audio data.
                    int leftLen = (int) (offset - outputFile.length());
                    byte[] blockZero = new byte[minBufferSize];
                    if (leftLen <= minBufferSize) {
                        // When leftLen is 0 the write is empty, but the listener still gets a
                        // zero-length call.
                        outputFile.write(new byte[leftLen]);
                        recordedTime = AudioPlayer.bytesToMillis(bitDepth, sampleRate, channels, outputFile.length() - 44);
                        if (listener != null) {
                            listener.onData(blockZero, leftLen);
                        }
                    } else {
                        // Example: minBufferSize 4096 and leftLen 10000 give ceil(10000 / 4096) =
                        // 3 passes, writing 4096, 4096 and then 10000 - 8192 = 1808 bytes.
                        int actualSize = (int) Math.ceil(leftLen * 1.0f / minBufferSize);
                        for (int i = 0; i < actualSize; i++) {
                            if (i != actualSize - 1) {
                                outputFile.write(blockZero);
                                recordedTime = AudioPlayer.bytesToMillis(bitDepth, sampleRate, channels, outputFile.length() - 44);
                                if (listener != null) {
                                    listener.onData(blockZero, blockZero.length);
                                }
                            } else {
                                int actualBlockSize = leftLen - blockZero.length * i;
                                outputFile.write(blockZero, 0, actualBlockSize);
                                recordedTime = AudioPlayer.bytesToMillis(bitDepth, sampleRate, channels, outputFile.length() - 44);
                                if (listener != null) {
                                    listener.onData(blockZero, actualBlockSize);
                                }
                                break;
                            }
                        }
                    }
                }
                recordedTime = AudioPlayer.bytesToMillis(bitDepth, sampleRate, channels, outputFile.length() - 44);
                totalDuration = recordedTime;
            }
            // The pending target is cleared once a seek has been applied to an open file.
            pendingSeek = -1;
        }
    }

    /**
     * 写wav头
     * @param f output
     * @param totalAudioLen 音频数据总长度(不包括这个header)
     */
    public static void writeWavHeader(final RandomAccessFile f, int totalAudioLen,
            int channelCount, int sampleRate, int bitsPerSample) throws IOException {
        /**
         * WAVE PCM soundfile format (little-endian)
         *
         *       0    RIFF ChunkID
         *       4    ChunkSize (file size - 8), 4字节, u32, little endian
         *       8    Format ("WAVE")
         *      12    Subchunk1ID ("fmt ")
         *      16    Subchunk1Size (16)
         *      20    PCM/uncompressed ( 1)
         *      22    NUmChannels, u16, little endian
         *      24    SampleRate in Hz
         *      28    u32 ByteRate = NumChannels * SampleRate * BitsPerSample/8
         *      32    u16 BlockAlign = NumChannels * BitsPerSample/8
         *      34    u16 BitsPerSample
         *      36    Subchunk2ID ("data")
         *      40    Subchunk2Size
         *      44    Subchunk2
         *
         */
        f.seek(0);
        // Exactly 44 bytes are written from position 0, the same size as the placeholder onStart
        // reserves, so the audio after it is left intact.
        final int TOTAL_HEADER_LEN = 44;
        final short channels = (short) channelCount;
        final short bps = (short) bitsPerSample;
        // byteRate is bytes per second. For example, 16000 Hz, 16 bits and 1 channel give 16000 *
        // 16 * 1 / 8 = 32000.
        final int byteRate = sampleRate * bps * channels / 8;
        // ChunkSize counts everything after its own 8-byte preamble. For 1000 audio bytes it is
        // 1000 + 44 - 8 = 1036.
        final int totalDataLen = totalAudioLen + TOTAL_HEADER_LEN - 8;
        /* RIFF ChunkID */
        f.writeBytes("RIFF");
        /* ChunkSize (file size - 8), 4字节, u32 ; 这里按little endian写 */
        f.writeByte(totalDataLen & 0xff);
        // The manual shifts write the low byte first because RandomAccessFile writes multi-byte
        // values big-endian; the reverseBytes calls below do the same for the fixed fields.
        f.writeByte((totalDataLen >> 8) & 0xff);
        f.writeByte((totalDataLen >> 16) & 0xff);
        f.writeByte((totalDataLen >> 24) & 0xff);

        /* Format ("WAVE") */
        f.writeBytes("WAVE");
        /* Subchunk1ID ("fmt ") */
        f.writeBytes("fmt ");
        /* Subchunk1Size (16) */
        f.writeInt(Integer.reverseBytes(16));
        /* PCM/uncompressed ( 1) */
        f.writeShort(Short.reverseBytes((short) 1));
        /* NUmChannels, u16 */
        f.writeShort(Short.reverseBytes(channels));
        /* SampleRate in Hz */
        f.writeInt(Integer.reverseBytes(sampleRate));
        /* u32 ByteRate = NumChannels * SampleRate * BitsPerSample/8 */
        f.writeInt(Integer.reverseBytes(byteRate));
        /* u16 BlockAlign = NumChannels * BitsPerSample/8 */
        f.writeShort(Short.reverseBytes((short) (channels * bps / 8)));
        /* u16 BitsPerSample */
        f.writeShort(Short.reverseBytes(bps));
        /* Subchunk2ID ("data") */
        f.writeBytes("data");
        /* Subchunk2Size */
        f.writeByte(totalAudioLen & 0xff);
        f.writeByte((totalAudioLen >> 8) & 0xff);
        f.writeByte((totalAudioLen >> 16) & 0xff);
        f.writeByte((totalAudioLen >> 24) & 0xff);
    }

    private void writeChunk(byte[] data, int len) {
        // Data is dropped when no file is open: before onStart, after a failed open, or after
        // onStop.
        if (outputFile == null) {
            return;
        }
        try {
            // The listener sees each chunk before it is written, including denoised output.
            if (listener != null) {
                listener.onData(data, len);
            }
            // Writes lock on outputFile, the same monitor used by seekAndTrim and onStop, so a
            // trim or header rewrite can't interleave with a chunk.
            synchronized (outputFile) {
                outputFile.write(data, 0, len);
            }
            // Recorded milliseconds are derived from the file length minus the header and compared
            // with autoStopBytes. This check runs only when startThread has armed it and the limit
            // is not -1.
            if (autoStopArmed && autoStopBytes != -1) {
                if (AudioPlayer.bytesToMillis(bitDepth, sampleRate, channels, outputFile.length() - 44) >= autoStopBytes) {
                    super.resetRecording();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing also resets the base recorder.
            super.resetRecording();
        }
    }

    /** 接收麦克风过来的数据 */
    @Override
    public final void onData(byte[] buffer, int len) {
        // The backup copy gets the raw buffer; errors writing it are ignored.
        if (backupFile != null) {
            try {
                backupFile.write(buffer, 0, len);
            } catch (Exception ignored) {
            }
        }
        // denoiseInput is allocated only after a successful Speex init in onStart, so its presence
        // selects the denoising path.
        if (denoiseInput != null) {
            if (denoiseBuffer == null) {
                // The ring buffer is created once, sized to twice the larger of the block size and
                // the first incoming buffer.
                if (buffer.length < denoiseBlockSize) {
                    // 降噪大小
                    denoiseBuffer = ByteRingBuffer.create(denoiseBlockSize * 2);
                } else {
                    denoiseBuffer = ByteRingBuffer.create(buffer.length * 2);
                }
            }
            denoiseBuffer.write(buffer, len);
            // Only whole denoise blocks are processed, and the remainder waits for the next
            // buffer. For example, with an empty ring buffer, block size 320 and 1000 new bytes,
            // three blocks (960 bytes) are written and 40 bytes carry over.
            while (denoiseBuffer.available() >= denoiseBlockSize) {
                if (denoiseBuffer.read(denoiseInput, denoiseInput.length) == denoiseBlockSize) {
                    SpeexWrapper.nativeDenoise(denoiseInput, denoiseBlockSize, denoiseOutput);
                    writeChunk(denoiseOutput, denoiseBlockSize);
                }
            }
            denoiseBuffer.compact();
        } else {
            writeChunk(buffer, len);
        }
    }

    @Override
    public final void onStart(long bufferSize) {
        // Auto-stop is disarmed at every start, so startThread has to be called afterwards to
        // enable it.
        autoStopArmed = false;
        if (denoiseEnabled) {
            // Denoise buffers are allocated only when init succeeds and reports a positive block
            // size.
            if (SpeexWrapper.nativeDenoiseInit(sampleRate, -50)) {
                denoiseBlockSize = SpeexWrapper.nativeDenoiseGetBestBufferSize();
                if (denoiseBlockSize > 0) {
                    denoiseInput = new byte[denoiseBlockSize];
                    denoiseOutput = new byte[denoiseBlockSize];
                }
            }
        }
        try {
            // Parent directories are created and any existing file at filePath is deleted before
            // the file is opened read-write.
            File file = new File(filePath);
            if (!file.getParentFile().isDirectory()) {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            outputFile = new RandomAccessFileEx(file, "rw");
            synchronized (outputFile) {
                // 44 zero bytes reserve room for the header that onStop writes once the data
                // length is known.
                outputFile.write(new byte[44]);
            }
        } catch (Exception e) {
            // A failed open reports error code 3 to the listener and leaves outputFile null, so
            // later data is dropped and onStop does nothing.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(3, "创建录音文件失败!");
            }
            synchronized (this) {
                outputFile = null;
            }
        }
        // The listener's onStart fires only if the file opened.
        if (outputFile != null && listener != null) {
            listener.onStart(bufferSize);
        }
        // A seek requested before the file existed is applied now, without stopping the recording.
        if (outputFile != null && pendingSeek != -1) {
            try {
                seekAndTrim(pendingSeek, false);
                pendingSeek = -1;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final synchronized void onStop() {
        // Runs only while a file is open. It releases the Speex denoiser, writes headers from the
        // final lengths, closes the files, and clears outputFile so a repeated stop does nothing.
        if (outputFile != null) {
            SpeexWrapper.nativeDenoiseUnInit();
            if (outputFile != null) {
                synchronized (outputFile) {
                    try {
                        if (!discardOnStop) {
                            // The data size in the header is the file length minus 44; for
                            // example, a 32044-byte file gets a data size of 32000.
                            writeWavHeader(outputFile, (int) (outputFile.length() - 44),
                                    channels, sampleRate, bitDepth);
                            if (backupFile != null) {
                                writeWavHeader(backupFile, (int) (backupFile.length() - 44),
                                        channels, sampleRate, bitDepth);
                            }
                        }
                        outputFile.close();
                        if (backupFile != null) {
                            backupFile.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                outputFile = null;
            }
            if (discardOnStop) {
                File file = new File(filePath);
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
                if (backupFile != null) {
                    File backupImage = new File("original_" + file.getParent());
                    if (backupImage.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        backupImage.delete();
                    }
                }
            }
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public final void onError(int where, String what) {
        if (listener != null) {
            listener.onError(where, what);
        }
    }

    @Override
    public final void setCallback(RecordCallback callback) {
        listener = callback;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setAutoStopBytes(long autoStopBytes) {
        this.autoStopBytes = autoStopBytes;
    }

    public final synchronized void seek(long start) throws IOException {
        // With a file open, the public seek stops the current recording before trimming or
        // padding; start is in milliseconds.
        seekAndTrim(start, true);
    }

    public final void startThread() {
        // Arms auto-stop. It has to be called after onStart, which disarms it.
        autoStopArmed = true;
    }
}
