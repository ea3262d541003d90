/*
 * The key string's UTF-8 bytes become the desede key. encrypt turns UTF-8 text into cipher bytes,
 * and decrypt returns the plain bytes undecoded, so callers convert them back with UTF-8
 * themselves.
 */
package com.iflytek.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（desede/ECB/PKCS5Padding）加解密，出错时返回null
 */

public final class TripleDesUtils {
    public static byte[] encrypt(String key, String data) {
        byte[] key1 = null;
        byte[] data1 = null;
        byte[] res = null;
        try {
            key1 = key.getBytes("utf-8");
            data1 = data.getBytes("utf-8");

            // DESedeKeySpec uses the first 24 key bytes and ignores any beyond that. A key shorter
            // than 24 bytes throws, which ends up as a null result.
            DESedeKeySpec d = new DESedeKeySpec(key1);
            SecretKey c = SecretKeyFactory.getInstance("desede").generateSecret(d);
            // ECB with PKCS5 padding makes the output length the input rounded up to the next
            // multiple of 8: 5 bytes of text give 8 bytes, and 8 give 16.
            Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, c);
            res = cipher.doFinal(data1);
        } catch (Exception e) {
        }
        return res;
    }

    public static byte[] decrypt(String key, byte[] data) {
        byte[] key1 = null;
        byte[] res = null;
        try {
            key1 = key.getBytes("utf-8");

            DESedeKeySpec d = new DESedeKeySpec(key1);
            SecretKey c = SecretKeyFactory.getInstance("desede").generateSecret(d);
            Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, c);
            // A wrong key or damaged data usually fails the padding check, which also yields null.
            res = cipher.doFinal(data);
        } catch (Exception e) {
        }
        return res;
    }
}
