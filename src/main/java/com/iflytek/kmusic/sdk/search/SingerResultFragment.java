/*
 * Refreshable list of singers matching a keyword, shown as one of the search result tabs. search
 * stores the keyword and the exact flag and starts a refresh. The base list then asks for pages
 * through loadPage and loadMorePage. Each sends a SearchSinger request whose callback returns the
 * rows to onDataLoaded. Each row shows a singer's name and avatar and opens that singer's song
 * list.
 */
package com.iflytek.kmusic.sdk.search;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.SingerSongListActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.module.Router;
import com.iflytek.ui.list.RefreshListFragment;
import com.iflytek.view.ViewHelper2;

public final class SingerResultFragment extends RefreshListFragment {

    /**
     * Both fields are set in search and read by every page request, so later pages use the same
     * query as the first one.
     */
    private boolean exact;
    private String keyword;

    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_user};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_user;
    }

    @Override
    public final void bindItem(@NonNull ViewHelper2 holder, int position, @NonNull Object item) {
        Singer singer = (Singer) item;
        holder.bindRoot().setBackgroundColor(Color.WHITE);
        holder.bindView(R.id.txt_user_title).setText(singer.name);
        holder.bindView(R.id.txt_user_desc).setVisibility(View.GONE);
        SdkViewHelper.loadHeaderImage((ImageView) holder.findView(R.id.img_user_poster), singer.poster);
        // The route to SingerSongListActivity carries only the singer's name, under "name".
        holder.bindRoot().setOnClickAction(SingerSongListCallback.create(Router.build(SingerSongListActivity.class).putExtra("name", singer.name)));
    }

    final void search(String keyword, boolean exact) {
        // If runWhenViewReady returns true, this call stops and the search is left to the
        // runnable. Otherwise the query is stored, the old rows are cleared and a refresh starts.
        if (!runWhenViewReady(SearchRunnable.create(this, keyword, exact))) {
            this.keyword = keyword;
            this.exact = exact;
            clearItems();
            getRefreshLayout().autoRefresh();
        }
    }

    @Override
    public final void loadPage(int offset) {
        new API.SearchSinger(keyword, offset, exact).setCallback(SingerListCallback.create(this)).execute();
    }

    @Override
    public final void loadMorePage(int offset) {
        new API.SearchSinger(keyword, offset, exact).setCallback(SingerPageCallback.create(this)).execute();
    }
}
