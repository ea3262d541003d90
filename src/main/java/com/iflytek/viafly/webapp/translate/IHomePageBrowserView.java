package com.iflytek.viafly.webapp.translate;

/**
 * 翻译请求结果回调
 */
public interface IHomePageBrowserView {
	/**
	 * 请求解析成功
	 * 
	 * @param data
	 */
	public void onSuccess(TranslateData data);

	/**
	 * 请求解析失败
	 */
	public void onFail();
}
