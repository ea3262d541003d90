/*
 * Stand-in for Tencent X5's QbSdk (not served): there is no X5 core here, so pages run in the
 * system WebView, as X5 itself does when its core cannot load.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onViewInitFinished(boolean x5Loaded);

        void onCoreInitFinished();
    }

    public static void setDownloadWithoutWifi(boolean download) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            // Always false in this stub; X5 gives true once its core loads.
            callback.onViewInitFinished(false);
        }
    }
}
