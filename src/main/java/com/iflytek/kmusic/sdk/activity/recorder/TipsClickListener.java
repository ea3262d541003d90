/*
 * Wraps an optional listener for the shared tip button. Each tap first hides the tip and clears
 * its text and listener, then forwards the click to the wrapped listener if there is one.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.view.View;
import android.view.View.OnClickListener;

final class TipsClickListener implements OnClickListener {
	private final MusicRecordActivity activity;
	private final OnClickListener listener;

	private TipsClickListener(MusicRecordActivity activity, OnClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * 创建新实例
	 */
	public static OnClickListener create(MusicRecordActivity activity, OnClickListener listener) {
		return new TipsClickListener(activity, listener);
	}

	@Override
	public final void onClick(View v) {
		activity.hideTips();
		if (this.listener != null) {
			this.listener.onClick(v);
		}
	}
}
