/*
 * Checks whether a fixed package is signed with an expected certificate: isSignatureValid hashes
 * its first signing certificate with MD5, toHex formats the digest as uppercase colon-separated
 * hex, and the result is compared with a fixed string.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureChecker {
    private Context context;

    public SignatureChecker(Context context) {
        super();
        this.context = context;
    }

    private void appendHexByte(byte b, StringBuffer buffer) {
        char[] hexAlpha = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Masking before shifting keeps negative bytes in the range 0 to 15; for example 0xAB
        // gives high 10 and low 11, written as "AB".
        int high = (b & 0xf0) >> 4;
        int low = b & 0x0f;
        buffer.append(hexAlpha[high]);
        buffer.append(hexAlpha[low]);
    }

    private String toHex(byte []bytes) {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        int length = bytes.length;
        for (i = 0; i < length; i++) {
            appendHexByte(bytes[i], buffer);
            // Colons go only between bytes, so a 16-byte MD5 digest becomes 47 characters.
            if (i < length - 1) {
                buffer.append(":");
            }
        }
        return buffer.toString();
    }

    public boolean isSignatureValid() {
        boolean bResult = false;
        try {
            PackageManager m = context.getApplicationContext().getPackageManager();
            PackageInfo pi = m.getPackageInfo("com.calnolor.wirelesscityahyd",
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is compared; an empty array throws and ends as false.
            Signature sign = pi.signatures[0];
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sign.toByteArray());
            byte[] digest = md.digest();
            String str = toHex(digest);
            if (str.equals("48:61:65:90:06:71:9E:84:73:AD:B8:11:80:F1:90:E3")) {
                bResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }
}
