package com.ralreno.core.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Keeps stored account values from being read at a glance: a reversible encoding, not a secret.
 */
public class Encoding {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encodingCanDecode(String text) {
        // Null becomes "", which decodes back to "", so null does not survive the round trip.
        return text == null ? "" : Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decoding(String encoded) {
        // Throws IllegalArgumentException when the input isn't Base64.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
    }
}
