/*
 * Static helpers that read the device's default time zone, format a millisecond duration as a
 * clock string, and cut a time-zone display label at its first space.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.upns.TimeZoneSetting;

import java.util.TimeZone;

/**
 * 用于生成系统时区信息的函数集合类
 * 
 * @ClassName: TimeZoneUtils
 * 
 */
public class TimeZoneUtils {

	private static final String TAG = "TimeZoneUtils";

	private TimeZoneUtils() {
	}

	/**
	 * 获取本地时区信息
	 * @return
	 * 1,获取默认时区; 2,获取当前时间和GMT时间差;
	 */
	public static int getTimeZoneOffset() {
		int iOffset = 0;
		try {
			// getRawOffset is the standard offset in milliseconds without daylight saving, for
			// example 28800000 for UTC+8. Any exception leaves 0.
			iOffset = TimeZone.getDefault().getRawOffset();
		} catch (Exception e) {
			Log.info(TAG, e, "getTimeZoneOffset");
		}

		return iOffset;
	}

	public static TimeZoneSetting getTimeZoneSetting() {
		TimeZoneSetting tzsSetting = new TimeZoneSetting();
		try {
			// On an exception the fields keep whatever the new TimeZoneSetting held, and that
			// object is still returned.
			tzsSetting.iTimeZoneOffset = TimeZone.getDefault().getRawOffset();
			tzsSetting.strTimeZoneID = TimeZone.getDefault().getID();
		} catch (Exception e) {
			Log.info(TAG, e, "getTimeZoneSetting");
		}
		return tzsSetting;
	}

	/**
	 * 将毫秒转换成 时间 小时:分钟:秒 格式的字符串
	 * 
	 * @param time
	 * @param ifMilliSecond
	 * @return
	 */
	public static String millisecondToTimeString(long time,
			boolean ifMilliSecond) {
		// Hours are not capped and are left out when zero. For 3723456 ms: sc 3723, mn 62, hu 1,
		// then mn 2 and sc 3, giving 01:02:03. For 65000 ms the result is 01:05.
		long sc = time / 1000;
		long mn = sc / 60;
		long hu = mn / 60;
		mn = mn - hu * 60;
		sc = sc - mn * 60 - hu * 60 * 60;

		StringBuilder timeStr = new StringBuilder();
		if (hu > 0) {
			if (hu < 10) {
				timeStr.append('0');
			}
			timeStr.append(hu);
			timeStr.append(':');
		}
		if (mn < 10) {
			timeStr.append('0');
		}
		timeStr.append(mn);
		timeStr.append(':');

		if (sc < 10) {
			timeStr.append('0');
		}
		timeStr.append(sc);

		if (ifMilliSecond) {
			timeStr.append('.');

			// This gives hundredths of a second. The 456 ms left over in the example become 45, so
			// the result is 01:02:03.45.
			long hs = (time - (sc * 1000) - (mn * 60 * 1000) - (hu * 60 * 60 * 1000)) / 10;
			if (hs < 10) {
				timeStr.append('0');
			}
			timeStr.append(hs);
		}
		return timeStr.toString();
	}

	/**
	 * 分离时区-洲和地区名称 [银川](GMT+08:00) Asia/Shanghai
	 * 
	 * @param cxt
	 * @param place
	 * @return
	 */
	public static String splitTimezoneContinentPlace(Context cxt, String place) {
		if (!TextUtils.isEmpty(place)) {

			String[] array = place.split(" ");
			if (array != null && array.length > 0) {
				// A label made only of spaces splits into an empty array, and the length check
				// turns that into an empty result.
				return array[0];
			}
		}
		return "";
	}
}
