/*
 * Encrypts byte arrays to Base64 text and decrypts Base64 text back to strings, using AES in CBC
 * mode with PKCS5 padding. The constructor builds a default key from sKey and a shared IV from
 * ivParameter. The public overloads either use that default key or build one from a caller key cut
 * to its first 16 characters. Every overload passes its work to the two private cipher helpers,
 * which create a new Cipher on each call and return null when any exception is thrown.
 */
package com.melvera.cardtemplate.utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密
 */

public class AES {

    /**
     * 加密/解密算法/工作模式/填充方式
     */
    private final String CIPHERMODEPADDING = "AES/CBC/PKCS5Padding";
    /**
     * Default key, assigned only in the constructor; it stays null only if keyForAES fails.
     */
    private  SecretKeySpec skforAES = null;
    private static String ivParameter = "1234567890123456";
    /**
     * Lazily created shared instance; getInstance checks it again inside the class lock so two
     * threads racing on the first call do not both construct one.
     */
    private static AES instance = null;
    /**
     * Bytes of ivParameter in the platform default charset; CBC needs a 16-byte IV, which the 16
     * ASCII characters provide.
     */
    private byte[] iv = ivParameter.getBytes();
    private IvParameterSpec IV;
    String sKey = "1234567890123456";


    /**
     * 构造函数
     */
    public AES() {
        skforAES = keyForAES(sKey);
        IV = new IvParameterSpec(iv);
    }

    public static AES getInstance() {
        if (instance == null) {
            synchronized (AES.class) {
                if (instance == null) {
                    instance = new AES();
                }
            }
        }
        return instance;
    }

    /**
     * 密钥生成
     *
     * @param key
     *         密钥
     * @return 秘密密钥
     */
    private SecretKeySpec keyForAES(String key) {
        SecretKeySpec skey = null;
        try {
            // The ASCII bytes become the raw key, so a 16-character key gives a 128-bit AES key;
            // any other length is accepted here and only checked later by Cipher.init.
            byte[] data = key.getBytes("ASCII");
            skey = new SecretKeySpec(data, "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return skey;
    }

    /**
     * 加密
     *
     * @param data
     *         需要加密的数据
     * @return 加密的结果
     */
    public String encrypt(byte[] data) {
        // Uses the default key and the shared IV, so the same plaintext always produces the same
        // Base64 text.
        return Base64Encoder.encode(encrypt(CIPHERMODEPADDING, skforAES, IV, data));
    }


    public String encrypt(byte[] data, String key) {
        // Keys longer than 16 characters are cut to their first 16 and shorter ones are kept as
        // they are, so an 8-character key gives an 8-byte key that Cipher.init rejects, and the
        // helper then returns null.
        SecretKeySpec skey = keyForAES(key.length() > 16 ? key.substring(0, 16) : key);
        return Base64Encoder.encode(encrypt(CIPHERMODEPADDING, skey, IV, data));
    }

    /**
     * 解密
     *
     * @param data
     *         待解密的数据
     * @return 解密的结果
     */
    public String decrypt(String data) {
        byte[] by = Base64Decoder.decodeToBytes(data);
        // The decrypted bytes are turned into text with the platform default charset, so the
        // plaintext must have been encoded in that same charset.
        return new String(decrypt(CIPHERMODEPADDING, skforAES, IV, by));
    }

    /**
     * 解密
     *
     * @param data
     *         待解密的数据
     * @return 解密的结果
     */
    public String decrypt(String data, String key) {
        // Applies the same 16-character cut as the keyed encrypt, so two keys that share their
        // first 16 characters decrypt the same data.
        SecretKeySpec skey = keyForAES(key.length() > 16 ? key.substring(0, 16) : key);
        byte[] by = Base64Decoder.decodeToBytes(data);
        return new String(decrypt(CIPHERMODEPADDING, skey, IV, by));
    }

    /**
     * 加密
     *
     * @param cipherMode
     *         加密/解密算法/工作模式/填充方式
     * @param key
     *         密钥
     * @param iv
     *         初始向量
     * @param data
     *         消息
     * @return 加密的结果
     */
    private byte[] encrypt(String cipherMode, SecretKey key, IvParameterSpec iv, byte[] data) {
        byte[] out = null;
        try {
            Cipher ciphertemp;
            // PKCS5 padding always adds at least one byte, so the output is the next multiple of
            // 16 above the input length: 20 bytes give 32, and 16 bytes also give 32.
            ciphertemp = Cipher.getInstance(cipherMode);
            ciphertemp.init(Cipher.ENCRYPT_MODE, key, iv);
            out = ciphertemp.doFinal(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 解密
     *
     * @param cipherMode
     *         加密/解密算法/工作模式/填充方式
     * @param key
     *         密钥
     * @param iv
     *         初始向量
     * @param data
     *         待解密的数据
     * @return 解密的结果
     */
    private byte[] decrypt(String cipherMode, SecretKey key, IvParameterSpec iv, byte[] data) {
        byte[] out = null;
        try {
            Cipher ciphertemp;
            ciphertemp = Cipher.getInstance(cipherMode);
            ciphertemp.init(Cipher.DECRYPT_MODE, key, iv);
            // doFinal checks and removes the padding; a wrong key or damaged input normally throws
            // here, and out stays null.
            out = ciphertemp.doFinal(data);

        } catch (Exception e) {
        }
        return out;
    }
}
