/*
 * Encrypts a string with AES in CBC mode without cipher padding, zero-padding the plaintext by
 * hand and returning Base64 text, and also turns bytes into lowercase hex. The two-argument
 * encrypt cuts the password to 16 characters and adds the class IV string before calling the
 * three-argument form. That form returns null if any step throws.
 */
package com.melvera.cardtemplate.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加解密
 */

public class AesEncryptUtil {

    private static String ivParameter = "1234567890123456";
    private byte[] iv = ivParameter.getBytes();
    private IvParameterSpec IV;

    public static String encrypt(String dataStr, String password) throws Exception {
        return encrypt(dataStr, password.length() > 16 ? password.substring(0, 16) : password, ivParameter);
    }

    public static String encrypt(String dataStr, String password, String iv) throws Exception {
        String encodeStr = null;
        // Both the success path and the catch break out of this labelled block to the single
        // return, so an exception leaves encodeStr null.
        original : {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                int blockSize = cipher.getBlockSize();

                byte[] dataBytes = dataStr.getBytes();
                int plaintextLength = dataBytes.length;
                // With a block size of 16, 20 bytes become 20 + (16 - 4) = 32; a length that is
                // already a multiple, such as 32, is left as it is.
                if (plaintextLength % blockSize != 0) {
                    plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
                }

                byte[] plaintext = new byte[plaintextLength];
                // A new array starts as all zeros, so the bytes after the data are zero padding
                // that stays in the decrypted output unless something removes it.
                System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

                // %16s left-pads a shorter string with spaces to 16 characters, so a 10-character
                // password gets 6 leading spaces. A longer string is not cut, so a 20-character
                // password passed straight to this form gives a 20-byte key, which init rejects.
                password = String.format("%16s", password);
                iv = String.format("%16s", iv);
                SecretKeySpec keyspec = new SecretKeySpec(password.getBytes(), "AES");
                IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

                cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);


                byte[] encrypted = cipher.doFinal(plaintext);
                encodeStr = Base64Encoder.encode(encrypted);
                break original;
            } catch (Exception e) {
                e.printStackTrace();
                break original;
            }
        }
        return encodeStr;
    }

    public static String bytes2HexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps negative bytes to 0–255, so -1 gives "ff" rather than
            // "ffffffff". A single-digit result gets a leading zero so that each byte always takes
            // exactly two characters.
            String hex = Integer.toHexString(b[i] & 0xFF);//进行拼接操作之前先将其转换为16进制
            if (hex.length() == 1) {//判断其长度是否为1位
                hex = '0' + hex;
            }
            //以追加的形式拼接
            buffer.append(hex);
        }
        return buffer.toString();
    }

}
