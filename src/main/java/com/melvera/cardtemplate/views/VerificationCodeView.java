/*
 * A numeric field with visible digits, limited to six characters, that hands the code to its
 * listener once an edit completes it.
 */
package com.melvera.cardtemplate.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** A six-digit code field that reports the code as soon as it is complete. */
public class VerificationCodeView extends EditText {
    public static final int CODE_LENGTH = 6;

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }

    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // With the cap in place, a length of six can only mean a finished code; the filter drops
        // any extra typing.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If no listener is set yet, the completed code goes unreported, and setting a
                // listener later does not replay it.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Emptying the text triggers the watcher at length zero, so no report follows.
     */
    public void clear() {
        setText("");
    }
}
