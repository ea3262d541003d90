/*
 * Keeps a length counter in step with an edited text. On each change it measures the text with
 * SdkViewHelper.getDisplayLength and writes that number, formatted through a string resource, into
 * the tv_count view.
 */
package com.iflytek.kmusic.sdk.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;

final class NicknameCounterWatcher implements TextWatcher {
    final EditContentActivity activity;

    NicknameCounterWatcher(EditContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // A null text leaves the counter as it is, instead of failing in toString.
        if (text != null) {
            this.activity.viewFinder.bindView(R.id.tv_count).setFormattedText(R.string.ksdk_txt_userinfo_nickanme_limit, new Object[]{Integer.valueOf(SdkViewHelper.getDisplayLength(text.toString()))});
        }
    }
}
