/*
 * Callbacks that IAisoundEngine.speak reports progress, watch status and output audio through.
 */
package com.iflytek.framework.plugin.interfaces.speech;

public interface IAisoundListener {
	void onProcessCallBack(int len);

	void onWatchCallBack(int status, String logInfo);

	void onOutPutCallBack(byte[] outData, int len);
}
