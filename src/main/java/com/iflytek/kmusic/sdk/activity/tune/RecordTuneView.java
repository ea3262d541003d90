/*
 * Screen operations the presenter drives: closing, showing the score, song title, lyrics and
 * progress, and the play button state.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.player.lyrics.LyricsInfo;

interface RecordTuneView {
    void close();

    void showScore(final int score);

    void updateProgress(final int position, final int duration);

    void showSong(final Song song, final boolean clearMode);

    void showLyrics(final LyricsInfo lyrics);

    void setPlaying(final boolean isPlaying);
}
