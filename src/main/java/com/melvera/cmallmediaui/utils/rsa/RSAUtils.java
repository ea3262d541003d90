package com.melvera.cmallmediaui.utils.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** Encrypts a password with the server's RSA public key (Base64 X.509), for the verification answer. */
public class RSAUtils {
    /**
     * publicKey is Base64 of an X.509 key; the result is one Base64 line. PKCS#1 padding limits
     * data to the key's byte length minus 11; a 2048-bit key takes at most 256 - 11 = 245 bytes.
     */
    public static String encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }
}
