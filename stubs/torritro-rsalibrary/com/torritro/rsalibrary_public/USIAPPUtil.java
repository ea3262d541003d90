/*
 * Stand-in for the "rsalibrary_public" app launcher library (not served by any registry), which
 * starts a partner app with the caller's info. It starts the app whose package the info's app flag
 * names, if the phone has it; else the start fails.
 */
package com.torritro.rsalibrary_public;

import android.content.Context;
import android.content.Intent;

public class USIAPPUtil {
    private final Context context;
    private final USIAppCallBack callBack;

    public USIAPPUtil(Context context, USIAppCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void startApp() {
        USIAppInfo info = callBack.sendMessage();
        String app = info == null ? null : info.getAppFlag();
        Intent intent = app == null ? null : context.getPackageManager().getLaunchIntentForPackage(app);
        if (intent == null) {
            callBack.startFailure(new IllegalStateException("the app " + app + " is not installed"));
            return;
        }
        context.startActivity(intent);
        callBack.startSuccess(0);
    }
}
