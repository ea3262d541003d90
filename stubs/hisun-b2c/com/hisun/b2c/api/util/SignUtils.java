// Stand-in for the com.hisun.b2c payment SDK's signing (SignUtils): no registry serves it.
package com.hisun.b2c.api.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

    /** The MD5 of the data followed by the key, in lower-case hex. */
    public static String MD5SignData(String data, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((data + (key == null ? "" : key)).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
