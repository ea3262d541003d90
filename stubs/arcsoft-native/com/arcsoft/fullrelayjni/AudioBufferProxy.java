/*
 * Stand-in for the Java face of the audio buffer library (native code on the device) that records
 * the phone's microphone for talk-back. Here no microphone is recorded: the buffer opens and
 * reports silence.
 */
package com.arcsoft.fullrelayjni;

import java.util.concurrent.atomic.AtomicLong;

public class AudioBufferProxy {
    private static final AtomicLong HANDLES = new AtomicLong();

    public long AM_Audio_Buffer_Init(String configPath, int sampleRate, long codec) {
        return HANDLES.incrementAndGet();
    }

    public int AM_Audio_Buffer_Start(long handle, String param) {
        return 0;
    }

    public void AM_Audio_Buffer_Stop(long handle) {
    }

    public void AM_Audio_Buffer_Uninit(long handle) {
    }

    /** The level of the recorded sound; 0, silence. */
    public long AM_Audio_Buffer_Get_Recorder_Audio_Decibel(long handle) {
        return 0;
    }
}
