package com.calnolor.wirelesscityahyd.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the booking and sign-in screens: a day from today, its week day, its text, a month.
 */
public class DateUtil {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Today moved by amount in the given Calendar field, e.g. (DAY_OF_MONTH, 1) is tomorrow. */
    public static Date getDateByDay(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes WEEK_DAYS, which
        // starts at Sunday.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String formatDate(Date date, String pattern) {
        // SimpleDateFormat keeps state while it formats, so one is built per call instead of being
        // shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The month (1-12) of a date written "yyyy-MM[-dd]" or "yyyyMM[dd]"; 0 when there is none. */
    public static int getMonth(String dateStr) {
        if (dateStr == null) return 0;
        String month;
        // Splits on "-", "/" or ".". Text with a separator takes its second part, so "12-03" gives
        // 3. Text with none takes characters 4 and 5, so "123403" gives 3.
        String[] parts = dateStr.trim().split("[-/.]");
        if (parts.length > 1) {
            month = parts[1];
        } else if (dateStr.trim().length() >= 6) {
            month = dateStr.trim().substring(4, 6);
        } else {
            return 0;
        }
        return DataUtil.parseInt(month);
    }
}
