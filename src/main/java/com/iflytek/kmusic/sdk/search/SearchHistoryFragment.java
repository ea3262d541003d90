/*
 * Screen shown before a search. It lists up to 20 recent keywords kept in PreferenceStore under
 * "search_history", plus hot keywords fetched from the server. The stored SearchHistory object is
 * the source of truth. Each change reads it, edits its list, writes it back and then updates the
 * adapter. After that, refreshHistoryVisibility hides the history group if it is empty. Taps on
 * history rows or hot keywords go to listener, which must be set with setListener.
 */
package com.iflytek.kmusic.sdk.search;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.SearchCenterActivity;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.module.PreferenceStore;
import com.iflytek.ui.list.BaseFragment2;
import com.iflytek.utils.adapter.ItemAdapter;
import com.iflytek.view.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryFragment extends BaseFragment2 {

    final ItemAdapter<String> historyAdapter = new SearchHistoryAdapter(this);
    /**
     * Search listener used by history rows and hot keywords. It stays null until setListener is
     * called.
     */
    SearchCenterActivity.SearchListener listener;

    @Override
    protected final int getLayoutId() {
        return R.layout.ksdk_view_search_history;
    }

    public final SearchHistoryFragment setListener(SearchCenterActivity.SearchListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Called after every adapter change so the whole history group disappears when it holds zero
     * items.
     */
    final void refreshHistoryVisibility() {
        viewFinder.bindView(R.id.group_search_history).setVisibility(historyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected final void initViews() {
        viewFinder.bindView(R.id.list_history).setRecyclerAdapter(historyAdapter).setLayoutManager(new LinearLayoutManager(getContext()))
                .addItemDecoration(new DividerItemDecoration(R.drawable.ksdk_basic_divider_holo_dark).setThinDivider());
        viewFinder.bindView(R.id.btn_clear_history).setOnClick(ClearHistoryClickListener.create(this));
        SearchHistory history = PreferenceStore.INSTANCE.getObject("search_history", SearchHistory.class);
        if (history != null && history.keywords != null) {
            // A list longer than 20 is cut to its first 20 entries, which are the newest because
            // addKeyword inserts at the front. The cut applies only in memory here and is not
            // written back.
            if (history.keywords.size() > 20) {
                history.keywords = history.keywords.subList(0, 20);
            }
            historyAdapter.clear().addAll(history.keywords).notifyDataSetChanged();
        }
        refreshHistoryVisibility();
        // Hot keywords load asynchronously. HotKeywordCallback fills the group when the response
        // arrives.
        new API.GetHotKeyword(1).setCallback(HotKeywordCallback.create(this)).execute(getActivity());
    }

    public final void removeKeyword(String keyword) {
        // An empty or null keyword is ignored.
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistory history = PreferenceStore.INSTANCE.getObject("search_history", SearchHistory.class);
            // A keyword that is not in storage changes nothing, but the visibility check still
            // runs.
            if (history != null && history.keywords != null && history.keywords.contains(keyword)) {
                history.keywords.remove(keyword);
                PreferenceStore.INSTANCE.setObject("search_history", history);
                historyAdapter.remove(keyword);
                historyAdapter.notifyDataSetChanged();
            }
            refreshHistoryVisibility();
        }
    }

    public final void addKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistory history = PreferenceStore.INSTANCE.getObject("search_history", SearchHistory.class);
            if (history != null && history.keywords != null) {
                // A repeated keyword is removed here and then reinserted at the front, so it is
                // never listed twice.
                if (history.keywords.contains(keyword)) {
                    history.keywords.remove(keyword);
                }
                // Entries are dropped from the end until there are fewer than 20. With 20 stored,
                // one is dropped, and inserting the new keyword brings the list back to 20.
                while (history.keywords.size() >= 20) {
                    history.keywords.remove(history.keywords.size() - 1);
                }
                history.keywords.add(0, keyword);
            } else {
                // With no stored history, a new history is started with only this keyword.
                history = new SearchHistory();
                history.keywords = new ArrayList<>(1);
                history.keywords.add(keyword);
            }
            PreferenceStore.INSTANCE.setObject("search_history", history);
            // The adapter is reloaded from the saved list so its order matches what is stored.
            historyAdapter.clear().addAll(history.keywords).notifyDataSetChanged();
            refreshHistoryVisibility();
        }
    }

    private static final class SearchHistory implements Serializable {

        List<String> keywords;

    }
}
