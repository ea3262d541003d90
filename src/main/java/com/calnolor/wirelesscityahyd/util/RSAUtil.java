package com.calnolor.wirelesscityahyd.util;

import com.calnolor.wirelesscityahyd.MyApplication;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the sign-on string with the server's RSA public key, which the settings file
 * (res/raw/config, RSA_PUBLIC_KEY: X.509, Base64) gives.
 */
public class RSAUtil {

    /** The text's UTF-8 bytes encrypted with PKCS#1 padding; null when there is no usable key. */
    public static byte[] encrypt(String text) {
        // Every failure gives null, from a missing key or bad Base64 to a text too long, so
        // callers must check.
        try {
            // The key is read from the settings on every call.
            String key = ConfigUtils.getInstance(MyApplication.getContext()).getAttrValue("RSA_PUBLIC_KEY");
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(android.util.Base64.decode(key, android.util.Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding caps the input at the key size less 11 bytes. For example, a 2048-bit
            // key takes at most 245 UTF-8 bytes.
            return cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
