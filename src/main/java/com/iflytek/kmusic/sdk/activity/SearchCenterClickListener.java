/*
 * Click handler that forwards the clicked view to the search activity's startSearch.
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;

final class SearchCenterClickListener implements View.OnClickListener {
    private final SearchCenterActivity activity;

    private SearchCenterClickListener(SearchCenterActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SearchCenterActivity activity) {
        return new SearchCenterClickListener(activity);
    }

    /**
     * The view passed to startSearch is whichever view this listener was set on.
     */
    @Override
    public final void onClick(View v) {
        activity.startSearch(v);
    }
}
