/*
 * Stand-in for the AAC decoder (through JNI) of iFlytek's native codec library (com.iflytek.codec),
 * which the first commit lacks and this host cannot load: it keeps the stream's format from the
 * ADTS header but decodes no samples.
 */
package com.iflytek.codec;

public final class AACDecoder {

    /** Format of the stream. */
    public static final class AACInfo {
        private final int channels;
        private final int samplerate;

        AACInfo(int channels, int samplerate) {
            this.channels = channels;
            this.samplerate = samplerate;
        }

        public int getChannels() {
            return channels;
        }

        public int getSamplerate() {
            return samplerate;
        }
    }

    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private AACInfo info;

    private AACDecoder() {
    }

    public static AACDecoder create() {
        return new AACDecoder();
    }

    /**
     * Takes the format from the ADTS header at the offset.
     */
    public void init(byte[] data, int offset, int length) {
        if (length >= 7) {
            int rateIndex = (data[offset + 2] >> 2) & 0x0f;
            int channels = ((data[offset + 2] & 0x01) << 2) | ((data[offset + 3] >> 6) & 0x03);
            if (rateIndex < SAMPLE_RATES.length) {
                info = new AACInfo(Math.max(1, channels), SAMPLE_RATES[rateIndex]);
            }
        }
    }

    public AACInfo getAaInfo() {
        return info;
    }

    /**
     * Decodes nothing: returns 0 samples.
     */
    public int decode(byte[] input, int offset, int length, short[] samples, int maxSamples) {
        return 0;
    }

    public void stop() {
    }
}
