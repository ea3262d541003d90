/*
 * Supplies two date formatters: the device's locale-aware short date format for a given Context,
 * and a new 24-hour time format ending with the time zone.
 */
package com.calnolor.wirelesscityahyd.activity.closeli.date;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateFormats {
	public static DateFormat getDateFormat(Context context) {
		DateFormat dateFormat = android.text.format.DateFormat
				.getDateFormat(context);
		return dateFormat;
	}

	public static SimpleDateFormat getTimeFormatWithZone() {
		return new SimpleDateFormat("HH:mm:ss z");
	}
}
