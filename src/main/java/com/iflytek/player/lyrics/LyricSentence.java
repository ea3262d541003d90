/*
 * Holds one lyric line as an ordered list of timed words plus a singer role, and derives the
 * line's time span and text from those words. LyricsParser builds one per sentence element, and
 * LyricsGenderMarker reads the span to pick which audio to measure.
 */
package com.iflytek.player.lyrics;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class LyricSentence {
    @NonNull public final SingerRole role;
    @NonNull public final List<LyricWord> words;
    private String cachedText;

    public enum SingerRole {
        MAN, WOMAN, CHORUS, NORMAL;

        /**
         * Compares the string form of obj, ignoring case, with each constant's name, so "woman"
         * gives WOMAN; null becomes "null" and, like any unknown text, yields NORMAL.
         */
        public static SingerRole of(final Object obj)
        {
            SingerRole result = NORMAL;
            for (final SingerRole value : values()) {
                if (value.toString().equalsIgnoreCase(String.valueOf(obj))) {
                    result = value;
                }
            }
            return result;
        }
    }

    LyricSentence(final SingerRole role, final List<LyricWord> words) {
        this.role = ((role == null) ? SingerRole.NORMAL : role);
        this.words = ((words == null) ? new ArrayList<LyricWord>(0) : words);
    }

    /**
     * Start and end come from the first and last word only, so they assume the words are in time
     * order; an empty sentence reports 0 for both.
     */
    public final long getStartTime() {
        long time = 0L;
        if (words.size() > 0) {
            time = words.get(0).beginMs;
        }
        return time;
    }

    public final long getEndTime() {
        long time = 0L;
        final int n = words.size();
        if (n > 0) {
            time = words.get(n - 1).endMs;
        }
        return time;
    }

    @Override
    public final String toString()
    {
        // The concatenated text of every word is built on the first call and reused afterwards.
        if (cachedText == null) {
            String text = "";
            for (final LyricWord word : words) {
                text += word.toString();
            }
            cachedText = text;
        }
        return cachedText;
    }
}
