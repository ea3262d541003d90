package com.ralreno.common;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

/**
 * Signing of the push platform's requests with the client's RSA key.
 */
public class RSAUtils {

	/** The PKCS#8 private key in a PEM file; null when the file is missing or unreadable. */
	public static PrivateKey fileToPrivateKey(String path) {
		try {
			File file = new File(path);
			// A missing file has length 0, then FileInputStream throws, and the method returns
			// null.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				// A single read may return fewer bytes than asked for, so it loops until the array
				// is full or the stream ends.
				for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
					off += n;
				}
			} finally {
				in.close();
			}
			// Removes the BEGIN/END lines and all whitespace, leaving the Base64 body. Only PKCS#8
			// decodes; any other key format ends in null.
			String pem = new String(data, "US-ASCII").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
		} catch (Exception e) {
			return null;
		}
	}

	/** "b=2&a=1" gives "a=1&b=2": the parameters in order of name, as they are signed. */
	public static String sortOrginReqStr(String request) {
		String[] pairs = request.split("&");
		// Whole "name=value" strings are sorted by char code. Pairs with the same name order by
		// value, and capital letters sort before small ones.
		Arrays.sort(pairs);
		StringBuilder sb = new StringBuilder();
		for (String pair : pairs) {
			sb.append(sb.length() == 0 ? "" : "&").append(pair);
		}
		return sb.toString();
	}

	/** SHA1withRSA signature, in Base64. */
	public static String sign(byte[] data, PrivateKey key) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		// The data must be exactly the bytes the server verifies, such as the sorted request
		// string.
		signature.update(data);
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
