/*
 * Action bound to the re-sing button in MusicRecordActivity. Running it calls the recorder's
 * restartRecording and does nothing else.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;

final class RecordResetCallback implements Action {
	private final RecordPresenter recorder;

	private RecordResetCallback(RecordPresenter recorder) {
		this.recorder = recorder;
	}

	/**
	 * 创建一个新的实例
	 */
	public static Action create(RecordPresenter recorder) {
		return new RecordResetCallback(recorder);
	}

	@Override
	public final void run() {
		recorder.restartRecording();
	}
}
