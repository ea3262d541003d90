/*
 * Hashes a text's UTF-8 bytes with MD5 and writes each of the 16 bytes as two lower-case hex
 * digits, giving 32 characters.
 */
package com.cmcc.nqweather.util;

import java.security.MessageDigest;

/**
 * MD5 of a text, in lower-case hex.
 */
public class MD5Encode {
    public static String encodeByMD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x keeps the leading zero, so the byte 0x0a becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
