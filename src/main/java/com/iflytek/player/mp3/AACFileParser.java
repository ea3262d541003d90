/*
 * Scans raw bytes for the first ADTS frame header and reads its sample rate index, channel
 * configuration and frame length into frame info with 1024 samples per frame. The two conversions
 * then map between a byte count and milliseconds using those values. The optional decoder is
 * initialised at the offset where the header was found.
 */
package com.iflytek.player.mp3;

import com.iflytek.codec.AACDecoder;

/**
 * AAC（ADTS）帧头解析：采样率、声道与帧长；每帧 1024 个采样，播放时长与字节长度按帧换算
 */
public final class AACFileParser extends Mp3Parser {

    /**
     * Indexed by the header's four-bit sampling frequency index; indices 13 to 15 fall outside
     * this table and are skipped.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private final AACDecoder decoder;

    public AACFileParser(AACDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void initFilePath(final String pathFile) {
    }

    @Override
    public Mp3FrameInfo parseAudioData(byte[] data) {
        // Stops while seven header bytes still fit, so a header cut off at the end of the data is
        // never read.
        for (int i = 0; i + 7 <= data.length; i++) {
            // Sync check: the first byte must be all ones and the top four bits of the second set,
            // with the two layer bits required to be zero.
            if ((data[i] & 0xff) == 0xff && (data[i + 1] & 0xf6) == 0xf0) {
                int rateIndex = (data[i + 2] >> 2) & 0x0f;
                int channels = ((data[i + 2] & 0x01) << 2) | ((data[i + 3] >> 6) & 0x03);
                int frameLength = ((data[i + 3] & 0x03) << 11) | ((data[i + 4] & 0xff) << 3) | ((data[i + 5] >> 5) & 0x07);
                // A frame shorter than its own seven-byte header cannot be real, so the match is
                // taken as a false sync and the scan moves on.
                if (rateIndex >= SAMPLE_RATES.length || frameLength < 7) {
                    continue;
                }
                Mp3FrameInfo info = new Mp3FrameInfo();
                // The sample rate goes into the bitrate slot, which both conversions below divide
                // or multiply by.
                info.setBitrate(SAMPLE_RATES[rateIndex]);
                info.setFrameSize(1024);
                info.setFrameLength(frameLength);
                info.setChannelMode(channels == 1 ? 0 : 2);
                info.setDataOffset(i);
                if (decoder != null) {
                    decoder.init(data, i, data.length - i);
                }
                return info;
            }
        }
        return null;
    }

    @Override
    public int parsePlayDuration(Mp3FrameInfo info, long bytes) {
        if (info == null || info.getFrameLength() <= 0 || info.getBitrate() <= 0) {
            return 0;
        }
        // For example, 37200 bytes of 372-byte frames at 44100 Hz are 100 frames of 1024 samples,
        // giving 37200*1024*1000/372/44100 = 2321 ms.
        return (int) (bytes * info.getFrameSize() * 1000L / info.getFrameLength() / info.getBitrate());
    }

    @Override
    public long parsePlayLen(Mp3FrameInfo info, int playDuration) {
        if (info == null || info.getFrameSize() <= 0) {
            return 0;
        }
        return (long) playDuration * info.getBitrate() * info.getFrameLength() / info.getFrameSize() / 1000L;
    }
}
