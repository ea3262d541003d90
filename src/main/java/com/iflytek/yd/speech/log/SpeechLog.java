/*
 * Gates Android log output behind one static switch that starts off; each call prefixes the tag
 * with SPEECH and writes only after setEnabled(true).
 */
package com.iflytek.yd.speech.log;

import android.util.Log;

/**
 * 语音相关输出日志类
 * 
 */
public final class SpeechLog {

	protected static boolean enabled = false;

	public static void debug(String tag, String msg) {
		if (enabled){
			Log.d("SPEECH" + tag, msg);
		}
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (enabled)
			Log.e("SPEECH" + tag, msg, tr);
	}

	public static void setEnabled(boolean enabled) {
		SpeechLog.enabled = enabled;
	}

	public static void error(String tag, String msg) {
		if (enabled)
			Log.e("SPEECH" + tag, msg);
	}

}
