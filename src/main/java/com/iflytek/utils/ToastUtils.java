/*
 * Shows short, centered toasts with a custom layout holding an optional icon and a message. The
 * public helpers resolve text from string resources or take it directly, pick an icon id, and all
 * call show. show reposts itself to the main thread through ToastRunnable when called elsewhere.
 * On the main thread, it reuses a single Toast held through a weak reference and fills in the icon
 * and text before showing it.
 */
package com.iflytek.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.view.ViewHelper2;

import java.lang.ref.WeakReference;

public final class ToastUtils {

    /**
     * The weak reference lets an unused toast be collected; show rebuilds it whenever the
     * reference is empty.
     */
    private static WeakReference<Toast> cachedToast = null;

    public static void showEmpty() {
        show(AppUtils2.getApplication().getString(R.string.ksdk_basic_tips_toast_empty), R.mipmap.ksdk_basic_ic_toast_warning_light);
    }

    public static void showinfo(CharSequence msg) {
        show(msg,R.mipmap.ksdk_basic_ic_toast_no_light);
    }

    public static void showText(int resId) {
        show(AppUtils2.getApplication().getString(resId), -1);
    }
     public static void showText(CharSequence msg) {
        show(msg, -1);
    }

    public static void showText2(CharSequence msg) {
        show(msg, -1);
    }

    public static void showError() {
        showError(R.string.ksdk_basic_tips_toast_error);
    }

    public static void showError(int resId) {
        show(AppUtils2.getApplication().getString(resId), R.mipmap.ksdk_basic_ic_toast_no_light);
    }

    public static void showWarning(CharSequence msg) {
        show(msg, R.mipmap.ksdk_basic_ic_toast_warning_light);
    }

    static void show(CharSequence msg, int resId) {
        // Work on a different thread is posted to the main looper with the same arguments, and
        // show returns without waiting.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(ToastRunnable.create(msg, resId));
        } else {
            Application app = AppUtils2.getApplication();
            // Without an application, nothing is shown.
            if (app != null) {
                Toast toast;
                if (cachedToast == null || (toast = cachedToast.get()) == null) {
                    toast = new Toast(app);
                    toast.setView(android.view.View.inflate(app, R.layout.ksdk_basic_toast, null));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    cachedToast = new WeakReference<>(toast);
                }
                ViewHelper2 viewHelper2 = AppUtils2.getViewTagHolder(toast.getView());
                // A resId of -1, as passed by showText and showSuccess, sets image 0 and hides the
                // icon. A positive id is shown and made visible.
                viewHelper2.bindView(R.id.basic_img_tips)
                        .setImageRes(Math.max(0, resId))
                        .setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
                viewHelper2.bindView(R.id.basic_txt_message).setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    public static void showSuccess() {
        showSuccess(R.string.ksdk_basic_tips_toast_success);
    }

    public static void showSuccess(int resId) {
        show(AppUtils2.getApplication().getString(resId), -1);
    }

}
