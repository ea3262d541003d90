/*
 * JNI bindings to the native SpeexWrapper library, loaded on first use of the class; init and
 * uninit return no handle, and nativeDenoise takes none.
 */
package com.iflytek.lib.libspeex;

import android.support.annotation.Keep;

@Keep
public class SpeexWrapper {
    static {
        System.loadLibrary("SpeexWrapper");
    }

    public static native boolean nativeDenoiseInit(int frameSize, int sampleRate);

    public static native boolean nativeDenoiseUnInit();

    public static native int nativeDenoiseGetBestBufferSize();

    public static native boolean nativeDenoise(byte[]input,int start,byte[] output);
}
