/*
 * Computes an MD5 signature of request parameters. It sorts the parameters by name, drops those
 * with a null or empty value, joins the rest as name=value with '&', and hashes the UTF-8 bytes.
 */
package com.melvera.cmallmediaui.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signs request parameters: the non-empty ones sorted by name as name=value joined by '&', hashed with MD5 as lower-case hex. */
public class SignatureAlgorithmUtils {
    public static String algorithm(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts keys by natural String order, so {b:2, a:1} becomes "a=1&b=2"
        // whatever order the caller used.
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
            // A null value or one whose text is empty is left out entirely, with no "name="
            // placeholder.
            if (e.getValue() == null || String.valueOf(e.getValue()).length() == 0) {
                continue;
            }
            // The separator goes before every pair except the first, so there is never a leading
            // or trailing '&'.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // Masking to 0–255 keeps a negative byte from printing as a sign-extended value;
                // byte -1 becomes "ff", and 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are both required of every Java platform, so this path is not expected
            // to be reached.
            throw new IllegalStateException(e);
        }
    }
}
