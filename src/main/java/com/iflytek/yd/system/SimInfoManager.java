/*
 * Reads the device id, subscriber id and line number from TelephonyManager, turning null into an
 * empty string.
 */
package com.iflytek.yd.system;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The identities of the phone and its SIM card; empty where the system withholds them.
 */
public class SimInfoManager {
	private final TelephonyManager mTelephony;

	public SimInfoManager(Context context) {
		mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getIMEI() {
		try {
			// Any exception, such as a SecurityException without the phone-state permission or a
			// null TelephonyManager, also yields an empty string.
			return emptyIfNull(mTelephony.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getIMSI() {
		try {
			return emptyIfNull(mTelephony.getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getPhoneNumber() {
		try {
			return emptyIfNull(mTelephony.getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}
}
