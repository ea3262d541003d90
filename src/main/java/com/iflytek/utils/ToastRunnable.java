/*
 * Carries a message and an icon resource id, so that ToastUtils.show can be posted to the main
 * looper and run there with the same arguments.
 */
package com.iflytek.utils;

final class ToastRunnable implements Runnable {
    private final CharSequence text;
    private final int icon;

    private ToastRunnable(CharSequence text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public static Runnable create(CharSequence text, int icon) {
        return new ToastRunnable(text, icon);
    }

    @Override
    public final void run() {
        ToastUtils.show(text, icon);
    }
}
