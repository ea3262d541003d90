package com.arcsoft.closeli.qrcode;

final class TextEncryptor {

	// Rotates printable ASCII characters (33..126) by an offset derived from position, length and secret.
	private static byte shiftChar(byte b, int secret, int index, int len, 
			boolean encrypt) {
		// The offset grows with position. For len 3, index 1 and secret 5, d = 9 + 5 = 14.
		int d = (len * len) + index * secret;

		if (b >= 33 && b <= 126) {
			if (encrypt) {
				if (b + d > 126) {
					d -= 126 - b;
					b = (byte) (33 + (d % 94));
				} else {
					b += (byte) d;
				}
			} else {
				if (b - 33 < d) {
					d -= b - 33;
					b = (byte) (126 - (d % 94));
				} else {
					b -= (byte) d;
				}
			}
		}
		return b;
	}

	// The random secret is appended to the result as its last character.
	public static String encryptText(String text) {
		try {
			// The secret is 0..79, stored as the character 33 + secret. Bytes outside 33..126,
			// including UTF-8 multi-byte parts, are left unchanged.
			int secret = (int) (Math.random() * 80);
			byte[] b = text.getBytes("UTF-8");
			for (int i = 0; i < b.length; ++i) {
				b[i] = shiftChar(b[i], secret, i, b.length, true);
			}
			return new String(b, "UTF-8")
					+ String.valueOf((char) (33 + secret));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

}
