package com.melvera.cardtemplate.utils;

import android.util.Base64;

public class Base64Encoder {
    /** Standard Base64 on one line. */
    public static String encode(byte[] data) {
        // NO_WRAP omits line breaks; padding is kept.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
