/*
 * Callback receiving recorded PCM bytes, a valid length and an audio time.
 */
package com.iflytek.base.recorder;

public interface PcmRecordListener {
	void onRecordData(byte[] data, int length, long audioTime);
}
