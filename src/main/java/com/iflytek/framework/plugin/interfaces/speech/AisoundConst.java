package com.iflytek.framework.plugin.interfaces.speech;

/**
 * Keys and values passed to IAisoundEngine.setParameter and getParameter. The KEY_LANGUAGE value
 * is spelled "lauguage", and that exact string is the key that gets stored and looked up.
 */
public interface AisoundConst {
	/** CN合成资源的版本号 */
	String KEY_RES_CN_VER = "res_cn_ver";
	/** CN合成资源的路径 */
	String KEY_RES_CN_PATH = "res_cn_path";
	/** 粤语合成资源的版本号 */
	String KEY_RES_CANT_VER = "res_cant_ver";
	/** 粤语合成资源的路径 */
	String KEY_RES_CANT_PATH = "res_cant_path";
	/** 合成语种 cn表示中文 cant 表示粤语 */
	String KEY_LANGUAGE = "lauguage";
	/** 中文 */
	String LANG_CN = "cn";
	/** 粤语 */
	String LANG_CANT = "cant";
	/** 语速 */
	String EXT_SPEED = "speed";
	/** 音量 */
	String EXT_VOLUME = "volume";
	/** 音调 */
	String EXT_PITCH = "pitch";
	/** 中文发音人 */
	String EXT_ROLE_CN = "role_cn";
	/** 英文发音人 */
	String EXT_ROLE_EN = "role_en";
	/** 音频效果 */
	String EXT_EFFECT = "effect";
    /*观察员显示内容字段*/
	String EXT_WATCH_TYPE = "watch_type";
}
