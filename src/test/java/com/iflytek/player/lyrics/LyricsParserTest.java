package com.iflytek.player.lyrics;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The lyrics files (GBK XML) that recording and playback show line by line. */
@RunWith(RobolectricTestRunner.class)
public class LyricsParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sentencesWordsAndTimesAreRead() throws Exception {
        File file = folder.newFile("song.exml");
        String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><lyrics>"
                + "<general><name>月亮</name><singer>歌手</singer><mode_type>chorus</mode_type></general>"
                + "<paragraph>"
                + "<sentence mode=\"woman\"><tone begin=\"1.5\" end=\"2.25\" pitch=\"60\"><word>月</word></tone>"
                + "<tone begin=\"2.25\" end=\"3\"><word>love</word></tone></sentence>"
                + "<sentence><tone begin=\"4\" end=\"5\"><word>亮</word></tone></sentence>"
                + "</paragraph></lyrics>";
        FileOutputStream out = new FileOutputStream(file);
        out.write(xml.getBytes("GBK"));
        out.close();

        LyricsInfo info = new LyricsParser(file).parse();

        assertEquals("月亮", info.title);
        assertEquals("歌手", info.singer);
        assertEquals(LyricsInfo.LyricsMode.CHORUS, info.mode);
        assertEquals(2, info.sentences.size());
        LyricSentence first = info.sentences.get(0);
        assertEquals(LyricSentence.SingerRole.WOMAN, first.role);
        assertEquals(1500L, first.getStartTime());
        assertEquals(3000L, first.getEndTime());
        assertEquals(60, first.words.get(0).pitch);
        // a word that is not Chinese is followed by a space
        assertEquals("月love ", first.toString());
        assertEquals(LyricSentence.SingerRole.NORMAL, info.sentences.get(1).role);
    }

    @Test
    public void aMissingFileGivesEmptyLyrics() {
        LyricsInfo info = new LyricsParser(new File(folder.getRoot(), "none.exml")).parse();
        assertEquals(0, info.sentences.size());
        assertEquals(LyricsInfo.LyricsMode.NORMAL, info.mode);
    }
}
