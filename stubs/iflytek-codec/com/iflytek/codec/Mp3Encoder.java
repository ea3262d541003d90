/*
 * Stands in for the MP3 encoder (LAME through JNI) of iFlytek's native codec library
 * (com.iflytek.codec), which the first commit lacks and this host cannot load: it hands the work
 * on to jump3r, LAME in Java. One encoder at a time, as the native one keeps.
 */
package com.iflytek.codec;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public final class Mp3Encoder {

    private static LameEncoder encoder;
    private static int pcmBufferSize = 4096;

    private Mp3Encoder() {
    }

    /** 16-bit little-endian PCM in; 0 once the encoder is ready, -1 if LAME refuses the format. */
    public static int init(int channels, int sampleRate, int bitrate, int bufferSize, int quality) {
        try {
            encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false), bitrate,
                    channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                    quality, false);
            pcmBufferSize = bufferSize;
            return 0;
        } catch (RuntimeException e) {
            encoder = null;
            return -1;
        }
    }

    /** LAME's worst case for one PCM buffer: 1.25 times the samples and 7200 bytes. */
    public static int getMP3BufferSize() {
        return pcmBufferSize * 5 / 4 + 7200;
    }

    /** In samples (shorts). */
    public static int getPCMBufferSize() {
        return pcmBufferSize;
    }

    /** Encodes the first samples shorts of pcm (the channels interleaved); the MP3 bytes written, or -1. */
    public static int encodeBufferInterleaved(short[] pcm, int samples, byte[] mp3) {
        if (encoder == null) {
            return -1;
        }
        byte[] bytes = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            bytes[2 * i] = (byte) pcm[i];
            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        return encoder.encodeBuffer(bytes, 0, bytes.length, mp3);
    }

    public static int encodeFlush(byte[] mp3) {
        return encoder == null ? 0 : encoder.encodeFinish(mp3);
    }

    public static void unInit() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
