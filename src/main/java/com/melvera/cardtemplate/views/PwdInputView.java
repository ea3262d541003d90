/*
 * A numeric field with masked digits, capped at six characters, that calls inputFinished on its
 * listener each time an edit leaves exactly six digits. Clearing it resets the field for a new
 * attempt.
 */
package com.melvera.cardtemplate.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** A six-digit password field that reports the password as soon as it is complete. */
public class PwdInputView extends EditText {
    public static final int PASSWORD_LENGTH = 6;

    public interface onPasswordListener {
        void onDifference(String oldPsd, String newPsd);

        void onEqual(String psd);

        void inputFinished(String psd);
    }

    private onPasswordListener listener;

    public PwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Because of the length cap, afterTextChanged never sees more than six characters, so a
        // length of six marks a complete entry.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every edit that ends at six characters; for example, deleting the
                // last digit and typing another reports the password again.
                if (s.length() == PASSWORD_LENGTH && listener != null) {
                    listener.inputFinished(s.toString());
                }
            }
        });
    }

    public void setComparePassword(onPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Empty text has length zero, so clearing the field fires no callback.
     */
    public void cleanPsd() {
        setText("");
    }
}
