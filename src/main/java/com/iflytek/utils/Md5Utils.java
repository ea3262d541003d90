/*
 * Computes MD5 digests as 32-character lowercase hex strings, either over a byte range of a file
 * or over a string's bytes. Both paths feed a MessageDigest and share toHex for formatting.
 */
package com.iflytek.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

public final class Md5Utils {
    /**
     * Hashes length bytes starting at offset start, reading 1024-byte chunks and then the
     * leftover; for example, length 2500 gives two full reads and one 452-byte read. Returns null
     * on any exception, such as a missing file.
     */
    public static String fileMd5(File file, int start, int length) {
        RandomAccessFile randomAccessFile;
        randomAccessFile = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            randomAccessFile = new RandomAccessFile(file, "r");
            int unitLength = 1024;
            byte[] buff = new byte[unitLength];
            int times = length / unitLength;
            int remainder = length % unitLength;
            randomAccessFile.seek(start);
            for (int i = 0; i < times; i++) {
                int read = randomAccessFile.read(buff);
                // A read past the end of the file returns -1 and is skipped, so the digest covers
                // only bytes that exist.
                if (read == -1) {
                    continue;
                }
                messageDigest.update(buff, 0, read);
            }
            if (remainder != 0) {
                int read = randomAccessFile.read(buff, 0, remainder);
                if (read != -1) {
                    messageDigest.update(buff, 0, read);
                }
            }
            return new String(toHex(messageDigest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(randomAccessFile);
        }
        return null;
    }

    public static String stringMd5(String str) {
        if (str == null) return null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The string is encoded with the platform default charset.
            messageDigest.update(str.getBytes());
            return new String(toHex(messageDigest.digest()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static char[] toHex(byte[] bytes) {
        int index = 0;
        int hexLength = bytes.length;
        char[] chars = new char[hexLength << 1];

        for (int i = 0; i < hexLength; ++i) {
            int value = bytes[i];
            // Masking before the unsigned shift removes sign extension: byte 0xFF arrives as -1,
            // masks to 240, shifts to 15 and gives 'f'.
            int high = value & 240;
            high >>>= 4;
            chars[index++] = HEX_CHARS[high];
            chars[index++] = HEX_CHARS[value & 15];
        }

        return chars;
    }
}
