/*
 * Callback for API.SearchSuggest that puts the returned suggestion list into the SearchSuggestList
 * adapter and redraws it.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.List;

/**
 * 处理自动搜索提示结果
 */
final class SearchSuggestListener implements IChangAPI.Callback2 {

    private final SearchSuggestList fragment;

    private SearchSuggestListener(SearchSuggestList fragment) {
        this.fragment = fragment;
    }

    static IChangAPI.Callback2 create(SearchSuggestList fragment) {
        return new SearchSuggestListener(fragment);
    }

    @Override
    public void onResult(IChangAPI.Response2 response, int resultCode, Exception e) {
        // A null body leaves the previous suggestions on screen; resultCode and e are not
        // consulted, so only the body decides.
        if (response.body != null) {
            fragment.adapter
                    .setData((List<API.SearchSuggest.SuggestResult>) response.body)
                    .notifyDataSetChanged();
        }
    }
}
