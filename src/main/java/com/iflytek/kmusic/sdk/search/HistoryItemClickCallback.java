/*
 * Click action for a search-history row. It reruns the search for the captured keyword through the
 * fragment's listener, with a null action.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.utils.function.Action;

final class HistoryItemClickCallback implements Action {

    private final SearchHistoryAdapter adapter;
    private final String keyword;

    private HistoryItemClickCallback(SearchHistoryAdapter adapter, String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    public static Action create(SearchHistoryAdapter adapter, String keyword) {
        return new HistoryItemClickCallback(adapter, keyword);
    }

    @Override
    public final void run() {
        // The fragment's listener must be set with setListener before any row is clicked.
        adapter.fragment.listener.onSearch(keyword, null);
    }
}
