/*
 * Fills the hot-keyword group when the hot-keyword request returns. The group is emptied first.
 * Then one tappable item is inflated for each keyword in the response body, and red keywords are
 * shown as selected. Each item gets a HotKeywordClickListener that searches for that keyword.
 */
package com.iflytek.kmusic.sdk.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.List;

final class HotKeywordCallback implements IChangAPI.Callback2 {

    private final SearchHistoryFragment fragment;

    private HotKeywordCallback(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public static IChangAPI.Callback2 create(SearchHistoryFragment fragment) {
        return new HotKeywordCallback(fragment);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int statusCode, Exception ex) {
        // Clearing first means a repeated response replaces the items instead of adding to them.
        // The clear also runs when the body is null, which leaves the group empty.
        fragment.viewFinder.findViewGroup(R.id.group_hot_word).removeAllViews();
        if (response.body != null) {
            for (API.GetHotKeyword.HotKeywordResult result : (List<API.GetHotKeyword.HotKeywordResult>) response.body) {
                // Empty keywords are skipped, and nothing is added once the fragment is no longer added,
                // because inflating needs its context.
                if (!TextUtils.isEmpty(result.keyword) && fragment.isAdded()) {
                    ViewGroup viewGroup = fragment.viewFinder.findViewGroup(R.id.group_hot_word);
                    // The item is inflated against the group but not attached to it, so it takes
                    // layout params from the group and addView attaches it exactly once.
                    View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.ksdk_item_hot_keyword, viewGroup, false);
                    viewGroup.addView(view);
                    TextView textView = (TextView) view.findViewById(R.id.txt_name);
                    textView.setText(result.keyword);
                    // The red flag reaches the view only through its selected state.
                    textView.setSelected(result.isRed);
                    view.setOnClickListener(HotKeywordClickListener.create(fragment, result));
                }
            }
        }
    }
}
