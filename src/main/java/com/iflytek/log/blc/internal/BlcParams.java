/*
 * Holds, for the whole process, the identity values attached to log records, as plain static
 * fields with getters and setters. There is no validation or synchronization, so the last writer
 * wins and unset values read as null. Both logger implementations write here, and BlcLoggerImpl
 * reads the package name back to tag its records.
 */
package com.iflytek.log.blc.internal;

/**
 * 业务日志中涉及的相关参数
 * 
 * 
 */
public final class BlcParams {
	private static String appId;
	private static String appKey;
	private static String packageName;
	private static String versionName;
	private static String versionCode;
	private static String blcUid;
	private static String channel;

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		BlcParams.appId = appId;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String packageName) {
		BlcParams.packageName = packageName;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static void setVersionName(String versionName) {
		BlcParams.versionName = versionName;
	}

	public static String getVersionCode() {
		return versionCode;
	}

	public static void setVersionCode(String versionCode) {
		BlcParams.versionCode = versionCode;
	}

	public static String getBlcUid() {
		return blcUid;
	}

	public static void setBlcUid(String blcUid) {
		BlcParams.blcUid = blcUid;
	}

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String channel) {
		BlcParams.channel = channel;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String appKey) {
		BlcParams.appKey = appKey;
	}
}
