/*
 * Static entry points that delegate to the SDK and platform implementations held by
 * ModuleManager.INSTANCE, letting a host register its IPlatformFunction and open the home screen,
 * optionally after logging in.
 */
package com.iflytek.kmusic.sdk.plugin;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.module.ModuleManager;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.ToastUtils;

/**
 * 导出接口
 */
@Keep
public final class KMusicSDK {
    public static ISDKFunction getSDKFunction() {
        return ModuleManager.INSTANCE.getSDKFunction();
    }

    public static void launchHome() {
        ModuleManager.INSTANCE.getSDKFunction().launchHome();
    }

    /**
     * The token goes under the key "token", which SDKFunctionImpl.onLogin reads. The waiting
     * dialog is dismissed in the callback before home opens on success or a login error toast
     * appears on failure.
     */
    public static void launchHome(@NonNull final String token) {
        final Dialog dialog = DialogUtils2.showWaitingDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("token", token);
        ModuleManager.INSTANCE.getSDKFunction().onLogin(bundle, ok -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (ok) {
                KMusicSDK.launchHome();
            } else {
                ToastUtils.showError(R.string.ksdk_hint_login_err);
            }
        });
    }

    public static void registerPlatform(@NonNull final IPlatformFunction f) {
        ModuleManager.INSTANCE.setPlatformFunction(f);
    }
}
