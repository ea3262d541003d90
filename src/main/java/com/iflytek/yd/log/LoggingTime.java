package com.iflytek.yd.log;

/**
 * Logging with the milliseconds passed since the last resetTime in front of each message, used to
 * time the steps of a speech session.
 */
public class LoggingTime extends Logging {
    /**
     * Shared by all callers; until the first resetTime, times count from when the class was
     * loaded.
     */
    private static long sStartTime = System.currentTimeMillis();

    public static void resetTime() {
        sStartTime = System.currentTimeMillis();
    }

    private static String timed(String msg) {
        // E.g. 120 ms after resetTime, "started" becomes "[120ms] started".
        return "[" + (System.currentTimeMillis() - sStartTime) + "ms] " + msg;
    }

    public static int d(String tag, String msg) {
        return Logging.d(tag, timed(msg));
    }

    public static int i(String tag, String msg) {
        return Logging.i(tag, timed(msg));
    }

    public static int w(String tag, String msg) {
        return Logging.w(tag, timed(msg));
    }

    public static int e(String tag, String msg) {
        return Logging.e(tag, timed(msg));
    }
}
