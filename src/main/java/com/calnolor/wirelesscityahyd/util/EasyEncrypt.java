package com.calnolor.wirelesscityahyd.util;

import java.io.UnsupportedEncodingException;

/**
 * Hides an account name in a link: its UTF-8 bytes as URL-safe Base64.
 */
public class EasyEncrypt {

    public static String encrypt(String text) {
        try {
            // URL-safe, with no padding or line breaks, so the result fits in a link as it is; a
            // null text throws NullPointerException.
            return android.util.Base64.encodeToString(text.getBytes("UTF-8"),
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
