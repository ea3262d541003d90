/*
 * Wraps a native scoring engine. init passes a weak reference to this object and the engine
 * configuration to native code. process feeds audio frames only while initialized, and release
 * tears the engine down. Native code reports results through the static callbacks, which resolve
 * the weak reference and forward successful scores to the listener.
 */
package com.iflytek.ses;

import android.support.annotation.Keep;

import com.iflytek.ses.annotations.CalledByNative;

import java.lang.ref.WeakReference;

@Keep
public class SesLocalEngine {

    /**
     * Volatile so that isInited can read the flag without taking the lock that init, process and
     * release hold.
     */
    private volatile boolean isInit = false;
    private OnSesScoredListener mOnSesScoredListener;

    static {
        System.loadLibrary("SesLocalEngine");
    }

    public interface OnSesScoredListener {
        void onSesScored(ScoreResponse response);
    }

    private native int nativeInit(Object weakSelf, byte[] userId, int lexThresh, String lexEngPath, int minValidLen, float minClipLen, int maxClipLen);

    private native int nativeProcess(short[] audioData, int audioSize);

    private native void nativeRelease();

    public void setOnSesScoredListener(OnSesScoredListener onSesScoredListener) {
        mOnSesScoredListener = onSesScoredListener;
    }

    public synchronized boolean init(byte[] userUniqueId, int lexThresh, String lexEngPath, int minValidLen, float minClipLen, int maxClipLen) {
        WeakReference<SesLocalEngine> weakReference = new WeakReference<SesLocalEngine>(this);
        // A WeakReference is passed instead of this, so the callbacks see null once the engine is
        // collected. A native return of 0 counts as success; any other value leaves the engine
        // uninitialized.
        isInit = nativeInit(weakReference, userUniqueId, lexThresh, lexEngPath, minValidLen, minClipLen, maxClipLen) == 0;
        return isInit;
    }

    @CalledByNative
    private static void onGetScoreError(Object weakSelf, int errorcode) {
        if (weakSelf == null) {
            return;
        }

        if (weakSelf instanceof WeakReference<?>) {
            SesLocalEngine ses = (SesLocalEngine) ((WeakReference<?>) weakSelf).get();
            if (ses == null) {
                return;
            }

            if (ses.mOnSesScoredListener == null) {
                return;
            }
        }
    }

    @CalledByNative
    private static void onGetScoreSuccess(Object weakSelf, ScoreResponse response) {
        if (weakSelf == null) {
            return;
        }

        // Returns silently in several cases: the argument is not a WeakReference, the reference is
        // cleared, or no listener is set. Otherwise the listener runs on whichever thread native
        // code calls from.
        if (weakSelf instanceof WeakReference<?>) {
            SesLocalEngine ses = (SesLocalEngine) ((WeakReference<?>) weakSelf).get();
            if (ses == null) {
                return;
            }

            OnSesScoredListener listener = ses.mOnSesScoredListener;
            if (listener == null) {
                return;
            }

            listener.onSesScored(response);
        }
    }

    public boolean isInited() {
        return isInit;
    }

    public synchronized boolean process(short[] frameData, int frameSize) {
        if(!isInit)
            return false;
        return nativeProcess(frameData, frameSize) == 0;
    }

    public synchronized void release() {
        // Cleared before the native release, so any later process call returns false without
        // reaching native code until init succeeds again.
        isInit = false;
        nativeRelease();
    }


}
