/*
 * Wraps android.util.Log behind one process-wide level. Each d, v, w and info call prefixes the
 * message with its tag and writes under the single tag VideoSDK, but only when the stored level
 * reaches that method's threshold. Higher levels include the lower ones, so level 2 prints d, w
 * and info output but not v, and 255 prints all.
 */
package com.arcsoft.closeli;

public class Log {
    /**
     * Starting at 0 means nothing is printed until setLogLevel raises it.
     */
    private static int level = 0;

    public static final int LOG_LEVEL_DISABLE = 0;
    public static final int LOG_LEVEL_WARNING = 1;
    public static final int LOG_LEVEL_DEBUG   = 2;
    public static final int LOG_LEVEL_VERBOSE = 3;
    public static final int LOG_LEVEL_ALL     = 255;
    private static final String TAG = "VideoSDK";

    private Log() {
    }
    
    public static void d(String tag, String message) {
    	if (level >= LOG_LEVEL_DEBUG) {
	        StringBuilder sb = new StringBuilder("");
	        sb.append(tag).append(" ").append(message);
	        android.util.Log.d(TAG, sb.toString());
    	}
    }

    public static int getLogLevel() {
		return level;
	}
    
    public static void info(String tag, Exception err, String message) {
    	if (level >= LOG_LEVEL_WARNING) {
	        StringBuilder sb = new StringBuilder("");
	        // A null exception message is appended as the text null, while a null err itself
	        // throws NullPointerException.
	        sb.append(tag).append(" ").append(err.getMessage()).append(" ").append(message);
	        android.util.Log.w(TAG, sb.toString());
    	}
    }
    
    public static void info(String tag, OutOfMemoryError err, String message) {
        if (level >= LOG_LEVEL_WARNING) {
            StringBuilder sb = new StringBuilder("");
            sb.append(tag).append(" ").append(err.getMessage()).append(" ").append(message);
            android.util.Log.w(TAG, sb.toString());
        }
    }
    
    public static boolean isSDKLogEnabled() {
    	return level > LOG_LEVEL_DISABLE;
    }
    
	public static void setLogLevel(int sdkLogLevel) {
		level = sdkLogLevel;
        // This line skips the level check, so it prints even when logging is being disabled.
        android.util.Log.v(TAG, String.format("Set log level to %s", sdkLogLevel));
	}
	
    public static void v(String tag, String message) {
    	if (level >= LOG_LEVEL_VERBOSE) {
	        StringBuilder sb = new StringBuilder("");
	        sb.append(tag).append(" ").append(message);
	        android.util.Log.v(TAG, sb.toString());
    	}
    }
    
    public static void w(String tag, String message) {
    	if (level >= LOG_LEVEL_WARNING) {
	        StringBuilder sb = new StringBuilder("");
	        sb.append(tag).append(" ").append(message);
	        android.util.Log.w(TAG, sb.toString());
    	}
    }
}
