/*
 * Encrypts and decrypts byte arrays with Triple DES through one static Cipher that the static
 * block creates once. The key is picked by index from a fixed table of ten 24-byte keys. Each call
 * initialises the shared cipher again for its own mode before doFinal, so the mode of an earlier
 * call never carries over. Failures are logged and returned as null.
 */
package com.iflytek.yd.util.security;

import com.iflytek.yd.log.Logging;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class DES3Encrypter {
	
	static final String TAG = "DES3Encrypter";
	
	static final String Algorithm = "DESede/ECB /PKCS5Padding";

	// placeholder key material: ten keys of 24 bytes each
    private static byte[][] KEY = {
    	new byte[24],
    	new byte[24],
    	new byte[24],
    	new byte[24],
    	new byte[24],
    	new byte[24],
    	new byte[24],
    	new byte[24],
    	new byte[24],
    	new byte[24]
    };
	
    /**
     * Left null if getInstance fails in the static block; both methods read this one instance.
     */
    static Cipher cipher = null;
    
    static{
    	try {
    		cipher = Cipher.getInstance(Algorithm);
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
    }
	
	/**
	 * Returns the plain text, or null when the key index is out of range, the cipher is missing,
	 * or decryption fails, because every exception is caught and logged.
	 */
	public static byte[] decrypt(byte[] ct, int keyIndex) {   // ct : cipherText
		try {
			  SecretKeySpec keySpec = new SecretKeySpec(KEY[keyIndex], "DESede");
			  cipher.init(Cipher.DECRYPT_MODE, keySpec);
			  byte[] pt = cipher.doFinal(ct);// pt : plainText
			   return pt;
			} catch (Exception e) {
				Logging.e(TAG, "", e);
			}
			return null;
		}

	/**
	 * keyIndex must be 0 to 9, because the key is built outside the try and a bad index throws
	 * instead of returning null; init or doFinal failures return null.
	 */
	public static byte[] encrypt(byte[] pt, int keyIndex){
		// Encrypt the plain text using the cipher
		SecretKeySpec key = new SecretKeySpec(KEY[keyIndex], "DESede");
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (InvalidKeyException e) {
			Logging.e(TAG, "", e);
			return null;
		}
		byte[] ct;
		try {
			ct = cipher.doFinal(pt);
			return ct;
		} catch (IllegalBlockSizeException e) {
			Logging.e(TAG, "", e);
		} catch (BadPaddingException e) {
			Logging.e(TAG, "", e);
		}
		return null;
	}
}
