/*
 * Passes debug and error messages, with their tags, straight on to CmosLog.
 */
package com.melvera.cmallmedialib.utils.glide.disklrucache;

import com.melvera.cmallmedialib.utils.CmosLog;

public class CMLogUtils {
    public static void d(String tag, String msg) {
        CmosLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        CmosLog.e(tag, msg);
    }
}
