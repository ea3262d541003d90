/*
 * Runnable that calls the activity's hideTips, so showTips can schedule the tip button to close
 * after a delay.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

final class HideTipsCallback implements Runnable {
	private final MusicRecordActivity activity;

	private HideTipsCallback(MusicRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 创建新实例
	 */
	public static Runnable create(MusicRecordActivity activity) {
		return new HideTipsCallback(activity);
	}

	@Override
	public final void run() {
		activity.hideTips();
	}
}
