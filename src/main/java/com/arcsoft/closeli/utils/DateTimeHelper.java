package com.arcsoft.closeli.utils;

import java.util.Calendar;

/**
 * Day bounds in the device's time zone, in milliseconds.
 */
public final class DateTimeHelper {

    private DateTimeHelper() {
    }

    /** Midnight at the start of the day that holds time. */
    public static long getDayStartMark(long time) {
        // Calendar.getInstance uses the device's current zone, so the results follow zone changes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The last millisecond of the day that holds time. */
    public static long getDayEndMark(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStartMark(time));
        // Adding a calendar day rather than 86400000 ms keeps 23- and 25-hour days right.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // The minus 1 makes this the inclusive last millisecond of the day.
        return calendar.getTimeInMillis() - 1;
    }
}
