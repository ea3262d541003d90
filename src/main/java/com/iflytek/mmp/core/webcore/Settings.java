/*
 * Holds process-wide static switches for back-key handling and telephone number parsing, while the
 * log switch is kept by LogUtil rather than stored here; setters take effect for every reader at
 * once.
 */
package com.iflytek.mmp.core.webcore;

import com.iflytek.util.LogUtil;

public class Settings {
	/**
	 * Back key listening is on and number parsing is off until changed.
	 */
	private static boolean listenBackKeyEvent = true;
	private static boolean isParseTelNumber = false;
	public static boolean isListenBackKeyEvent() {
		return listenBackKeyEvent;
	}
	public static boolean isLogEnabled(){
		return LogUtil.isDebugLogging();
	}
	public static boolean isParseTelNumber() {
		return isParseTelNumber;
	}
	public static void setListenBackKeyEvent(boolean listenBackKeyEvent) {
		Settings.listenBackKeyEvent = listenBackKeyEvent;
	}
	public static void setLogEnabled(boolean logEnabled) {
		LogUtil.setDebugLogging(logEnabled);
	}
	public static void setParseTelNumber(boolean isParseTelNumber) {
		Settings.isParseTelNumber = isParseTelNumber;
	}
}
