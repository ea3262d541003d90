/*
 * Adapts SearchCenterActivity's SearchListener by forwarding each query and its source string
 * unchanged to performSearch on the captured activity.
 */
package com.iflytek.kmusic.sdk.activity;

final class SearchCenterCallback implements SearchCenterActivity.SearchListener {
    private final SearchCenterActivity activity;

    private SearchCenterCallback(SearchCenterActivity activity) {
        this.activity = activity;
    }

    public static SearchCenterActivity.SearchListener create(SearchCenterActivity activity) {
        return new SearchCenterCallback(activity);
    }

    @Override
    public final void onSearch(String query, String source) {
        activity.performSearch(query, source);
    }
}
