/*
 * Computes the MD5 digest of a byte array and turns any digest into lowercase hex. A digest from
 * md5 can be passed to bytes2hex to get a 32-character name.
 */
package com.ralreno.oncon.api.core.im.data;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a conversation id, which names its message table.
 */
class MD5 {
    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    static String bytes2hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // The formatter treats a negative byte as unsigned, so -1 gives "ff" and 10 gives
            // "0a": always two digits per byte.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
