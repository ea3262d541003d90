/*
 * Turns standard Base64 text back into bytes; malformed text throws IllegalArgumentException.
 */
package com.melvera.cardtemplate.utils;

import android.util.Base64;

public class Base64Decoder {
    public static byte[] decodeToBytes(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
