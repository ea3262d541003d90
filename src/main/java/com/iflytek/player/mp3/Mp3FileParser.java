package com.iflytek.player.mp3;

/**
 * MP3 帧头解析：跳过 ID3v2 标签，找到第一个 Layer III 帧头，读出采样率、声道、帧长和每帧采样数；
 * 播放时长与字节长度按帧换算
 */
public final class Mp3FileParser extends Mp3Parser {

    /**
     * Index 0 (free format) and index 15 are rejected before lookup. MPEG-2 and MPEG-2.5 share one
     * row.
     */
    private static final int[][] BITRATES_KBPS = {
            // MPEG-1 Layer III
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, -1},
            // MPEG-2 and 2.5 Layer III
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, -1}
    };
    private static final int[][] SAMPLE_RATES = {
            {44100, 48000, 32000}, // MPEG-1
            {22050, 24000, 16000}, // MPEG-2
            {11025, 12000, 8000}   // MPEG-2.5
    };

    @Override
    public void initFilePath(final String pathFile) {
    }

    /**
     * The first frame of the data, or null while no whole frame header is found. The "bitrate" of
     * the result is the sample rate, which the decoder is set up with.
     */
    @Override
    public Mp3FrameInfo parseAudioData(byte[] data) {
        int offset = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size is syncsafe, seven bits per byte, and excludes the 10-byte header.
            // For example, bytes 00 00 02 01 give 257, so the search starts at 267.
            int size = ((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7) | (data[9] & 0x7f);
            offset = 10 + size;
        }
        // When the tag reaches past the data, the loop does not run and the result is null.
        for (int i = offset; i + 4 <= data.length; i++) {
            Mp3FrameInfo info = parseHeader(data, i);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    static Mp3FrameInfo parseHeader(byte[] data, int i) {
        // Eleven sync bits must be set. The header also needs i + 3 inside the data.
        if ((data[i] & 0xff) != 0xff || (data[i + 1] & 0xe0) != 0xe0) {
            return null;
        }
        int versionBits = (data[i + 1] >> 3) & 0x03;   // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
        int layerBits = (data[i + 1] >> 1) & 0x03;     // 1: Layer III
        int bitrateIndex = (data[i + 2] >> 4) & 0x0f;
        int rateIndex = (data[i + 2] >> 2) & 0x03;
        int padding = (data[i + 2] >> 1) & 0x01;
        int channelBits = (data[i + 3] >> 6) & 0x03;   // 3: mono
        // Version 1 and rate index 3 are reserved. Only Layer III is accepted. Bitrate indexes 0
        // and 15 have no frame length.
        if (versionBits == 1 || layerBits != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        boolean mpeg1 = versionBits == 3;
        int kbps = BITRATES_KBPS[mpeg1 ? 0 : 1][bitrateIndex];
        int sampleRate = SAMPLE_RATES[mpeg1 ? 0 : (versionBits == 2 ? 1 : 2)][rateIndex];
        // Layer III has 1152 samples per frame in MPEG-1, and 576 in MPEG-2 and MPEG-2.5.
        int samplesPerFrame = mpeg1 ? 1152 : 576;
        Mp3FrameInfo info = new Mp3FrameInfo();
        info.setBitrate(sampleRate);
        info.setPadding(padding);
        info.setFrameSize(samplesPerFrame);
        // For MPEG-1 at 128 kbps and 44100 Hz: 144 × 128 × 1000 / 44100 = 417, plus padding gives
        // 417 or 418 bytes.
        info.setFrameLength(samplesPerFrame / 8 * kbps * 1000 / sampleRate + padding);
        // Channel mode 3 is mono (0). All other modes count as 2.
        info.setChannelMode(channelBits == 3 ? 0 : 2);
        info.setDataOffset(i);
        return info;
    }

    /**
     * Milliseconds of audio in a byte length of whole frames.
     */
    @Override
    public int parsePlayDuration(Mp3FrameInfo info, long bytes) {
        if (info == null || info.getFrameLength() <= 0 || info.getBitrate() <= 0) {
            return 0;
        }
        // At 44100 Hz with 417-byte MPEG-1 frames, 41700 bytes is 100 frames of 1152 samples,
        // which gives 2612 ms. The math stays in long until the final cast.
        return (int) (bytes * info.getFrameSize() * 1000L / info.getFrameLength() / info.getBitrate());
    }

    /**
     * The byte length that plays for the given milliseconds.
     */
    @Override
    public long parsePlayLen(Mp3FrameInfo info, int playDuration) {
        if (info == null || info.getFrameSize() <= 0) {
            return 0;
        }
        // This inverts parsePlayDuration, with truncation at each division. The check guards only
        // frameSize, the divisor.
        return (long) playDuration * info.getBitrate() * info.getFrameLength() / info.getFrameSize() / 1000L;
    }
}
