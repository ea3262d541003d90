/*
 * Encodes bytes as standard Base64 on a single line, without line breaks.
 */
package com.iflytek.yd.util.security;

public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
