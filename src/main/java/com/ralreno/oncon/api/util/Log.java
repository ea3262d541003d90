/*
 * Gates each android.util.Log call on the static, mutable LOG_LEVEL, so one assignment changes
 * output for the whole process.
 */
package com.ralreno.oncon.api.util;

/**
 * 日志级别：ASSERT > ERROR > WARN > INFO > DEBUG > VERBOSE
 */
public class Log {
	
	/**
	 * 日志输出等级，不低于该等级的日志才会输出
	 */
	public static int LOG_LEVEL = android.util.Log.ERROR;
	
	/**
	 * NONE is above every android.util.Log level (ASSERT is 7), so setting LOG_LEVEL to NONE
	 * silences every method here. With the default ERROR only e prints; with WARN, e and w print
	 * but d does not.
	 */
	public static final int NONE = 8;//不启用
	public static void e(String tag, String msg, Throwable t) {
		if(LOG_LEVEL <= android.util.Log.ERROR){
			android.util.Log.e(tag, msg, t);
		}

	}

	public static void e(String tag, String msg) {
		if(LOG_LEVEL <= android.util.Log.ERROR){
			android.util.Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if(LOG_LEVEL <= android.util.Log.WARN){
			android.util.Log.w(tag, msg);
		}

	}

	public static void d(String tag, String msg) {
		if(LOG_LEVEL <= android.util.Log.DEBUG){
			android.util.Log.d(tag, msg);
		}

	}

	public static void i(String tag, String msg) {
		if(LOG_LEVEL <= android.util.Log.INFO){
			android.util.Log.i(tag, msg);
		}

	}


	public static void v(String tag, String msg) {
		if(LOG_LEVEL <= android.util.Log.VERBOSE){
			android.util.Log.v(tag, msg);
		}

	}
}
