/*
 * Recycler adapter for SearchHistoryFragment that shows the stored search keywords, one row per
 * keyword with a delete button.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.adapter.ItemAdapter;
import com.iflytek.view.ViewHelper2;

final class SearchHistoryAdapter extends ItemAdapter<String> {

    /**
     * Back reference that the row callbacks use to reach removeKeyword and the search listener.
     */
    final SearchHistoryFragment fragment;

    SearchHistoryAdapter(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The row is inflated against the parent but not attached, because the recycler attaches
        // rows itself.
        return layoutInflater.inflate(R.layout.ksdk_item_search_history, viewGroup, false);
    }

    @Override
    public final void bindItem(ViewHelper2 holder, int position) {
        final String keyword = getItem(position);
        holder.bindView(R.id.txt_text0).setText(keyword);
        // Both actions capture the keyword string instead of the position, so they keep pointing
        // at the right entry after the list changes.
        holder.bindView(R.id.btn_delete).setOnClick(HistoryDeleteClickListener.create(this, keyword));
        holder.bindRoot().setOnClickAction(HistoryItemClickCallback.create(this, keyword));
    }
}
