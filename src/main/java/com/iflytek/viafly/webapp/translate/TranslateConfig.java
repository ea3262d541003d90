/*
 * Holds translation request constants: business type, command name and an answer size limit.
 */
package com.iflytek.viafly.webapp.translate;

/**
 * 翻译业务配置类
 */
public class TranslateConfig {
	public static final int	ANSWERVIEW_MAX_SIZE			= 100;

	public static final int	BUSINESS_TYPE				= 9994;

	public static final String	BUSINESS_CMD				= "text_search_new";	

}
