/*
 * JNI bindings to the native LibUtil library, loaded in the static initializer on first use of the
 * class; @Keep stops shrinkers from renaming the methods the native side binds to by name. Array
 * methods take source, start, length, destination and destination offset, and this class does no
 * bounds checking of its own.
 */
package com.iflytek.lib.libutil;

import android.support.annotation.Keep;

@Keep
public final class NativeUtil
{
    static
    {
        System.loadLibrary("LibUtil");
    };

    public static native int stubbornProcess(String pkgName, int adj);

    public static native int getRecordValidTime(String dirPath,int frameSize,int sampleRate,int channel);

    public static native int nativeIntArrayToByteArray(int[] input, int inputStart, int inputLength, byte[] output, int outStart);

    public static native int nativeByteArrayToIntArray(byte[] input, int inputStart, int inputLength, int[] output, int outStart);

    public static native int nativeShortArrayToByteArray(short[] input, int inputStart, int inputLength, byte[] output, int outStart);

    public static native int nativeByteArrayToShortArray(byte[] input, int inputStart, int inputLength, short[] output, int outStart);

    public static native void nativeChannelSwitch(int filterMethod,int format,byte[] input, int inputStart, int inputLength, byte[] output, int outStart);

}
