/*
 * Wraps android.util.Log so that one public static switch, on by default, turns all four log
 * levels on or off.
 */
package com.melvera.cmallmedialib.utils;

import android.util.Log;

public class CmosLog {
    /**
     * Setting this to false silences every call; it is a boxed Boolean, so setting it to null
     * makes each logging call throw when the value is unboxed.
     */
    public static Boolean IS_PRINT_SDK_LOG = true;

    public static void d(String tag,String msg){
        if (IS_PRINT_SDK_LOG){
            Log.d(tag, msg);
        }
    }

    public static void e(String tag,String msg){
        if (IS_PRINT_SDK_LOG){
            Log.e(tag, msg);
        }
    }

    public static void i(String tag,String msg){
        if (IS_PRINT_SDK_LOG){
            Log.i(tag, msg);
        }
    }

    public static void w(String tag,String msg){
        if (IS_PRINT_SDK_LOG){
            Log.w(tag, msg);
        }
    }
}
