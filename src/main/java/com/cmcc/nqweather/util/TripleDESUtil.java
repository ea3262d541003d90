/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, and exchanges the
 * ciphertext as Base64 through Base64Util. Both methods build the key from the same constant and
 * use the same fixed IV, so decode expects input made with that key and IV.
 */
package com.cmcc.nqweather.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 
 * @ClassName TripleDESUtil 
 * @Description TripleDES加解密工具
 */
public class TripleDESUtil {
/**
 * DESedeKeySpec takes the first 24 bytes of this string in the platform default encoding and
 * throws if there are fewer.
 */
private static final String secretKey = "REPLACE_WITH_24_BYTE_SECRET_KEY";
	
	//向量,加密和解密的向量必须一致
	private static final String iv = "01234567";
	
	/**
	 * Used for the plaintext bytes only. The key and IV bytes use the platform default encoding
	 * instead.
	 */
	private static final String encoding = "utf-8";
	
	/**
	 * 加密
	 * @param srcStr
	 * @return
	 * @throws Exception
	 */
	public static String encode(String srcStr) throws Exception{
		//生成TripleDES密钥
		DESedeKeySpec keySpec = new DESedeKeySpec(secretKey.getBytes());
		SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		
		//生成加密数据
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key,new IvParameterSpec(iv.getBytes()));
		byte[] encodeByte = cipher.doFinal(srcStr.getBytes(encoding));
		
		return Base64Util.encode(encodeByte);
	}
	
	/**
	 * 解密
	 * @param srcStr
	 * @return
	 * @throws Exception
	 */
	public static String decode(String srcStr) throws Exception{
		//生成TripleDES密钥
		DESedeKeySpec keySpec = new DESedeKeySpec(secretKey.getBytes());
		SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key,new IvParameterSpec(iv.getBytes()));
		
		byte[] decodeByte = cipher.doFinal(Base64Util.decode(srcStr));
	
		return new String(decodeByte,"utf-8");
	}
}
