/*
 * Loads an exml file and a config directory into a SesLocalEngine. PcmBuffer turns raw PCM bytes
 * into fixed-size short chunks, and feed passes them to the engine. Sentence scores come back
 * through ScoreAccumulator, which updates score and posts per-sentence results to scoreListener
 * through handler. feed does nothing until a start succeeds. stop clears the scored listener,
 * releases the engine and nulls it, which makes feed a no-op again.
 */
package com.iflytek.kmusic.sdk.callbacks;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.ses.SesLocalEngine;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.ShortRingBuffer;
import com.iflytek.utils.function.BiConsumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a sentence-scoring engine over recorded PCM and keeps the running mean of sentence scores
 * in score; start, stop and feed are synchronized.
 */
public final class ScoreEngine {
    float score = 0;
    /**
     * ScorePoster instances are posted here, so scoreListener callbacks run on the main looper.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public final float getScore() {
        return score;
    }

    /**
     * Receives the sentence index and that sentence's own score, not the running mean.
     */
    BiConsumer<Integer, Float> scoreListener;

    public final ScoreEngine setScoreListener(BiConsumer<Integer, Float> scoreListener) {
        this.scoreListener = scoreListener;
        return this;
    }

    private SesLocalEngine engine;

    private final File configFile = new File(AppUtils2.getApplication().getFilesDir(), "sesConfig");

    /**
     * Returns true when the config directory already exists or was just filled from the packaged
     * asset. The asset is copied to a temporary file, unzipped into configFile, and the temporary
     * file is deleted. If that copy fails and the offline-data archive exists, that archive is
     * unzipped instead and ok stays true.
     */
    private boolean ensureConfigFile() {
        // copy config from assets
        boolean ok = true;
        if (!configFile.exists()) {
            boolean copied = false;
            try {
                InputStream in = AppUtils2.getApplication().getResources().getAssets().open("sesconfig");
                File tmp = new File(configFile.getParent(), "tmp");
                OutputStream out = new FileOutputStream(tmp);
                IoUtils.copy(in, out);
                FileUtils2.unzip(tmp, configFile);
                FileUtils2.deleteRecursively(tmp);
                copied = true;
            } catch (IOException ignored) {

            }
            // fall back to the offline data copy
            if (!copied && ScoringPaths.SongFiles.sesConfigFile.exists()) {
                FileUtils2.unzip(ScoringPaths.SongFiles.sesConfigFile, configFile);
            } else {
                ok = copied;
            }
        }
        return ok;
    }

    public final synchronized void start(File exml, int sampleRate) {
        // Releasing any earlier engine first means a repeated start replaces the previous session
        // rather than adding to it.
        stop();
        ensureConfigFile();
        byte[] exmlData;
        try {
            FileInputStream in = new FileInputStream(exml);
            exmlData = IoUtils.readBytes(in);
            // A null read result or any thrown failure returns with engine already null, so later
            // feed calls do nothing.
            if (exmlData == null) {
                return;
            }
        } catch (IOException ignored) {
            return;
        } catch (Throwable ignored) {
            return;
        }
        if (engine == null) {
            engine = new SesLocalEngine();
        }
        // The whole exml is passed as a byte array with its length, together with the config
        // directory path and the capture sample rate.
        boolean result = engine.init(exmlData, exmlData.length, configFile.getAbsolutePath(), sampleRate, 0f, 0);
        // A failed init releases the engine again, so feed stays a no-op until the next successful
        // start.
        if (!result) {
            stop();
        } else {
            // A fresh accumulator for each session restarts the sum and count behind the mean.
            engine.setOnSesScoredListener(new ScoreAccumulator(this));
        }
    }

    public final synchronized void feed(short[] buffer, int offset) {
        if (engine != null) {
            engine.process(buffer, offset);
        }
    }

    public final synchronized void stop() {
        if (engine != null) {
            engine.setOnSesScoredListener(null);
            engine.release();
        }
        engine = null;
    }

    private final PcmBuffer buffer = new PcmBuffer();

    public final PcmBuffer getBuffer() {
        return buffer;
    }

    public final class PcmBuffer {
        private short[] buffer = null, monoBuffer = null;
        private ShortRingBuffer ringBuffer = null;

        /**
         * Treats offset as the number of valid bytes in buf, so offset / 2 samples are converted
         * and queued. Example: a 4096-byte buf gives a 4096-short chunk and an 8192-short ring.
         * Writing offset 4096 queues 2048 samples, so a chunk is fed only after a second such
         * write.
         */
        public final void write(byte[] buf, int offset, int channelCount) {
            if (buffer == null) {
                buffer = new short[buf.length];
            } else if (buffer.length != buf.length) {
                buffer = new short[buf.length];
                if (ringBuffer != null) {
                    ringBuffer.clear();
                }
                ringBuffer = null;
            }
            if (ringBuffer == null) {
                ringBuffer = ShortRingBuffer.create(buffer.length * 2);
            }

            AppUtils2.bytesToShorts(buf, buffer, offset / 2);

            ringBuffer.write(buffer, offset / 2);
            // Drains every complete chunk, and leftover samples stay queued for the next write.
            while (ringBuffer.available() >= buffer.length) {
                if (ringBuffer.read(buffer, buffer.length) != buffer.length) {
                    continue;
                }
                // For multichannel input, keeps the samples at even indices and halves the chunk.
                // With two interleaved channels, this keeps the first channel of each pair.
                if (channelCount > 1) {
                    if (monoBuffer == null) {
                        monoBuffer = new short[buffer.length / 2];
                    } else if (monoBuffer.length != buffer.length / 2) {
                        monoBuffer = new short[buffer.length / 2];
                    }
                    for (int i = 0, j = 0; i < buffer.length; i += 2, j++) {
                        monoBuffer[j] = buffer[i];
                    }
                    feed(monoBuffer, monoBuffer.length);
                } else {
                    feed(buffer, buffer.length);
                }
            }
            ringBuffer.compact();
        }
    }
}
