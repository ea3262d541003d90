/*
 * Keeps one lazily built request header for the whole app. init fills the app info from AppUtil
 * lookups on its first call only, and getRequestHead returns that instance, or null before init
 * has run. Callers set its public fields directly, and Gson serializes the nested AppInfo,
 * AuthInfo and ExtInfo objects into the request envelope.
 */
package com.cmcc.nqweather.http;

import android.content.Context;

import com.cmcc.nqweather.util.AppUtil;
import com.google.gson.Gson;

/**
 * Http请求头
 */
public class RequestHeader {
	public static final String SERIALIZER_TYPE_JSON = "JSON";
	public static final String SERIALIZER_TYPE_XML = "XML";
	private static RequestHeader mRequestHead;

	public AppInfo appInfo;
	public AuthInfo authInfo;
	public ExtInfo extInfo;

	public Context mContext;

	/**
	 * Synchronized with getRequestHead. Later calls do nothing, even with another context.
	 * mContext is never set here.
	 */
	public static synchronized void init(Context context) {
		if (mRequestHead == null) {
			mRequestHead = new RequestHeader();
			// These are inner classes, so each one needs the enclosing instance, which is why
			// mRequestHead.new is used.
			mRequestHead.appInfo = mRequestHead.new AppInfo();
			mRequestHead.authInfo = mRequestHead.new AuthInfo();
			mRequestHead.extInfo = mRequestHead.new ExtInfo();

			mRequestHead.appInfo.platform = "android";
			mRequestHead.appInfo.appCode = "cmweather";
			mRequestHead.appInfo.verCode = AppUtil.getVersionCode(context) + "";
			mRequestHead.appInfo.verName = AppUtil.getVersionName(context);
			mRequestHead.appInfo.userKey= AppUtil.getUid(context);
			mRequestHead.appInfo.chnlCode = AppUtil.getMetaData(context, "CMCC_CHANNEL");
			
		}
	}

	public static synchronized RequestHeader getRequestHead() {
		return mRequestHead;
	}

	/**
	 * 转换为json格式
	 */
	private String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * 转换为指定格式的字符串，仅支持JSON，其他格式返回null
	 */
	public String toString(String type) {
		String result = null;
		if (SERIALIZER_TYPE_JSON.equalsIgnoreCase(type)) {
			result = toJson();
		}

		return result;
	}

	@Override
	public String toString() {
		return "RequestHead [authInfo=" + authInfo + ", context=" + mContext + ", appInfo=" + appInfo + ", extInfo="
				+ extInfo + "]";
	}

	public class ExtInfo {
	}

	public class AuthInfo {
		/** 时间戳 */
		public String timeStamp;
		/** token系统号 */
		public String token;
		public String authKey;
	}

	public class AppInfo {
		/** 应用标识 */
		public String appCode;
		/** platform(平台) */
		public String platform;
		/** 版本号 */
		public String verCode;
		/** 版本名称 */
		public String verName;
		/** 渠道号 */
		public String chnlCode;
		public String appVerCode;
		/** 用户标识 */
		public String userKey;
		public String deviceName;
		/** 手机号 */
		public String mobileNumber;
		/** 应用ID */
		public String appid;
		
	}

}
