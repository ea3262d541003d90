// Stand-in for the Weex SDK's WXSDKManager: runs work on the main thread.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

public class WXSDKManager {

    private static final WXSDKManager INSTANCE = new WXSDKManager();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
