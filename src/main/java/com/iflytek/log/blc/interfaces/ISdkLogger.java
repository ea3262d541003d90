package com.iflytek.log.blc.interfaces;

/**
 * TTS、语义理解日志辅助类
 * 
 * 
 */
public interface ISdkLogger {

	/**
	 * TTS 语音合成日志
	 * 
	 * @param size
	 * @param info
	 */
	public void appendTtsLog(int size, String info);

	/**
	 * 语义理解日志
	 * 
	 * @param serviceName
	 * @param operation
	 * @param rawText
	 * @param semanResult
	 */
	public void appendRecognizeLog(String serviceName, String operation,
			String rawText, String semanResult);

	/**
	 * 通用日志
	 * 
	 * @param opCode
	 * @param packageName
	 */
	public void appendNormalLog(String opCode, String packageName);

	/**
	 * 设置日志参数
	 * 
	 * @param key
	 *            PARAM_APPID、PARAM_APPKEY、PARAM_CHANNEL
	 * @param value
	 *            appid、appkey、channel
	 */
	public void setParams(String key, String value);
}
