package com.iflytek.viafly.webapp.translate;

/**
 * 翻译模式
 */
public enum TranslateMode {

	/**
	 * 翻译模式 中文->英文
	 */
	CnToEn,
	/**
	 * 翻译模式 英文->中文
	 */
	EnToCn

}
