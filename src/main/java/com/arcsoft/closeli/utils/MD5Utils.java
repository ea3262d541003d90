package com.arcsoft.closeli.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex, used for request signatures and the installation id.
 */
public final class MD5Utils {

    private MD5Utils() {
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x keeps leading zeros, so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are standard on the platform, so any failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
