/*
 * Text entry dialog set up through its Builder. The constructor fills in the title, hint, initial
 * text and optional length limit, then attaches InputClickListener to the positive button. That
 * listener reads the builder's callback and allowEmpty fields when the button is clicked.
 */
package com.iflytek.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.function.Consumer;

public final class InputDialog extends BaseDialog {

    private InputDialog(Context context, Builder builder) {
        super(context);

        viewHelper.bindView(R.id.basic_txt_title).setText(builder.title).setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        viewHelper.bindView(R.id.basic_edt_content).setHint(builder.hint).setText(builder.text);
        // maxLength stays -1 unless maxLength() was called, so by default no limit is set; after
        // maxLength() the field accepts at most 20 characters.
        if (builder.maxLength > 0) {
            viewHelper.bindView(R.id.basic_edt_content).setMaxLength(builder.maxLength);
        }

        // callback
        viewHelper.bindView(R.id.basic_btn_positive).setOnClick(InputClickListener.create(this, builder));
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.ksdk_basic_dialog_input;
    }

    public static final class Builder {

        private Context context;

        private CharSequence text;
        private CharSequence title;
        private CharSequence hint;

        private int maxLength = -1;

        /**
         * Package-private so InputClickListener can read it; null means the positive button only
         * dismisses.
         */
        Consumer<String> callback;
        /**
         * Defaults to true; requireNonEmpty sets it to false, and then empty text is rejected with
         * a toast.
         */
        boolean allowEmpty = true;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder callback(Consumer<String> callback) {
            this.callback = callback;
            return this;
        }

        public final Builder clearText() {
            this.text = null;
            return this;
        }

        public final Builder hint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public final Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置最长字数限制
         */
        public final Builder maxLength() {
            this.maxLength = 20;
            return this;
        }

        public final Builder requireNonEmpty() {
            this.allowEmpty = false;
            return this;
        }

        public final InputDialog build() {
            return new InputDialog(this.context, this);
        }

    }

}
