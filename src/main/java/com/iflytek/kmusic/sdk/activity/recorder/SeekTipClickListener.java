/*
 * Handler for the seek tip. When the first lyric line begins after 6 seconds, it starts a
 * countdown from that line. In every case it then hides the tapped view.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.view.View;
import android.view.View.OnClickListener;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.player.lyrics.LyricSentence;

/**
 * 第一句歌词开始时间超过6秒时，点击后从第一句开始
 */
final class SeekTipClickListener implements OnClickListener {
	private final MusicRecordActivity activity;

	private SeekTipClickListener(MusicRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 创建一个新的实例
	 *
	 * @param activity 输入
	 * @return 新的实例对象
	 */
	public static OnClickListener create(MusicRecordActivity activity) {
		return new SeekTipClickListener(activity);
	}

	@Override
	public final void onClick(View v) {
		LyricSentence sentence = this.activity.viewFinder
				.findLyricsView(R.id.lyrics).getLine(0);
		// A missing first line becomes -1, which fails the check below. For a first line at 12000
		// ms, the countdown starts at 12000.
		int seek = sentence == null ? -1 : (int) sentence.getStartTime();
		if (seek > 6000){
			activity.recorder.startCountdown(seek);
		}
		v.setVisibility(View.GONE);
	}
}
