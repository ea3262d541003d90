package com.ralreno.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5) of the push platform's registration fields, in Base64. The key is this build's
 * own; the platform's is not part of the program.
 */
public class DESUtil {
	/**
	 * DES takes an 8-byte key. The same key must be used to encrypt and decrypt.
	 */
	private static final byte[] KEY = "oncon-im".getBytes();

	public static String encryptDES(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
		// NO_WRAP gives one line with no newlines. decryptDES reads the same form.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptDES(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
		// A wrong key or damaged input makes doFinal throw, usually on the padding.
		return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}
}
