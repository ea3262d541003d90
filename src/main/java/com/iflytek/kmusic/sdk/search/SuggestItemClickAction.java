/*
 * Click action for one suggestion row: it forwards the suggestion's name and type to the
 * SearchCenterActivity.SearchListener held by the adapter's fragment.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.utils.function.Action;

/**
 * 点击搜索提示
 */
final class SuggestItemClickAction implements Action {

    private final SearchSuggestAdapter adapter;
    private final API.SearchSuggest.SuggestResult suggestion;

    private SuggestItemClickAction(SearchSuggestAdapter adapter,
                                   API.SearchSuggest.SuggestResult suggestion) {
        this.adapter = adapter;
        this.suggestion = suggestion;
    }

    static Action create(SearchSuggestAdapter adapter,
                         API.SearchSuggest.SuggestResult suggestion) {
        return new SuggestItemClickAction(adapter, suggestion);
    }

    @Override
    public void run() {
        // listener is read at click time, so setListener on SearchSuggestList must have run before
        // a row is tapped; type is passed on as the raw string.
        adapter.fragment.listener.onSearch(suggestion.name, suggestion.type);
    }
}
