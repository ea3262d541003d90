package com.arcsoft.closeli.utils;

import com.arcsoft.closeli.p2p.UtilException;

import java.io.UnsupportedEncodingException;

/**
 * Conversions between integers and the little-endian byte fields of the P2P messages, and between
 * zero-terminated byte buffers and strings.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** The first four bytes as an unsigned little-endian value. */
    public static long fourBytesToLong(byte[] bytes) throws UtilException {
        if (bytes == null || bytes.length < 4) {
            throw new UtilException("four bytes needed");
        }
        long value = 0;
        // bytes[0] is the lowest byte, so {0x01, 0x02, 0, 0} gives 0x0201 = 513. The & 0xff stops
        // sign extension.
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /** The first eight bytes as a little-endian value. */
    public static long eightBytesToLong(byte[] bytes) throws UtilException {
        if (bytes == null || bytes.length < 8) {
            throw new UtilException("eight bytes needed");
        }
        long value = 0;
        // Eight bytes fill all 64 bits, so a top byte of 0x80 or more gives a negative long.
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static byte[] integerToFourBytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // The low byte goes first, so 513 gives {0x01, 0x02, 0, 0}, the inverse of
            // fourBytesToLong.
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    /**
     * The UTF-8 text from offset; a negative length reads up to the first zero byte or the end of
     * the buffer.
     */
    public static String byteArrayToString(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            return null;
        }
        // end is capped at the buffer, so offset 0 with length 16 on a 10-byte buffer reads at
        // most 10 bytes.
        int end = length < 0 ? bytes.length : Math.min(bytes.length, offset + length);
        int stop = offset;
        while (stop < end && bytes[stop] != 0) {
            stop++;
        }
        try {
            return new String(bytes, offset, stop - offset, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This falls back to the platform charset only if UTF-8 is refused.
            return new String(bytes, offset, stop - offset);
        }
    }
}
