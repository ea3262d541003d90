/*
 * Handles the input dialog's positive button. It reads the edit text, rejects an empty value when
 * the builder requires non-empty input, passes the text to the builder's callback and then
 * dismisses.
 */
package com.iflytek.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.ToastUtils;

final class InputClickListener implements View.OnClickListener {

    private final InputDialog dialog;
    private final InputDialog.Builder builder;

    private InputClickListener(InputDialog dialog, InputDialog.Builder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    public static View.OnClickListener create(InputDialog dialog, InputDialog.Builder builder) {
        return new InputClickListener(dialog,
                builder
        );
    }

    @Override
    public final void onClick(View v) {
        if (this.builder.callback != null) {
            String text = dialog.viewHelper.getText(R.id.basic_edt_content);
            // Rejected empty input shows a toast and leaves the dialog open; with no callback no
            // check is made and the dialog simply closes.
            if (TextUtils.isEmpty(text) && !this.builder.allowEmpty) {
                ToastUtils.showEmpty();
                return;
            }
            this.builder.callback.accept(text);
        }

        this.dialog.dismiss();
    }

}
