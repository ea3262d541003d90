/*
 * Action bound to the complete button in MusicRecordActivity. Running it calls the recorder's
 * finishAndOpenTune and does nothing else.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Action;

final class RecordCompleteCallback implements Action {
	private final RecordPresenter recorder;

	private RecordCompleteCallback(RecordPresenter recorder) {
		this.recorder = recorder;
	}

	/**
	 * 创建新实例
	 */
	public static Action create(RecordPresenter recorder) {
		return new RecordCompleteCallback(recorder);
	}

	@Override
	public final void run() {
		recorder.finishAndOpenTune();
	}
}
