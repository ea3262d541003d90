/*
 * Builds a confirmation dialog from its Builder. The constructor copies the title, message, button
 * labels and callbacks into the layout, hides the title or any button whose text is empty, and
 * hides the dividers that would otherwise frame missing buttons. Each button click goes through
 * BaseDialog.DismissClickListener, so the dialog is dismissed first and the callback, which may be
 * null, runs afterwards.
 */
package com.iflytek.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;

public final class ConfirmDialog extends BaseDialog {

    private ConfirmDialog(Context context, Builder builder) {
        super(context);

        // cancelable
        setCancelable(builder.cancelable);

        // title
        viewHelper.bindView(R.id.basic_txt_title)
                .setText(builder.title)
                .setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);

        // content
        viewHelper.bindView(R.id.basic_txt_message).setText(builder.message);

        TextView positive = viewHelper.findTextView(R.id.basic_btn_positive);
        positive.setVisibility(TextUtils.isEmpty(builder.positiveText) ? View.GONE : View.VISIBLE);
        positive.setText(builder.positiveText);
        // The listener holds this dialog and the builder's callback; with a null callback the
        // click only dismisses.
        positive.setOnClickListener(new DismissClickListener(this, builder.positiveCallback));

        TextView negative = viewHelper.findTextView(R.id.basic_btn_negative);
        negative.setVisibility(TextUtils.isEmpty(builder.negativeText) ? View.GONE : View.VISIBLE);
        negative.setText(builder.negativeText);
        negative.setOnClickListener(new DismissClickListener(this, builder.negativeCallback));

        // fix divider if button count less than 2
        if (View.GONE == positive.getVisibility() && View.GONE == negative.getVisibility()) {
            // With no visible button the horizontal divider is hidden too.
            viewHelper.bindView(R.id.basic_divider_horizontal).setVisibility(View.GONE);
        }
        // The vertical divider sits between two buttons, so hiding either one hides it; e.g. a
        // dialog with only a positive text keeps the horizontal divider but loses the vertical
        // one.
        if (View.GONE == positive.getVisibility() || View.GONE == negative.getVisibility()) {
            viewHelper.bindView(R.id.basic_divider_vertical).setVisibility(View.GONE);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.ksdk_basic_dialog_confirm;
    }

    /**
     * Collects values without validation; each build call creates a new dialog that reads the same
     * fields.
     */
    public static final class Builder {

        private Context context;

        private boolean cancelable;

        private CharSequence title;
        private CharSequence message;

        private CharSequence positiveText;
        private Callback positiveCallback;

        private CharSequence negativeText;
        private Callback negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public final Builder positiveButton(CharSequence text, Callback callback) {
            this.positiveText = text;
            this.positiveCallback = callback;
            return this;
        }

        public final Builder negativeButton(CharSequence text, Callback callback) {
            this.negativeText = text;
            this.negativeCallback = callback;
            return this;
        }

        public final ConfirmDialog build() {
            return new ConfirmDialog(context, this);
        }

    }

}
