package com.braravel.scancodepay.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The scan-to-pay texts that travel encrypted (merchant codes, request and answer bodies):
 * AES/ECB/PKCS5 under a 128-bit key taken from the SHA-256 of the key text, written as
 * upper-case hex so that it fits a QR code's alphanumeric mode.
 */
public class CryptoUtil {

    public static String encrypt(String key, String text) {
        try {
            // Both ends must use this same mode and padding, or decrypt fails.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secret(key));
            // The hex text is twice the cipher length: 5 bytes of text pad to 16, giving 32
            // characters.
            return toHex(cipher.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot encrypt", e);
        }
    }

    /** Throws IllegalArgumentException when data is not a text encrypted under key. */
    public static String decrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secret(key));
            // A wrong key mostly fails on the padding check here and is rethrown as
            // IllegalArgumentException.
            return new String(cipher.doFinal(fromHex(data)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }

    private static SecretKeySpec secret(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        // Keeps the first 16 of the 32 digest bytes, giving an AES-128 key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // %02X writes a negative byte as its unsigned value: -1 becomes "FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        // An odd length drops the last character; a pair that is not hex throws
        // NumberFormatException, which decrypt rethrows as IllegalArgumentException.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // The (byte) cast folds 128..255 back to -128..-1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
