/*
 * A fragment holding a list of search suggestions for a typed keyword. suggest stores the keyword
 * and sends an API.SearchSuggest request whose callback fills the shared adapter. The adapter
 * reads keyword for highlighting, and its row click calls listener, which setListener must have
 * set before any row is tapped.
 */
package com.iflytek.kmusic.sdk.search;

import android.support.v7.widget.LinearLayoutManager;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.SearchCenterActivity;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.ui.list.BaseFragment2;
import com.iflytek.utils.adapter.ItemAdapter;
import com.iflytek.view.DividerItemDecoration;

/**
 * 搜索提示列表
 */
public final class SearchSuggestList extends BaseFragment2 {

    /**
     * Built with this fragment so the adapter can read keyword, resources and listener;
     * SearchSuggestListener fills it.
     */
    final ItemAdapter<API.SearchSuggest.SuggestResult> adapter = new SearchSuggestAdapter(this);
    SearchCenterActivity.SearchListener listener;
    String keyword;

    @Override
    protected void initViews() {
        viewFinder.bindView(R.id.list)
                .setRecyclerAdapter(adapter)
                .setLayoutManager(new LinearLayoutManager(getContext()))
                .addItemDecoration(new DividerItemDecoration(R.drawable.ksdk_basic_divider_holo_dark)
                        .setThinDivider());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ksdk_view_search_suggest;
    }

    public SearchSuggestList setListener(SearchCenterActivity.SearchListener l) {
        this.listener = l;
        return this;
    }

    public void suggest(String k) {
        // Stored before the request is sent so rows bound from its result highlight this keyword.
        keyword = k;
        new API.SearchSuggest(k)
                .setCallback(SearchSuggestListener.create(this))
                .execute();
    }
}
