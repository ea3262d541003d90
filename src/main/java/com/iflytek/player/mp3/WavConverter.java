/*
 * Decodes an MP3 file into a mono 16-bit WAV on its own thread. start stores the paths and spawns
 * a thread that probes the input head with Mp3FileParser until a frame header parses, then rewinds
 * and initialises a LibmadDecoder from it. It decodes buffer by buffer into wavPath plus ".temp",
 * keeping only the left channel of stereo output, writes a 44-byte header at the file's start and
 * renames it to wavPath. The volatile running and cancelled flags are polled after every buffer;
 * the callback gets onError on failure and onComplete when run ends.
 */
package com.iflytek.player.mp3;

import com.iflytek.player.audio.AudioPlayer;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.RandomAccessFileEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class WavConverter implements Runnable {
    public WavConverter(int sampleRate) {
        this.sampleRate = sampleRate;
        this.channels = 1;
    }

    /**
     * Keeps the first two bytes of each four-byte frame, the left sample of 16-bit interleaved
     * stereo, and drops any trailing partial frame. Length 10 is cut to 8, four bytes are written
     * and 4 is returned.
     */
    private static int extractLeftChannel(byte[] dest, byte[] src, int length) {
        int destIdx = 0;
        int oneFrameBytes = 4;

        if (length % oneFrameBytes != 0) {
            length -= length % oneFrameBytes;
        }

        for (int i = 0; i < length; i += oneFrameBytes) {
            dest[destIdx++] = src[i + 0];
            dest[destIdx++] = src[i + 1];
        }

        return length / 2;
    }

    public final void setCallback(WavConverter.ProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignored while a run is in progress; a new start clears any earlier cancellation.
     */
    public final void start(String inputPath, String outputPath) {
        if (!this.running) {
            this.inputPath = inputPath;
            this.wavPath = outputPath;

            this.running = true;
            this.cancelled = false;
            (new Thread(this)).start();
        }
    }

    @Override
    public final void run() {
        File tmpFile = new File(wavPath + ".temp");
        LibmadDecoder decoder = null;
        boolean mono = false;

        long startTime;

        try {
            // A leftover temp file from an earlier run is removed so the decoded output starts
            // empty.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            this.inputFile = new RandomAccessFileEx(this.inputPath, "rw");
            this.outputFile = new RandomAccessFileEx(tmpFile, "rw");
            decoder = new LibmadDecoder();
            byte[] inBuf = new byte[decoder.getBufferSize()];
            startTime = System.currentTimeMillis();
            final ByteArrayOutputStream nonAudioStream = new ByteArrayOutputStream(16384);
            Mp3FileParser parser = new Mp3FileParser();

            int totalRead = 0;
            int parseSize = 0;
            Mp3FrameInfo mp3Info = null;
            // collect the head of the file until a frame header parses, giving up after 3 MB
            while ((totalRead = this.inputFile.read(inBuf)) != -1) {
                // Each read grows the buffered head and the whole of it is reparsed, so a header
                // split across two reads is still found.
                nonAudioStream.write(inBuf, 0, totalRead);
                if (nonAudioStream.size() > 3145728) {
                    break;
                }

                mp3Info = parser.parseAudioData(nonAudioStream.toByteArray());
                if (mp3Info != null) {
                    // Decoding restarts from byte 0, so the bytes read while probing are decoded
                    // too.
                    inputFile.seek(0);
                    decoder.init(mp3Info.getBitrate(), mp3Info.getChannels());
                    mono = mp3Info.getChannels() == 1;
                    break;
                }

                if (!running) {
                    break;
                }

                if (this.cancelled) {
                    break;
                }
            }

            byte[] buffer = null;
            // extractLeftChannel writes half of what it reads, so a buffer of the decoder's output
            // length always holds its result.
            if (!rawCopy && decoder.getOutputLength() > 0) {
                buffer = new byte[decoder.getOutputLength()];
            }

            // With no frame found, nothing is decoded, and the conversion fails below without
            // writing a header.
            if (mp3Info != null) {
                long decodeBytes = 0L;

                while (true) {
                    totalRead = this.inputFile.read(inBuf);
                    if (totalRead <= 0) {
                        break;
                    }

                    byte[] decoded = decoder.decode(inBuf, totalRead);
                    parseSize = decoder.getDecodedSize();
                    // A negative decoded size is treated as a decoder error and ends decoding.
                    if (parseSize < 0) {
                        break;
                    }

                    if (decoded != null) {
                        byte[] data = decoded;
                        if (!rawCopy && !mono) {
                            data = buffer;
                            parseSize = extractLeftChannel(buffer, decoded, parseSize);
                        }

                        this.outputFile.write(data, 0, parseSize);
                        decodeBytes += (long) parseSize;
                        if (this.callback != null) {
                            progress = AudioPlayer.bytesToMillis(16, sampleRate, this.channels, decodeBytes);
                        }
                    }

                    if (!this.running) {
                        break;
                    }

                    if (this.cancelled) {
                        break;
                    }
                }
            }

            // A cancelled run returns before any header or rename; finally then deletes the temp
            // file and still calls onComplete.
            if (this.cancelled) {
                return;
            }

            if (mp3Info == null) {
                throw new IOException("No MP3 frame header found");
            }

            // little-endian WAV header over the first 44 bytes
            int dataLen = (int) (this.outputFile.length() - 44L);
            // The RIFF size counts everything after its own 8 bytes: the 36 header bytes that
            // follow plus the data.
            int fileLen = dataLen + 36;

            int sampleRate = this.sampleRate;
            short bitsPerSample = 16;
            short channels = (short) this.channels;
            // For 44100 Hz mono this is 44100 * 16 * 1 / 8 = 88200 bytes per second, and the block
            // align written below is 2.
            int byteRate = sampleRate * bitsPerSample * channels / 8;
            this.outputFile.seek(0);
            this.outputFile.writeBytes("RIFF");
            this.outputFile.writeByte(fileLen & 255);
            this.outputFile.writeByte(fileLen >> 8 & 255);
            this.outputFile.writeByte(fileLen >> 16 & 255);
            this.outputFile.writeByte(fileLen >> 24 & 255);
            this.outputFile.writeBytes("WAVE");
            this.outputFile.writeBytes("fmt ");
            // RandomAccessFile writes multi-byte values big-endian, so reverseBytes puts them in
            // the little-endian order WAV expects. 16 is the fmt chunk size and 1 the PCM format
            // code.
            this.outputFile.writeInt(Integer.reverseBytes(16));
            this.outputFile.writeShort(Short.reverseBytes((short) 1));
            this.outputFile.writeShort(Short.reverseBytes(channels));
            this.outputFile.writeInt(Integer.reverseBytes(sampleRate));
            this.outputFile.writeInt(Integer.reverseBytes(byteRate));
            this.outputFile.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8)));
            this.outputFile.writeShort(Short.reverseBytes(bitsPerSample));
            this.outputFile.writeBytes("data");
            this.outputFile.writeByte(dataLen & 255);
            this.outputFile.writeByte(dataLen >> 8 & 255);
            this.outputFile.writeByte(dataLen >> 16 & 255);
            this.outputFile.writeByte(dataLen >> 24 & 255);

            tmpFile.renameTo(new File(this.wavPath));
            startTime = System.currentTimeMillis() - startTime;
            LogUtils.debug("Mp3ToAccompany_finish:" + startTime);
        } catch (Exception e) {
            e.printStackTrace();
            // onError is followed by onComplete from finally, so a callback sees both on failure.
            if (this.callback != null) {
                this.callback.onError();
            }
        } finally {
            if (this.inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (this.outputFile != null) {
                try {
                    outputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Only cancellation removes the temp file; after an error it stays until the next run
            // deletes it at startup.
            if (this.cancelled && tmpFile.exists()) {
                tmpFile.delete();
            }

            if (this.callback != null) {
                this.callback.onComplete();
            }

            // The decoder is released last, after both files are closed.
            if (decoder != null) {
                decoder.release();
            }

        }

    }

    private String inputPath;
    private String wavPath;
    private long progress;
    private boolean rawCopy = false;
    private volatile boolean cancelled;
    private RandomAccessFile inputFile = null;
    private RandomAccessFile outputFile = null;
    private WavConverter.ProgressCallback callback;
    private volatile boolean running;
    private final int sampleRate;
    /**
     * Set to 1 in the constructor and written into the header, matching the left-channel-only
     * output.
     */
    private final int channels;

    public abstract static class ProgressCallback {
        public void onComplete() {
        }

        public void onError() {
        }
    }
}
