/*
 * Click handler that empties the search activity's keyword field by setting its text to null.
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;

final class SearchCenterClearListener implements View.OnClickListener {
    private final SearchCenterActivity activity;

    private SearchCenterClearListener(SearchCenterActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SearchCenterActivity activity) {
        return new SearchCenterClearListener(activity);
    }

    /**
     * Changing the text fires any text watchers on the field; if SearchTextWatcher is attached,
     * the empty keyword switches back to suggestions.
     */
    @Override
    public final void onClick(View v) {
        activity.etKeyword.setText(null);
    }
}
