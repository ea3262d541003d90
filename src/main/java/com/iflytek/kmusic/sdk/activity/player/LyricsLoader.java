/*
 * Loads a work's lyrics for display: get decrypts the lyrics file into a temporary sibling copy,
 * parses that copy into a LyricsInfo and then deletes it.
 */
package com.iflytek.kmusic.sdk.activity.player;

import java.io.File;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.player.lyrics.LyricsFileCipher;
import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.player.lyrics.LyricsParser;
import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.function.Supplier;

/**
 * Lyrics loading task — decodes the work's lyrics file to a temporary file and parses it.
 */
final class LyricsLoader implements Supplier {
    private final NativeWorks works;
    private LyricsLoader(NativeWorks works) {
        this.works = works;
    }
    public static Supplier create(NativeWorks works) {
        return new LyricsLoader(works);
    }
    @Override
    public final Object get() {
        LyricsInfo info = null;
        File lrcFile = works.getLyrics();
        // A null or missing lyrics file yields null, and the consumer receives that null as it is.
        if (lrcFile != null && lrcFile.exists()) {
            // For example, song.lrc is decoded to song.lrc.decode in the same directory.
            File temp = new File(lrcFile.getAbsolutePath() + ".decode");
            LyricsFileCipher.decryptFile(lrcFile, temp);
            LyricsParser parser = new LyricsParser(temp);
            info = parser.parse();
            // The temporary copy is removed only after parsing, so an exception from decrypt or
            // parse skips this delete.
            FileUtils2.deleteRecursively(temp);
        }
        return info;
    }
}
