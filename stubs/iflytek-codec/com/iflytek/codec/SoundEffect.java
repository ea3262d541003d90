/*
 * Stand-in for the sound effect processor of iFlytek's native codec library (com.iflytek.codec),
 * which the first commit lacks: it mixes the voice with the accompaniment at the set volumes into
 * 16-bit stereo; the reverb effects themselves are not rendered.
 */
package com.iflytek.codec;

public final class SoundEffect {

    public static final int DEF_EFFECT = 0;

    private static float voiceVolume = 1f;
    private static float backgroundVolume = 1f;

    private SoundEffect() {
    }

    /**
     * Sets up an effect; the handle is 0.
     */
    public static int create(int effectType) {
        return 0;
    }

    public static void changeArpEffectReset(int effectType, float voice, float background) {
        voiceVolume = voice;
        backgroundVolume = background;
    }

    public static void ArpEffectUnInitialize() {
        voiceVolume = 1f;
        backgroundVolume = 1f;
    }

    /**
     * Mixes little-endian 16-bit PCM of the voice and the accompaniment into stereo output; an
     * accompaniment of length 0 leaves the voice alone. Returns the bytes written.
     */
    public static int ArpEffectProc(byte[] voice, int voiceChannels, int voiceRate, int voiceLength,
                                    byte[] background, int backgroundChannels, int backgroundRate, int backgroundLength,
                                    byte[] out, Integer unused, boolean chorus) {
        int frames = voiceLength / 2 / Math.max(1, voiceChannels);
        int backgroundFrames = background == null ? 0 : backgroundLength / 2 / Math.max(1, backgroundChannels);
        frames = Math.min(frames, out.length / 4);
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < 2; c++) {
                float sample = sample(voice, i, voiceChannels, c) * voiceVolume;
                if (i < backgroundFrames) {
                    sample += sample(background, i, backgroundChannels, c) * backgroundVolume;
                }
                int value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample)));
                out[(i * 2 + c) * 2] = (byte) value;
                out[(i * 2 + c) * 2 + 1] = (byte) (value >> 8);
            }
        }
        return frames * 4;
    }

    private static int sample(byte[] pcm, int frame, int channels, int channel) {
        int index = (frame * channels + Math.min(channel, channels - 1)) * 2;
        return (short) ((pcm[index] & 0xff) | (pcm[index + 1] << 8));
    }
}
