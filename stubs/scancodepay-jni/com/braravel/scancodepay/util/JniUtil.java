/*
 * Stand-in for the native library behind scan-to-pay's JniUtil (not served). It holds a key of its
 * own, not the original's, and makes payment codes in plain Java.
 */
package com.braravel.scancodepay.util;

public class JniUtil {
    private static final String KEY = "scancodepay-standin-merchant-key";

    /** The key that merchant QR codes are encrypted under. */
    public static String getKey() {
        return KEY;
    }

    /**
     * A payment code: the channel tag, the one-time code, then the user's number with each digit
     * shifted by the matching digit of the one-time code, so that only a holder of the time seed
     * can read it back.
     */
    public static String getCode(String tag, String otp, String userOpenId) {
        StringBuilder sb = new StringBuilder(tag).append(otp);
        for (int i = 0; i < userOpenId.length(); i++) {
            int digit = userOpenId.charAt(i) - '0';
            int shift = otp.charAt(i % otp.length()) - '0';
            sb.append((char) ('0' + (digit + shift) % 10));
        }
        return sb.toString();
    }
}
