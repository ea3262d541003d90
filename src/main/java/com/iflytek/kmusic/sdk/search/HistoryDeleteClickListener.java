/*
 * Click handler for the delete button on a history row. It passes its captured keyword to the
 * owning fragment, which removes it from storage and from the list.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

final class HistoryDeleteClickListener implements View.OnClickListener {

    private final SearchHistoryAdapter adapter;
    private final String keyword;

    private HistoryDeleteClickListener(SearchHistoryAdapter adapter, String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    public static View.OnClickListener create(SearchHistoryAdapter adapter, String keyword) {
        return new HistoryDeleteClickListener(adapter, keyword);
    }

    @Override
    public final void onClick(View v) {
        adapter.fragment.removeKeyword(keyword);
    }
}
