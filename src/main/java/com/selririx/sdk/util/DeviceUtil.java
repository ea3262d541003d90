package com.selririx.sdk.util;

import android.os.Build;

import java.util.UUID;

/**
 * A device id made from the build's fields, the same on each start without any permission.
 */
public class DeviceUtil {
	public static String getUniquePsuedoID() {
		String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID
				+ Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER;
		return UUID.nameUUIDFromBytes(fields.getBytes()).toString();
	}
}
