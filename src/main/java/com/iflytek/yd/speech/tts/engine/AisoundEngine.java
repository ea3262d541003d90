/*
 * Drives the native Aisound synthesizer: init opens the configured resource file and creates the
 * native engine, speak passes Bundle values to it, and the native side calls back to read resource
 * bytes and deliver audio, progress and watch events. setConfig must run before init, setParameter
 * or getParameter, because each of them uses the config. The listener and watch type from the
 * latest speak are kept in fields and used by the callbacks, which forward audio tagged with that
 * watch type.
 */
package com.iflytek.yd.speech.tts.engine;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.framework.plugin.interfaces.speech.IAisoundEngine;
import com.iflytek.framework.plugin.interfaces.speech.IAisoundListener;
import com.iflytek.yd.aisound.Aisound;
import com.iflytek.yd.aisound.Aisound.IAisoundCallback;
import com.iflytek.yd.speech.log.SpeechLog;
import com.iflytek.yd.speech.tts.config.AisoundConfig;

public final class AisoundEngine implements IAisoundEngine, IAisoundCallback {

	private final static String TAG = "AisoundEng";
	private AisoundResource resource = null;
	private IAisoundListener listener = null;
	private int watchType = 0;
	private AisoundConfig config = null;
	private boolean initialized = false;

	public AisoundEngine() {
		// Registers this instance as the target of native callbacks as soon as it is built.
		Aisound.setAisoundCallbak(this);
	}

	public final void setConfig(AisoundConfig config) {
		this.config = config;
	}

	@Override
	public final void destory() {
		if (!isJniLoaded()) {
			SpeechLog.error(TAG, "destory not found library");
			return;
		}
		if (resource != null) {
			resource.close();
		}
		if (initialized) {
			Aisound.JniDestory();
			initialized = false;
		}
	}

	@Override
	public final String getParameter(String key) {
		return config.getParameter(key);
	}

	@Override
	public final int init(Context context) {
		if (!isJniLoaded()) {
			SpeechLog.error(TAG, "init not found library");
			return 800041;
		}
		// Re-initializing closes the old resource file and destroys the old native engine before
		// new ones are made.
		if (initialized) {
			destory();
		}
		String res = config.getResourcePath();
		resource = new AisoundResource(res);
		int ret = Aisound.JniCreate();
		SpeechLog.debug(TAG, "init error:" + ret + " res=" + res);
		// Any nonzero native result becomes 800041 and leaves the engine uninitialized, so speak
		// then refuses with 800042.
		if (ret != 0) {
			initialized = false;
			ret = 800041;
		} else {
			initialized = true;
			ret = 0;
		}
		return ret;
	}

	@Override
	public final boolean isJniLoaded() {
		return Aisound.isJniLoaded();
	}

	@Override
	public final void onJniWatchCallBack(int msg, String info) {
		if (listener != null) {
			listener.onWatchCallBack(msg, info);
		}
	}

	@Override
	public final void onOutPutCallBack(int buf_size, byte[] data) {
		if (listener != null) {
			listener.onOutPutCallBack(data, watchType);
		}
	}

	@Override
	public final void onProcessCallBack(int size) {
		if (listener != null) {
			listener.onProcessCallBack(size);
		}
	}

	@Override
	public final void onReadResCallBack(int pos, int size) {
		// readBytes returns a buffer of the requested length even when reading fails, so in that
		// case zeros are copied to the native side.
		if (resource != null) {
			byte[] buffer = resource.readBytes(pos, size);
			if (buffer != null) {
				Aisound.JniReadResCopy(buffer.length, buffer);
			}
		}
	}

	@Override
	public final int setParameter(String key, String value) {
		if (!isJniLoaded()) {
			SpeechLog.error(TAG, "setParam not found library");
			return 800041;
		}
		return config.setParameter(key, value);
	}

	@Override
	public final int speak(String text, Bundle param,
			IAisoundListener listener) {
		if (param == null) {
			SpeechLog.error(TAG, "speak null param.");
			return 800043;
		}
		if (!isJniLoaded()) {
			SpeechLog.error(TAG, "speak not found library");
			return 800042;
		}
		if (!initialized) {
			SpeechLog.error(TAG, "speak not call init.");
			return 800042;
		}
		int role0 = param.getInt("role_cn");
		int role1 = param.getInt("role_en");
		int effect = param.getInt("effect");
		// Speed and pitch default to 50 when absent; the other keys default to 0.
		int speed = param.getInt("speed", 50);
		int pitch = param.getInt("pitch", 50);
		int volume = param.getInt("volume");
		watchType = param.getInt("watch_type");

		// Replaces any earlier listener, so callbacks from this point go only to the caller of the
		// latest speak.
		this.listener = listener;
		int ret = Aisound.JniSpeak(text, role0, role1, effect, speed, pitch,
				volume);
		return ret;
	}

	@Override
	public final int stop() {
		if (!isJniLoaded()) {
			SpeechLog.error(TAG, "stop not found library");
			return 800042;
		}
		return Aisound.JniStop();
	}

}
