/*
 * Null and zero-length strings count as empty; whitespace-only strings don't.
 */
package com.iflytek.yd.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
