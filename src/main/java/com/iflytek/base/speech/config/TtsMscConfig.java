/*
 * Builds the init and session parameter strings for a cloud text-to-speech engine. Voice, speed
 * and volume come from a shared TTSParams, and caller identity comes from CallerInfo.
 * createInstance must run before getInstance returns anything other than null.
 */
package com.iflytek.base.speech.config;

import android.content.Context;

import com.iflytek.base.speech.binder.CallerInfo;
import com.iflytek.base.speech.impl.TTSParams;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

public class TtsMscConfig extends MscConfig {

	private static final String KEY_ROLE = "vcn";
	private static final String KEY_ENGINE_TYPE = "ent";
	private static final String KEY_SPEED = "spd";
	private static final String KEY_VOLUME = "vol";
	private static final String KEY_AUDIO_FORMAT = "auf";
	// 数字的读法
	private static final String KEY_METHOD_OF_READ_NUMBER = "rdn";

	public static final String MSC_AUDIO_FORMAT = "audio/L16;rate=16000";
	public static final int MSC_TTS_TIMEOUT = 10000;
	
	private static final String MSC_VA_URL = "http://dev.speech.example/VocAsit.htm";
	
	private static TTSParams mTTSParams;

	private static TtsMscConfig mInstance;
	private static CallerInfo mCallerInfo = null;

	/**
	 * Lazily creates the instance from the application context; a later call returns the existing
	 * instance and ignores its context.
	 */
	public static TtsMscConfig createInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TtsMscConfig(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * if has not init ,should not use this;
	 */
	public static TtsMscConfig getInstance() {
		return mInstance;
	}

	/**
	 * Assigns the static mTTSParams, so a setTTSParam call made before the first createInstance is
	 * replaced here.
	 */
	private TtsMscConfig(Context context) {
		super(context);
		mTTSParams = new TTSParams();
		mTTSParams.setParams(null);
		mAppConfig = new AppConfig(context);
	}

	public String getServerUrl() {
		return MSC_VA_URL;
	}

	public String getInitParam(String appid, int timeout) {
		if(mAppConfig == null){
			mAppConfig = new AppConfig(this.mContext);
		}
		
		StringBuilder paraStr = new StringBuilder();
		AsrMscConfig.appendParams(paraStr, "vad_enable", "false");
		// Authentication is on and best-URL search is off, unlike the recognition init string.
		AsrMscConfig.appendParams(paraStr, "auth", "1");
		AsrMscConfig.appendParams(paraStr, "appid", appid);
		AsrMscConfig.appendParams(paraStr, "server_url", getServerUrl());
		AsrMscConfig.appendParams(paraStr, "timeout", timeout + "");
		AsrMscConfig.appendParams(paraStr, "search_best_url", "false");// auth is on,
															// search_best_url
															// is off
		return paraStr.toString();
	}

	public String getSessionParam(String scene, int sampleRate) {
		StringBuilder paraStr = new StringBuilder();
		String engineType = mTTSParams.getCloudTTSEngineType();
		String role = mTTSParams.getCloudTTSRole();
		// The voice overrides the configured engine type: xiaoyan and xiaoyu use intp65, catherine
		// and henry use intp65_en, and voices starting with "vi" use vivi21. Any other voice keeps
		// the configured type.
		if (("xiaoyan").equals(role) || ("xiaoyu").equals(role)) {
			engineType = "intp65";
		} else if (("catherine").equals(role) || ("henry").equals(role)) {
			engineType = "intp65_en";
		} else if(role != null && role.startsWith("vi")){
			engineType = "vivi21";
		}
		AsrMscConfig.appendParams(paraStr, KEY_ROLE, role);
		AsrMscConfig.appendParams(paraStr, KEY_ENGINE_TYPE, engineType);
		// Integer division scales speed and volume down, so a speed of 55 is sent as "5".
		AsrMscConfig.appendParams(paraStr, KEY_SPEED, mTTSParams.getSpeed() / 10 + "");
		AsrMscConfig.appendParams(paraStr, KEY_VOLUME, mTTSParams.getVolume() / 10 + "");
		AsrMscConfig.appendParams(paraStr, KEY_AUDIO_FORMAT, MSC_AUDIO_FORMAT);
		AsrMscConfig.appendParams(paraStr, KEY_METHOD_OF_READ_NUMBER,
				mTTSParams.getCloudTTSMethodOfReadNumber());

		// A set caller sends its package, app id and version code; without one, only this app's
		// package name is sent.
		if(mCallerInfo != null){
			AsrMscConfig.appendParams(paraStr, CallerInfo.CALLER_PKG_NAME, mCallerInfo.mPkg);
			AsrMscConfig.appendParams(paraStr, CallerInfo.CALLER_APPID, mCallerInfo.mAppId);
			AsrMscConfig.appendParams(paraStr, CallerInfo.CALLER_VER_CODE, mCallerInfo.mVerCode);
		}else{
			AsrMscConfig.appendParams(paraStr, "caller.pkg", mContext.getPackageName());
		}
		
		return paraStr.toString();
	}
	
	public static void setTTSParam(TTSParams params){
		mTTSParams = params;
	}
	
	public static void setCallerInfo(CallerInfo callerinfo){
		mCallerInfo = callerinfo;
	}
}
