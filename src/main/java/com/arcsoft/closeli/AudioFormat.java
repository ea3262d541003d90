/*
 * Integer codes for two audio codecs; private constructor blocks instantiation.
 */
package com.arcsoft.closeli;

public class AudioFormat {
    public static final int G711 = 2;
    public static final int G726 = 1;

    private AudioFormat() {
    }
}
