package com.iflytek.framework.plugin.interfaces.speech;

import android.content.Context;
import android.os.Bundle;

public interface IAisoundEngine {
	/**
	 * AISound功能初始化
	 * 
	 * @return 初始化结果
	 */
	int init(Context paramContext);

	/**
	 * Lets callers check that the native library is loaded before calling other methods.
	 */
	boolean isJniLoaded();

	/**
	 * 设置合成参数
	 * 
	 * 见AisoundConst
	 * 
	 * @return 0:成功 非0错误码
	 */
	int setParameter(String key, String value);

	/**
	 * 获取合成参数
	 */
	String getParameter(String key);

	/**
	 * 合成播放
	 */
	int speak(String text, Bundle paramBundle, IAisoundListener ttslitener);

	/**
	 * 终止
	 */
	int stop();

	/**
	 * 释放资源
	 */
	void destory();

}
