/*
 * Handles the clear-history button. It deletes the stored keyword history, empties the fragment's
 * adapter and then rechecks visibility.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

import com.iflytek.module.PreferenceStore;

final class ClearHistoryClickListener implements View.OnClickListener {

    private final SearchHistoryFragment fragment;

    private ClearHistoryClickListener(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SearchHistoryFragment fragment) {
        return new ClearHistoryClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        PreferenceStore.INSTANCE.remove("search_history");
        fragment.historyAdapter.clear().notifyDataSetChanged();
        // This must run after the adapter is cleared, so that the count it sees is zero and the
        // history group is hidden.
        fragment.refreshHistoryVisibility();
    }
}
