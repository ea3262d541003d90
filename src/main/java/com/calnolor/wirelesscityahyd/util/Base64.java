package com.calnolor.wirelesscityahyd.util;

/**
 * Base64 text of bytes on one line, for request fields.
 */
public class Base64 {

    public static String encode(byte[] data) {
        // A null array gives an empty string instead of an exception.
        if (data == null) return "";
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
