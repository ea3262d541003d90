/*
 * The test sets the decoder's fields directly and runs waitForData on its own thread. It feeds
 * download progress through DownloadBridge and checks that reporting the full download ends the
 * wait.
 */
package com.iflytek.player.mp3;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;

/** A song streamed into its cache file is decoded while it downloads. */
@RunWith(RobolectricTestRunner.class)
public class AudioStreamDecoderTest {

    @Test
    public void theEndOfTheDownloadWakesTheDecoderWaitingForData() throws Exception {
        AudioStreamDecoder decoder = new AudioStreamDecoder(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1/song.mp3", null, new LinkedBlockingQueue<StreamPlayer.AudioChunk>(), null);
        DownloadBridge download = new DownloadBridge(decoder);
        decoder.playing = true;
        decoder.readOffset = 30000;
        Thread decoding = new Thread(decoder::waitForData);
        decoder.decodeThread = decoding;
        // 35000 downloaded minus a read offset of 30000 leaves 5000 bytes ahead of the decoder,
        // below 16 KB.
        download.onProgress(35000, 40000);
        // less than 16 KB lies ahead of the decoder, so it waits
        decoding.start();
        Thread.sleep(300);

        // Downloaded now equals the total length.
        download.onProgress(40000, 40000);

        // The join waits at most 2 s, and finally stops the decoder even when the assertion fails.
        decoding.join(2000);
        try {
            assertFalse(decoding.isAlive());
        } finally {
            decoder.stop();
        }
    }
}
