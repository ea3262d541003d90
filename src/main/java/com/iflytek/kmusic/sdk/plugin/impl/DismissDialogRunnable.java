/*
 * Runnable that closes a dialog only when it is non-null and still showing, so running it twice
 * does nothing the second time.
 */
package com.iflytek.kmusic.sdk.plugin.impl;

import android.app.Dialog;

final class DismissDialogRunnable implements Runnable {

    private final Dialog dialog;

    private DismissDialogRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(Dialog dialog) {
        return new DismissDialogRunnable(dialog);
    }

    @Override
    public void run() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
