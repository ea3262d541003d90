/*
 * Click handler for the lyrics view. When the recorder reports isRecordFinished, the click stops
 * the engine and shows the continue hint, and it is ignored during a countdown. Otherwise it
 * starts a countdown from the start time of the sentence at the current progress.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.view.View;
import android.view.View.OnClickListener;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.player.lyrics.LyricSentence;
import com.iflytek.player.lyrics.LyricsView;

final class LyricsClickListener implements OnClickListener {
	private final MusicRecordActivity activity;

	private LyricsClickListener(MusicRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 创建一个新的实例
	 */
	public static OnClickListener create(MusicRecordActivity activity) {
		return new LyricsClickListener(activity);
	}

	@Override
	public final void onClick(View v) {
		// A click that closes a visible tip does nothing else.
		if (activity.hideTips()) {
			return;
		}

		if (activity.recorder.isRecordFinished()) {
			if (activity.recorder.isCountingDown()) {
				return;
			}
			activity.recorder.stopEngine();
			activity.showTips(activity.getString(R.string.ksdk_hint_click_lyrics_to_continue),
					null);
		} else {
			// The cast holds because MusicRecordActivity binds this listener only to R.id.lyrics.
			LyricsView lyricsView = (LyricsView) v;
			LyricSentence sentence = lyricsView.getLine(
					lyricsView.findLineIndex(lyricsView.getProgress()));
			// No sentence at the current progress means no countdown starts.
			if (sentence != null) {
				activity.recorder.startCountdown((int) sentence.getStartTime());
			}
		}
	}
}
