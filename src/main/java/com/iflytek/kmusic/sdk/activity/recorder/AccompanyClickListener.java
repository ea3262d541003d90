/*
 * Click handler for the accompaniment button. It sets the recorder's playback channel to the
 * opposite of its current chorus setting. When the song's source equals "n", it shows a
 * not-supported toast and changes nothing.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.ToastUtils;

final class AccompanyClickListener implements View.OnClickListener {
	private final MusicRecordActivity activity;

	private AccompanyClickListener(MusicRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 创建新实例
	 */
	public static View.OnClickListener create(MusicRecordActivity activity) {
		return new AccompanyClickListener(activity);
	}

	@Override
	public final void onClick(View v) {
		if ("n".equals(activity.song.source)) {
			ToastUtils.showText(R.string.ksdk_hint_source_not_support);
			return;
		}

		activity.recorder.setPlaybackChannel(!activity.recorder.isChorusChannelSet());
	}
}
