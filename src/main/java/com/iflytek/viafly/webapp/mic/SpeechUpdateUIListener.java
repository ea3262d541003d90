/*
 * Receives the final recognized text and recognition error reports from MainSpeechView.
 */
package com.iflytek.viafly.webapp.mic;

/**
 * 语音识别结果更新UI接口
 * 
 */
public interface SpeechUpdateUIListener {
	/**
	 * 语音识别UI更新入口——最后识别结果更新UI入口接口
	 * 
	 * @param result
	 */
	public void handleLastResult(String result);

	public void updateUIInErrorState(int errorCode, int extra1, int extra2);

}
