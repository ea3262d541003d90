/*
 * Runnable that closes a dialog if one was given and it is still showing.
 */
package com.iflytek.kmusic.sdk.comment.callback;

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
    public final void run() {
        Dialog dialog = this.dialog;
        // The null and isShowing checks make extra runs, or runs after the dialog has already
        // closed, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
