/*
 * JNI bindings to the native "mad" library, loaded when the class is first used; init returns a
 * handle address that decode, clearPreDecodeBuffer and unInit take.
 */
package com.iflytek.lib.libmad;

import android.support.annotation.Keep;

@Keep
public class MP3Decoder {
    static {
        System.loadLibrary("mad");
    }

    public static native long init();

    public static native int decode(long addr,byte[] data,int length,byte[] outdata);

    public static native void clearPreDecodeBuffer(long addr);

    public static native void unInit(long addr);

    public static native int calcOutputBufferMaxSize(int channels, int frequency, int bitsOneSample);

}
