/*
 * Binds each suggestion from a SearchSuggestList into a two-text row: a localized type label, and
 * the name with the current keyword highlighted in the theme orange. The fragment's keyword is
 * read at bind time, so rows bound after a new suggest call highlight the new keyword. Each row's
 * root gets a SuggestItemClickAction that hands that row's name and type to the fragment's
 * listener.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.utils.adapter.ItemAdapter;
import com.iflytek.view.ViewHelper2;

/**
 * 搜索提示列表adapter
 */
final class SearchSuggestAdapter extends ItemAdapter<API.SearchSuggest.SuggestResult> {

    /**
     * Package-private so SuggestItemClickAction can reach the fragment's listener through the
     * adapter.
     */
    final SearchSuggestList fragment;

    SearchSuggestAdapter(SearchSuggestList fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.ksdk_item_search_suggest, parent, false);
    }

    @Override
    public void bindItem(ViewHelper2 viewHelper, int position) {
        API.SearchSuggest.SuggestResult sr = getItem(position);
        // The label is chosen by matching sr.type against song, user and artist in that order,
        // with artist mapped to the singer string; the literals are the receivers of equals, so a
        // null type falls through all three checks without throwing.
        viewHelper.bindView(R.id.txt_text0).setText(
                "song".equals(sr.type) ?
                        fragment.getString(R.string.ksdk_txt_search_type_song) :
                        "user".equals(sr.type) ?
                                fragment.getString(R.string.ksdk_txt_search_type_user) :
                                "artist".equals(sr.type) ?
                                        fragment.getString(R.string.ksdk_txt_search_type_singer) :
                                        "");
        viewHelper.bindView(R.id.txt_text1).setText(SdkViewHelper.highlightText(
                sr.name, fragment.keyword, fragment.getResources()
                        .getColor(R.color.ksdk_app_theme_orange)));

        // A new action on every bind captures this position's suggestion, so a recycled row view
        // fires for the item it currently shows.
        viewHelper.bindRoot().setOnClickAction(SuggestItemClickAction.create(this, sr));
    }
}
