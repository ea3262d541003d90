/*
 * The tests write small GBK lyrics XML files to a temporary folder and check the parsed title,
 * singer, mode, sentence roles, times and words. They also check how LyricsGenderMarker rewrites
 * roles after analysing a silent WAV take, which sentence a LyricsView drag stops on, and the
 * fallback for a file that does not exist.
 */
package com.iflytek.player.lyrics;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.recorder.WavRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/** The lyrics files (GBK XML) that recording and playback show line by line. */
@RunWith(RobolectricTestRunner.class)
public class LyricsParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sentencesWordsAndTimesAreRead() throws Exception {
        File file = folder.newFile("song.exml");
        // Tone times are given in seconds; the parser is expected to turn them into milliseconds.
        String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><lyrics>"
                + "<general><name>月亮</name><singer>歌手</singer><mode_type>chorus</mode_type></general>"
                + "<paragraph>"
                + "<sentence mode=\"woman\"><tone begin=\"1.5\" end=\"2.25\" pitch=\"60\"><word>月</word></tone>"
                + "<tone begin=\"2.25\" end=\"3\"><word>love</word></tone></sentence>"
                + "<sentence><tone begin=\"4\" end=\"5\"><word>亮</word></tone></sentence>"
                + "</paragraph></lyrics>";
        FileOutputStream out = new FileOutputStream(file);
        // The bytes are written in GBK to match the declared encoding, and the stream is closed
        // before parsing.
        out.write(xml.getBytes("GBK"));
        out.close();

        LyricsInfo info = new LyricsParser(file).parse();

        assertEquals("月亮", info.title);
        assertEquals("歌手", info.singer);
        assertEquals(LyricsInfo.LyricsMode.CHORUS, info.mode);
        assertEquals(2, info.sentences.size());
        LyricSentence first = info.sentences.get(0);
        assertEquals(LyricSentence.SingerRole.WOMAN, first.role);
        // The sentence start is the first tone's begin, 1.5 s × 1000 = 1500 ms, and its end is the
        // last tone's end, 3 s = 3000 ms.
        assertEquals(1500L, first.getStartTime());
        assertEquals(3000L, first.getEndTime());
        assertEquals(60, first.words.get(0).pitch);
        // a word that is not Chinese is followed by a space
        assertEquals("月love ", first.toString());
        // The second sentence has no mode attribute and must come out as NORMAL.
        assertEquals(LyricSentence.SingerRole.NORMAL, info.sentences.get(1).role);
    }

    @Test
    public void aRapLeavesTheNextSentencesTheirSingers() throws Exception {
        File file = folder.newFile("chorus.exml");
        // The first sentence mixes a tone with a rap element.
        String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><lyrics><general><name>合唱</name></general>"
                + "<paragraph><sentence><tone begin=\"0\" end=\"1\"><word>说</word></tone><rap begin=\"1\" end=\"2\">唱</rap></sentence>"
                + "<sentence><tone begin=\"2\" end=\"3\"><word>好</word></tone></sentence></paragraph></lyrics>";
        FileOutputStream out = new FileOutputStream(file);
        out.write(xml.getBytes("GBK"));
        out.close();
        // a quiet take of three seconds, 8000 Hz mono
        File take = folder.newFile("take.wav");
        RandomAccessFile wav = new RandomAccessFile(take, "rw");
        // The file is a 44-byte header plus 48000 data bytes, which is 3 s × 8000 samples × 2
        // bytes of mono 16-bit audio; setLength leaves the data as zeros.
        wav.setLength(44 + 48000);
        WavRecorder.writeWavHeader(wav, 48000, 1, 8000, 16);
        wav.close();
        File marked = new File(folder.getRoot(), "marked.exml");

        // Roles are detected from the take, and the lyrics are written with modes to a new file
        // that is then parsed again.
        new LyricsGenderMarker(file).detectGenders(take).saveWithModes(marked);

        LyricsInfo info = new LyricsParser(marked).parse();
        // Both the sentence holding the rap and the sentence after it are expected to be WOMAN.
        assertEquals(LyricSentence.SingerRole.WOMAN, info.sentences.get(0).role);
        assertEquals(LyricSentence.SingerRole.WOMAN, info.sentences.get(1).role);
    }

    @Test
    public void aSlowDragOverTheLyricsEndsOnALine() {
        LyricsView view = new LyricsView(RuntimeEnvironment.getApplication());
        final int[] stoppedAt = {-1};
        view.setOnSelectSentenceListener(new LyricsView.OnSentenceSelectListener() {
            @Override
            public void onScrolling(LyricsView v, int index) {
            }

            @Override
            public void onScrollStop(LyricsView v, int index) {
                stoppedAt[0] = index;
            }
        });
        // a finger moving up 5 px at a time
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        // Eight moves go from y = 95 to y = 60, 40 px upward in all.
        for (int y = 95; y >= 60; y -= 5) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 60, 0));

        // onScrollStop must report index 0 for this short drag.
        assertEquals(0, stoppedAt[0]);
    }

    @Test
    public void aMissingFileGivesEmptyLyrics() {
        // This file is never created.
        LyricsInfo info = new LyricsParser(new File(folder.getRoot(), "none.exml")).parse();
        assertEquals(0, info.sentences.size());
        assertEquals(LyricsInfo.LyricsMode.NORMAL, info.mode);
    }
}
