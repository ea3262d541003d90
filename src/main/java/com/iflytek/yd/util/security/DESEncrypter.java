/*
 * Encrypts and decrypts bytes with DES under a caller-given key; both directions go through one
 * helper that returns null on failure.
 */
package com.iflytek.yd.util.security;

import com.iflytek.yd.log.Logging;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the 8-byte key of each request.
 */
public class DESEncrypter {
	private static final String TAG = "DESEncrypter";

	public static byte[] desEncrypt(byte[] content, byte[] key) {
		return run(Cipher.ENCRYPT_MODE, content, key);
	}

	public static byte[] desDecrypt(byte[] content, byte[] key) {
		return run(Cipher.DECRYPT_MODE, content, key);
	}

	private static byte[] run(int mode, byte[] content, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec uses the first eight bytes of the key.
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
			return cipher.doFinal(content);
		} catch (Exception e) {
			// Any failure, such as a key shorter than eight bytes or ciphertext of the wrong
			// length, is logged and turns into null, so callers must check the result.
			Logging.e(TAG, "", e);
			return null;
		}
	}
}
