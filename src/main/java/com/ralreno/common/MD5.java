package com.ralreno.common;

import java.security.MessageDigest;

/**
 * MD5 of a text, in lower-case hex.
 */
public class MD5 {
	public static String ToMD5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			// %02x prints a negative byte as its unsigned value, so each byte gives two digits and
			// the result is 32 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
