package com.iflytek.yd.speech;

import android.content.Intent;

/**
 * The states of a speech session, told to the view that shows it.
 */
public interface SpeechHandlerCallback {

	/**
	 * The results that end a session.
	 */
	void handleLastResult(ViaAsrResult[] results);

	/**
	 * Results so far, before the ones given to handleLastResult.
	 */
	void handleParticalResult(ViaAsrResult[] results);

	void updateUIAfterResult();

	void updateUIInCancelState();

	void updateUIInErrorState(int errorCode, int extra1, int extra2);

	void updateUIInInitState(Intent intent);

	void updateUIInRecodingState();

	/**
	 * The same state with the current volume.
	 */
	void updateUIInRecodingState(int volume);

	void updateUIInSNState();

	void updateUIInTimeout();

	void updateUIInWaitingResultState();
}
