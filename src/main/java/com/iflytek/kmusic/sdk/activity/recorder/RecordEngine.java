/*
 * Contract for an engine that starts, pauses and stops and reports position, duration and score.
 * AudioSink receives start, position, buffer and stop events.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

interface RecordEngine {

	void start();

	void pause();

	void stop();

	int getPosition();

	int getDuration();

	int getScore();

	interface AudioSink {
		void onStart();

		void onStatus(int pos);

		void onBuffer(byte buf[], int start, int count);

		void onStop();
	}
}
