package com.iflytek.player.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The frame rules the stream player seeks and times MP3 files by. */
public class Mp3FileParserTest {

    // MPEG-1 Layer III, 128 kbps, 44100 Hz, no padding, joint stereo
    private static final byte[] FRAME = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x44};

    @Test
    public void aFrameHeaderAfterAnId3TagIsRead() {
        // 10-byte ID3 header, a 5-byte tag body, then a 4-byte frame header at offset 15.
        byte[] data = new byte[10 + 5 + 4];
        data[0] = 'I';
        data[1] = 'D';
        data[2] = '3';
        data[9] = 5; // tag body of 5 bytes
        System.arraycopy(FRAME, 0, data, 15, 4);

        Mp3FrameInfo info = new Mp3FileParser().parseAudioData(data);

        assertEquals(15, info.getDataOffset());
        // getBitrate reports the sampling rate here, 44100.
        assertEquals(44100, info.getBitrate());
        assertEquals(2, info.getChannels());
        // 1152 samples per Layer III frame.
        assertEquals(1152, info.getFrameSize());
        // 144 × 128000 / 44100 = 417.96, which truncates to 417 bytes; there is no padding byte.
        assertEquals(417, info.getFrameLength());
    }

    @Test
    public void durationAndLengthConvertBothWays() {
        Mp3FileParser parser = new Mp3FileParser();
        Mp3FrameInfo info = parser.parseAudioData(FRAME);
        // 100 frames of 1152 samples at 44100 Hz last 2612 ms
        assertEquals(2612, parser.parsePlayDuration(info, 417L * 100));
        // The tolerance is one frame, 417 bytes, to allow for rounding in the conversion.
        assertEquals(417L * 100, parser.parsePlayLen(info, 2612), 417);
    }

    @Test
    public void noHeaderNoInfo() {
        assertNull(new Mp3FileParser().parseAudioData(new byte[]{1, 2, 3, 4, 5}));
        // a bad bitrate index is no frame
        assertNull(new Mp3FileParser().parseAudioData(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0xF0, 0}));
    }
}
