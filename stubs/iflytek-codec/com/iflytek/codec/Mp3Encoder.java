/*
 * Stand-in for the MP3 encoder (LAME through JNI) of iFlytek's native codec library
 * (com.iflytek.codec), which the first commit lacks and this host cannot load: init reports that
 * no encoder is there, so callers take their failure path.
 */
package com.iflytek.codec;

public final class Mp3Encoder {

    private Mp3Encoder() {
    }

    /**
     * Always -1: no native encoder.
     */
    public static int init(int channels, int sampleRate, int bitrate, int bufferSize, int quality) {
        return -1;
    }

    public static int getMP3BufferSize() {
        return 0;
    }

    public static int getPCMBufferSize() {
        return 4096;
    }

    public static int encodeBufferInterleaved(short[] pcm, int samples, byte[] mp3) {
        return -1;
    }

    public static int encodeFlush(byte[] mp3) {
        return 0;
    }

    public static void unInit() {
    }
}
