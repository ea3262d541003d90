/*
 * Converts lyric files between plain GBK text and a stored form that is DES/ECB-encrypted and then
 * Base64-encoded, with one fixed key for both directions. Each public method reads the whole
 * source file, transforms it in memory and writes the result to dest. It returns false instead of
 * throwing when the source is missing or any step fails.
 */
package com.iflytek.player.lyrics;

import android.util.Base64;

import com.iflytek.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LyricsFileCipher {

    /**
     * 解密歌词文件
     * @param file 加密后的文件
     * @param dest 解密后的文件
     * @return 是否成功
     */
    public static boolean decryptFile(final File file, final File dest) {
        boolean success = false;
        if (file != null && file.exists()) {
            try {
                // Steps run in the reverse order of encryptFile: Base64 is removed first, then the
                // DES layer. If decryptBytes fails it returns null, building the string then
                // throws, and the catch turns that into false.
                final byte[] encrypted = Base64.decode(IoUtils.readBytes(new FileInputStream(file)), Base64.DEFAULT);
                final byte[] decryptedData = decryptBytes(encrypted, "CHANGEME".getBytes("UTF-8"));
                final String decryptedString = new String(decryptedData);
                // Only the first occurrence of each marker element is removed before the text is
                // written as GBK.
                final String text = decryptedString.replaceFirst("<ses_type>N</ses_type>", "").replaceFirst("<type>m</type>", "");
                IoUtils.writeBytes(new FileOutputStream(dest), text.getBytes("GBK"));
                success = true;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 加密歌词文件
     * @param file 原始未加密的文件
     * @param dest 加密后的文件
     * @return 是否成功
     */
    public static boolean encryptFile(final File file, final File dest) {
        boolean success = false;
        if (file != null && file.exists()) {
            try {
                final byte[] fileData = IoUtils.readBytes(new FileInputStream(file));
                // The source is decoded as GBK, but the string is turned back into bytes with the
                // platform default charset before encryption.
                final String fileString = new String(fileData, "GBK");
                final byte[] encrypted = encryptBytes(fileString.getBytes(), "CHANGEME".getBytes("UTF-8"));
                final byte[] encoded = Base64.encode(encrypted, Base64.DEFAULT);
                IoUtils.writeBytes(new FileOutputStream(dest), encoded);
                success = true;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 加密
     *
     * @param old 原始
     * @return 加密后
     */
    private static byte[] encryptBytes(final byte[] old, final byte[] keyBytes) {
        byte[] res = null;
        try {
            final String encryptionMethod = "DES/ECB/PKCS7Padding";
            final Cipher cipher = Cipher.getInstance(encryptionMethod);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, encryptionMethod);
            // Mode 1 is Cipher.ENCRYPT_MODE. With ECB and padding any input length is accepted,
            // and the output grows to the next multiple of the 8-byte DES block, so 13 bytes
            // become 16.
            cipher.init(1, secretKeySpec);
            res = cipher.doFinal(old);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 解密
     *
     * @param old 加密后
     * @return 原始
     */
    private static byte[] decryptBytes(final byte[] old, final byte[] keyBytes) {
        byte[] res = null;
        try {
            final String encryptionMethod = "DES/ECB/PKCS7Padding";
            final Cipher cipher = Cipher.getInstance(encryptionMethod);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, encryptionMethod);
            // Mode 2 is Cipher.DECRYPT_MODE, and doFinal strips the padding. Any failure, such as
            // a wrong key or bad padding, yields null rather than an exception.
            cipher.init(2, secretKeySpec);
            res = cipher.doFinal(old);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
