/*
 * Click handler for one hot-keyword item, created per item by HotKeywordCallback. It holds the
 * whole result object but passes only its keyword text to the fragment's listener, with a null
 * action.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

import com.iflytek.kmusic.sdk.module.net.API;

final class HotKeywordClickListener implements View.OnClickListener {

    private final SearchHistoryFragment fragment;
    private final API.GetHotKeyword.HotKeywordResult keyword;

    private HotKeywordClickListener(SearchHistoryFragment fragment, API.GetHotKeyword.HotKeywordResult keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    public static View.OnClickListener create(SearchHistoryFragment fragment, API.GetHotKeyword.HotKeywordResult keyword) {
        return new HotKeywordClickListener(fragment, keyword);
    }

    @Override
    public final void onClick(View v) {
        fragment.listener.onSearch(keyword.keyword, null);
    }
}
