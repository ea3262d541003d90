package com.ralreno.oncon.api.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Message times, in milliseconds.
 */
public class TimeUtils {

    /** The time a message was sent; a message without a delay stamp (0) was sent now. */
    public static long getStringByTime(long time) {
        return time > 0 ? time : System.currentTimeMillis();
    }

    /** "2017-06-26 10:00:00", or milliseconds written out, as milliseconds; 0 if unreadable. */
    public static long getTimeMillis(String time) {
        if (time == null) {
            return 0;
        }
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
