/*
 * Checks three parts of a request's identity. The aoe string that RSAUtil encrypts must decrypt
 * with the private key matching the shipped public key. MD5 digests must be upper-case hex. The
 * application's device id must stay the same until it is cleared.
 */
package com.calnolor.wirelesscityahyd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.calnolor.wirelesscityahyd.MyApplication;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-on string that requests carry, the sign-on digest and the device id. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {
    /** The private half of the RSA_PUBLIC_KEY that res/raw/config ships. */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgXTBaJWXAeikM1FWbDGGVT2merUtmW/j1kvHbOyq3OUF71+Viy9Zht7cSnM5Rvie0CkkYx+VtCkD+PtVp3FbOeH/bZrFTv5Fhimez5HEpgQgaoUPYlkYuAK88Pm2fznbavr1pYrRRtvBUhZ6JREM/KDhcapm0NFJag8U/be5DXF4naPXCUAWdGJYOUNqJPOO39UqKDQRsx+U7bAWZw1ICj55mYcm5IK1NKd4tA9jKNGDI3J9fI1787ViIV2Y5p5vSNE1Vszlogku4puTxxZy1DunwXGMpjK75B9WxvR2wA5zDjcj/fbQ8a5pwe0mY0XGEbO5KfxgVLcJkPC5/vKCjt89Xc9KPRIVIrUs5jTlSRLBQJ/0p6UQ12g7TZchqSfrYXUYjXBH2kbgRMC9OPbFPahAJwNk4Kldb59JRxpg218FZm0owz2G0+fzSPjhxKZgY0JCZRQfrAD3kMyJWZ4zkkva77W69Jh43OnN5f7eZh6pd0K8Db6Sht37au50k0a5NYR2fpysJ8eSegaEgUsfPJ0Ea/BLgNdPhiC2T1HI0EDKErH+4pTZYRn6AqqY/niI8Rp6OQ0SzJGauJ24hZell98CZAivFhm8aeCXhbU2RMS2diO/ORzNoILfTSbV9jTJgpZQ/Vu9F21G/CsDs0u4SUVTJpxKg8eq+Ru2hGKUuCDEYbaWpC0DPBRdkAOVQc+dr5F58jce/xhXOVEYZ74r1gK9/Y4e/+O9J3TUNZ2sQOc2cbKJdKTUfr1JRzf3D6nZXl7Jljo+rqkC9l9++5ScgxU4v1gjfFOQZ4EQg==";

    @Test
    public void aoeStringDecryptsWithTheServersKey() throws Exception {
        String source = "loginName=13800000000&ukey=abc";
        // Encoded with the app's own Base64 and decoded below with the JDK's, so the two encodings
        // must agree.
        String aoe = Base64.encode(RSAUtil.encrypt(source));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(PRIVATE_KEY)));
        // PKCS#1 v1.5 padding; the round trip matches only if RSAUtil encrypts with the same
        // padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        assertEquals(source, new String(cipher.doFinal(java.util.Base64.getDecoder().decode(aoe)), "UTF-8"));
    }

    @Test
    public void signOnDigestIsUpperCaseMd5() {
        // The 128-bit digest as 32 upper-case hex digits.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", new MD5().getMD5ofStr("abc"));
    }

    @Test
    public void deviceIdIsKeptUntilDropped() {
        MyApplication app = MyApplication.getInstance();
        String id = app.getUuid();
        // 32 characters on the first read, the same value on the second, and a different one after
        // setUuid(null).
        assertEquals(32, id.length());
        assertEquals(id, app.getUuid());
        app.setUuid(null);
        assertNotEquals(id, app.getUuid());
    }
}
