package com.iflytek.base.speech.impl;

/** 合成语音的回调接口 **/
public interface TtsOutCallback {
	/**
	 * 合成语音结果的回调
	 * 
	 * @param buffer
	 *            回调的数据
	 * @param len
	 *            回调的数据长度
	 * **/
	public void onTtsOutData(byte[] buffer, int len);
}
