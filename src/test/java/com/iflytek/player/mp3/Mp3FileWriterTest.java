package com.iflytek.player.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** A recording's PCM becomes an MP3 file that the module's own frame parser reads back. */
public class Mp3FileWriterTest {

    @Test
    public void pcmWrittenThroughTheWriterIsEncodedToMp3Frames() throws Exception {
        File out = File.createTempFile("works", ".mp3");
        out.deleteOnExit();
        Mp3FileWriter writer = Mp3FileWriter.getInstance();
        writer.open(out.getPath());
        // one second of a 440 Hz tone, stereo, 16-bit little-endian, in buffers as the export reads them
        byte[] buffer = new byte[8192];
        // Only whole buffers are written: 22 × 2048 = 45056 samples, about 1.02 s.
        for (int sample = 0; sample < 44100; ) {
            for (int i = 0; i < buffer.length; i += 4, sample++) {
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100));
                // Low byte first, and the same sample goes into both channels.
                buffer[i] = buffer[i + 2] = (byte) v;
                buffer[i + 1] = buffer[i + 3] = (byte) (v >> 8);
            }
            writer.write(buffer, buffer.length);
        }
        // The file is read only after finish, once everything has been written out.
        writer.finish();

        byte[] mp3 = Files.readAllBytes(out.toPath());
        Mp3FrameInfo info = new Mp3FileParser().parseAudioData(mp3);
        assertNotNull(info);
        assertEquals(2, info.getChannels());
        assertEquals(1152, info.getFrameSize());
        // about a second of sound at 128 kbps
        long ms = new Mp3FileParser().parsePlayDuration(info, mp3.length - info.getDataOffset());
        // The range leaves room for the extra samples and for whole-frame rounding.
        assertTrue(String.valueOf(ms), ms > 900 && ms < 1200);
    }
}
