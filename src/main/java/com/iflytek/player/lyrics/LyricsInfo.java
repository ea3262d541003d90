/*
 * Holds a parsed lyric file: its chorus or normal mode, title, singer and sentences. Nulls are
 * replaced by NORMAL, empty strings or an empty list, so every field is non-null.
 */
package com.iflytek.player.lyrics;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class LyricsInfo {
    @NonNull public final LyricsMode mode;
    @NonNull public final String title;
    @NonNull public final String singer;
    @NonNull public final List<LyricSentence> sentences;

    public enum LyricsMode {
        CHORUS, NORMAL;

        /**
         * Same lookup as SingerRole.of: the name is matched ignoring case, so "Chorus" gives
         * CHORUS, while null and unknown values give NORMAL.
         */
        public static LyricsMode of(final Object obj)
        {
            LyricsMode result = NORMAL;
            for (final LyricsMode value : values()) {
                if (value.toString().equalsIgnoreCase(String.valueOf(obj))) {
                    result = value;
                }
            }
            return result;
        }
    }

    LyricsInfo(final LyricsMode mode, final String title, final String singer, final List<LyricSentence> sentences) {
        this.mode = ((mode == null) ? LyricsMode.NORMAL : mode);
        this.title = ((title == null) ? "" : title);
        this.singer = ((singer == null) ? "" : singer);
        this.sentences = ((sentences == null) ? new ArrayList<LyricSentence>(0) : sentences);
    }

    @Override
    public final String toString()
    {
        return String.valueOf(title);
    }
}
