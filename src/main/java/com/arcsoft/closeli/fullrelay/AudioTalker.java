/*
 * Wraps one native audio buffer from AudioBufferProxy and keeps its handle. init creates the proxy
 * and asks the native side for a handle, choosing the sample rate from the static wideband flag
 * and the camera's audio format. start, stop, getDecibel and uninit call the native buffer only
 * while a proxy exists and the handle is nonzero; otherwise they just log. The expected order is
 * init, then start, getDecibel or stop, then uninit.
 */
package com.arcsoft.closeli.fullrelay;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.fullrelayjni.AudioBufferProxy;

/**
 * This class is wrapper to jni class 'AudioBufferProxy'.
 */
class AudioTalker {
    static {
        // Both native libraries load once, when the class is first initialized, and nothing here
        // catches a load failure.
        System.loadLibrary("audiobuffer");
        System.loadLibrary("mv3_mediarecorder");
    }

    /**
     * When true, init asks for 48000 Hz whatever the camera format. The flag is shared by all
     * instances.
     */
    private static boolean useWideband = false;
    private AudioBufferProxy proxy;
    /**
     * Zero means the native side gave no buffer, and every forwarding method checks it before
     * calling native code.
     */
    private long handle;

    public void uninit() {
        Log.d("AUDIOTALKER", "AudioTalk uninit enter");
        if (proxy != null) {
            if (handle != 0) {
                Log.d("AUDIOTALKER", "uninit AudioBufferHandle: " + handle);
                proxy.AM_Audio_Buffer_Uninit(handle);
            }
            // Only the proxy is dropped here. A later init builds a new proxy and overwrites
            // handle.
            proxy = null;
        }
        Log.d("AUDIOTALKER", "AudioTalk uninit leave");
    }

    public void init(CameraInfo cameraModel, String srcId) {
        Log.d("AUDIOTALKER", "AudioTalk init enter: " + srcId);
        // A second init while a proxy exists does nothing and keeps the first handle, so uninit
        // must come first to change camera or rate.
        if (proxy == null) {
            proxy = new AudioBufferProxy();
            if (useWideband) {
                // The third argument is a fixed native format code paired with each rate.
                handle = proxy.AM_Audio_Buffer_Init(srcId, 48000, 1633772320L);
            } else {
                // Audio format 2 selects 8000 Hz, and any other value falls to 16000 Hz.
                if (cameraModel.getAudioFormat() == 2) {
                    handle = proxy.AM_Audio_Buffer_Init(srcId, 8000, 925970785L);
                } else {
                    handle = proxy.AM_Audio_Buffer_Init(srcId, 16000, 926037536L);
                }
            }

            Log.d("AUDIOTALKER", "init AudioBufferHandle: " + handle);
        }
        Log.d("AUDIOTALKER", "AudioTalk leave");
    }

    public void start() {
        Log.d("AUDIOTALKER", "AudioBufferProxy start enter");
        if (proxy != null) {
            if (handle != 0) {
                Log.d("AUDIOTALKER", "start AudioBufferHandle: " + handle);
                // The native result is only logged, not returned, and the second argument is
                // passed as null.
                Log.d("AUDIOTALKER", "AM_Audio_Buffer_Start: " + proxy.AM_Audio_Buffer_Start(handle, null));
            } else {
                Log.d("AUDIOTALKER", "start AudioBufferHandle: " + handle);
            }
        } else {
            Log.d("AUDIOTALKER", "AudioBufferProxy == null");
        }
        Log.d("AUDIOTALKER", "AudioBufferProxy start leave");
    }

    public void stop() {
        Log.d("AUDIOTALKER", "AudioBufferProxy stop enter");
        if (proxy != null) {
            if (handle != 0) {
                Log.d("AUDIOTALKER", "stop AudioBufferHandle: " + handle);
                proxy.AM_Audio_Buffer_Stop(handle);
            } else {
                Log.d("AUDIOTALKER", "stop AudioBufferHandle: " + handle);
            }
        } else {
            Log.d("AUDIOTALKER", "AudioBufferProxy == null");
        }
        Log.d("AUDIOTALKER", "AudioBufferProxy stop leave");
    }

    public long getHandle() {
        Log.d("AUDIOTALKER", "getAudioTalkerHandle: " + handle);
        return handle;
    }

    /**
     * Returns 0 when init has not produced both a proxy and a handle; otherwise returns the native
     * reading.
     */
    public long getDecibel() {
        long level = 0;
        Log.d("AUDIOTALKER", "getDecibel start enter");
        if (proxy != null) {
            if (handle != 0) {
                Log.d("AUDIOTALKER", "start getDecibel: " + handle);
                level = proxy.AM_Audio_Buffer_Get_Recorder_Audio_Decibel(handle);
            } else {
                Log.w("AUDIOTALKER", "start getDecibel: " + handle);
            }
        } else {
            Log.w("AUDIOTALKER", "getDecibelAudioBufferProxy == null");
        }
        Log.d("AUDIOTALKER", "getDecibel start leave");
        return level;
    }
}
