/*
 * Click handler for the list dialog's negative button. It dismisses the dialog if it is showing,
 * then runs the builder's negativeCallback when one is set. The callback is read at click time, so
 * it reflects the builder's current state.
 */
package com.iflytek.ui.dialog;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {

    private final ListenerDialogBuilder dialog;
    private final ListenerDialogBuilder.Builder builder;

    private NegativeClickListener(ListenerDialogBuilder dialog, ListenerDialogBuilder.Builder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    public static View.OnClickListener create(ListenerDialogBuilder dialog, ListenerDialogBuilder.Builder builder) {
        return new NegativeClickListener(dialog,
                builder
        );
    }

    @Override
    public final void onClick(View v) {
        // dismiss dialog at first
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // dispatch listener callback
        if (this.builder.negativeCallback != null) {
            this.builder.negativeCallback.call();
        }
    }

}
