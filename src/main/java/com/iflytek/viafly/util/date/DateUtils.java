package com.iflytek.viafly.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time of a note as it is shown, and back to milliseconds for sorting.
 */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Now, as the text shown on a note. */
    public static String stampToDate() {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
    }

    /** A shown time back to its milliseconds, as a string. */
    public static String dateToStamp(String date) throws ParseException {
        return String.valueOf(new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date).getTime());
    }
}
