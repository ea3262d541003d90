/*
 * Keeps one private SharedPreferences file as a process-wide singleton for reading and writing
 * typed settings by key. createInstance must run before getInstance returns non-null, and each
 * later call replaces the instance. Getters catch type-mismatch exceptions, log them and fall back
 * to a default. Setters share one editor and commit on every call.
 */
package com.iflytek.base.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.yd.log.Logging;

public final class IflySetting {
	private static final String TAG = "Setting";

	private static final String PACKAGE_NAME = "com.iflytek.cmcc";
	private static final String FLYSETTING = PACKAGE_NAME + "FLYSETTING";

	/**
	 * Null until createInstance runs; every call to createInstance overwrites it.
	 */
	private static IflySetting mInstance;

	private SharedPreferences mSharedPref;
	/**
	 * Reused by every setter and removeSetting, each of which commits at once, so no edit waits
	 * for a later call.
	 */
	private SharedPreferences.Editor mEditor;

	private IflySetting(Context context) {
		mSharedPref = context.getSharedPreferences(FLYSETTING,
				Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();
	}

	public synchronized static void createInstance(Context context) {
		// Taking the application context keeps the singleton from holding the caller's own
		// context.
		mInstance = new IflySetting(context.getApplicationContext());
	}

	public static IflySetting getInstance() {
		return mInstance;
	}

	public int getSetting(String name) {
		int value = 0;
		try {
			// A missing key and a key stored with another type both yield 0; the latter throws
			// from getInt and is logged.
			value = mSharedPref.getInt(name, 0);
		} catch (Exception e) {
			Logging.e(TAG, "getSetting(" + name + ")", e);
		}
		return value;
	}

	/**
	 * 
	 * @param defValue
	 *            默认值
	 */
	public int getSetting(String name, int defValue) {
		int value = defValue;
		// An absent key returns defValue without calling getInt; a present key of another type
		// also falls back to defValue after logging.
		if (mSharedPref.contains(name)) {
			try {
				value = mSharedPref.getInt(name, defValue);
			} catch (Exception e) {
				Logging.e(TAG, "getSetting()", e);
			}
		}
		return value;
	}

	public boolean getBooleanSettings(String name) {
		boolean value = false;
		if (mSharedPref.contains(name)) {
			// An absent key gives false, but a present key stored as a non-boolean makes
			// getBoolean fail and return its default true, so a stored int 5 yields true.
			value = getBoolean(name, true);
		}
		return value;
	}

	public long getLongSetting(String name) {
		long value = 0;
		try {
			value = mSharedPref.getLong(name, 0);
		} catch (Exception e) {
			Logging.e(TAG, "getLongSetting()", e);
		}
		return value;
	}

	public String getString(String name) {
		String value = null;
		try {
			value = mSharedPref.getString(name, null);
		} catch (Exception e) {
			Logging.e(TAG, "getString()", e);
		}
		return value;
	}

	/**
	 * 
	 * @param defValue
	 *            默认值
	 */
	public boolean getBoolean(String name, boolean defValue) {
		boolean value = defValue;
		try {
			value = mSharedPref.getBoolean(name, defValue);
		} catch (Exception e) {
			Logging.e(TAG, "getBoolean()", e);
		}
		return value;
	}

	public final static String IFLY_IME_VERSION = PACKAGE_NAME
			+ ".IFLY_IME_VERSION";

	public final static String IFLY_UPDATE_URL = PACKAGE_NAME
			+ ".IFLY_UPDATE_URL";
	public final static String IFLY_UPDATE_TIME = PACKAGE_NAME
			+ ".IFLY_UPDATE_TIME";

	public final static String IFLY_HOME_URL = PACKAGE_NAME + ".IFLY_HOME_URL";
	public final static String IFLY_HOME_URL_REQUEST_TIME = PACKAGE_NAME
			+ ".IFLY_HOME_URL_REQUEST_TIME";

	// 客户端配置信息缓存
	public final static String IFLY_CLIENT_CONFIG_CACHE = PACKAGE_NAME
			+ "IFLY_CLIENT_CONFIG_CACHE";
	// 用户uid缓存
	public final static String UID_CACHE = PACKAGE_NAME + "UID_CACHE";

	public void removeSetting(String name) {
		try {
			// Null or empty names are skipped, so nothing is committed for them.
			if (!TextUtils.isEmpty(name)) {
				mEditor.remove(name);
				mEditor.commit();
			}
		} catch (Exception e) {
			Logging.e(TAG, "removeSetting(" + name + ")", e);
		}
	}

	public void setSetting(String name, String value) {
		// 过滤\0字符
		if (value != null) {
			// Strips every NUL character, so "a\0b" is written as "ab"; a null value reaches
			// putString unchanged.
			value = value.replace("\0", "");
		}
		try {
			mEditor.putString(name, value);
			mEditor.commit();
		} catch (Exception e) {
			Logging.e(TAG, "setSetting(" + name + ", " + value + ")", e);
		}
	}

	public void setSetting(String name, boolean value) {
		try {
			mEditor.putBoolean(name, value);
			mEditor.commit();
		} catch (Exception e) {
			Logging.e(TAG, "setSetting(" + name + ", " + value + ")", e);
		}
	}

	public void setSetting(String name, int value) {
		try {
			mEditor.putInt(name, value);
			mEditor.commit();
		} catch (Exception e) {
			Logging.e(TAG, "setSetting(" + name + ", " + value + ")", e);
		}
	}

	public void setSetting(String name, long value) {
		try {
			mEditor.putLong(name, value);
			mEditor.commit();
		} catch (Exception e) {
			Logging.e(TAG, "setSetting(" + name + ", " + value + ")", e);
		}
	}

}
