/*
 * Reacts to each finished edit of the search box: the trimmed keyword decides whether only the
 * suggestion fragment or only the result fragment is shown, and the clear button's visibility
 * follows. Of the three callbacks, only afterTextChanged has a body.
 */
package com.iflytek.kmusic.sdk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.iflytek.kmusic.sdk.R;

final class SearchTextWatcher implements TextWatcher {
    final SearchCenterActivity activity;

    SearchTextWatcher(SearchCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Trimming first means input made only of spaces, such as "   ", counts as empty and shows
        // suggestions.
        String keyword = s.toString().trim();
        boolean empty = TextUtils.isEmpty(keyword);

        // Show suggestions for an empty keyword, otherwise search for it
        if (empty) {
            activity.fragmentSwitcher.showOnly(activity.suggestFragment);
        } else {
            activity.fragmentSwitcher.showOnly(activity.resultFragment);
            activity.resultFragment.suggest(keyword);
        }

        // The clear button is GONE for an empty keyword and VISIBLE otherwise, so it appears as
        // soon as one non-blank character is typed.
        activity.viewFinder.bindView(R.id.btn_clear).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

}
