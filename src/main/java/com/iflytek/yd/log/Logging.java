/*
 * Wraps android.util.Log behind one static switch: each level method (d, e, i, v, w) forwards to
 * Log only while the switch is on, and otherwise returns 0 without logging. The same switch gates
 * the two file writers, which append text to files in a fixed directory on external storage. The
 * switch starts off and changes only through setDebugLogging, so nothing is logged or written
 * until a caller turns it on.
 */
package com.iflytek.yd.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日志系统
 */
public class Logging {
    private static final String FILE_AUTH_LOG = "AuthInfo.log";
    /**
     * Shared by all callers; read by each logging and file-writing method, and protected so
     * subclasses can change it as well.
     */
    protected static boolean mLoggingEnabled = false;
    /**
     * Evaluated once when the class loads, so the storage path stays fixed for the life of the
     * process.
     */
    private static final String DEFAULT_SDCARD = Environment.getExternalStorageDirectory().getPath();
    /**
     * Ends with a slash so a file name can be appended directly, as both file writers do.
     */
    public static final String DIR_EXT_VIAFLY = DEFAULT_SDCARD + "/ViaFly/";

    /**
     * When enabled, returns whatever Log returns; when disabled, returns 0. Every level method
     * below follows this pattern.
     */
    public static int d(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            return Log.d(tag, msg, tr);
        }
        return 0;
    }

    public static int d(String tag, String msg) {
        if (mLoggingEnabled) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            return Log.e(tag, msg, tr);
        }
        return 0;
    }

    public static int e(String tag, String msg) {
        if (mLoggingEnabled) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    /**
     * Builds a new formatter on each call and renders the current local time to the second on a
     * 24-hour clock.
     */
    private static String getDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(c.getTime());
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            return Log.i(tag, msg, tr);
        }
        return 0;
    }

    public static int i(String tag, String msg) {
        if (mLoggingEnabled) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static boolean isDebugLogging() {
        return mLoggingEnabled;
    }

    /***
     * save log to file for debug
     * 
     * @param tag
     * @param msg
     */
    public static void saveAuthLog(String tag, String msg) {
    	
    	// Returns before touching storage, so no directory or file is created while logging is
    	// off.
    	if (!mLoggingEnabled)
			return;
    	// Also echoes the entry to logcat at debug level.
    	Logging.d(tag,msg);
        File dir = new File(DIR_EXT_VIAFLY);
        FileOutputStream fo = null;
        File authLogFile = new File(DIR_EXT_VIAFLY + FILE_AUTH_LOG);
        try {
            dir.mkdirs();
            // Opens in append mode, so entries pile up across calls instead of replacing the file.
            fo = new FileOutputStream(authLogFile, true);
            // Each entry is laid out as the timestamp, a blank line, "tag | msg", then a blank
            // line; getBytes uses the platform default charset.
            fo.write(getDate().getBytes());
            fo.write('\n');
            fo.write('\n');
           
            fo.write((tag + " | " + msg).getBytes());
            fo.write('\n');
            fo.write('\n');
            // Closing and clearing the stream here means the finally block only closes it when a
            // write failed partway.
            fo.close();
            fo = null;
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed write never reaches the caller.
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /***
     * save log to file for debug
     * 
     * @param fileName
     * @param msg
     */
    public static void saveCustomLog(String fileName, String msg) {
    	if (!mLoggingEnabled)
			return;
        File dir = new File(DIR_EXT_VIAFLY);
        FileOutputStream fo = null;
        File authLogFile = new File(DIR_EXT_VIAFLY + fileName);
        try {
            dir.mkdirs();
            fo = new FileOutputStream(authLogFile, true);
            // Unlike saveAuthLog, no timestamp or tag is written: just the message and one
            // newline.
            fo.write(msg.getBytes());
            fo.write('\n');
            fo.close();
            fo = null;
        } catch (IOException e) {
            // Logged through e with an empty tag and message; logging must already be on to reach
            // this point, so it reaches logcat.
            e("","",e);
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes effect at once for every later call, including the file writers.
     */
    public static void setDebugLogging(boolean loggingEnabled) {
    	mLoggingEnabled = loggingEnabled;
    }
    
    public static int v(String tag, String msg, Throwable th) {
        if (mLoggingEnabled) {
            return Log.v(tag, msg, th);
        } else
            return 0;
    }

    public static int v(String tag, String msg) {
        if (mLoggingEnabled) {
            return Log.v(tag, msg);
        } else
            return 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            return Log.w(tag, msg, tr);
        }
        return 0;
    }

    public static int w(String tag, String msg) {
        if (mLoggingEnabled) {
            return Log.w(tag, msg);
        }
        return 0;
    }

    public static int w(String tag, Throwable tr) {
        if (mLoggingEnabled) {
            return Log.w(tag, tr);
        }
        return 0;
    }
}
