/*
 * Callbacks a presenter uses to drive a recording screen. MusicRecordActivity implements all of
 * them, while SimpleSingActivity leaves the score, title, lyrics and indicator callbacks empty.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.support.annotation.NonNull;

import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.player.lyrics.LyricsInfo;

interface RecordView {
	void onFinish();

	void showScore(int score);

	void updateProgress(int position, int duration);

	void showTitle(@NonNull Song song);

	void showLyrics(LyricsInfo lyrics);

	void setAccompany(boolean accompany);

	void setIndicatorSize(int size);
}
