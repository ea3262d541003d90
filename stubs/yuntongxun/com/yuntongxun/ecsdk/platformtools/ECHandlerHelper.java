/* Stand-in for the Yuntongxun (Ronglian) VoIP SDK, which is not served: no call can connect, so every call placed is answered as not connected. */
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ECHandlerHelper {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;

    public static void postDelayedRunnOnUI(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    /** Runs the task on this helper's own worker thread. */
    public synchronized void postRunnOnThead(Runnable runnable) {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("ECHandlerHelper");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        workHandler.post(runnable);
    }
}
