/*
 * Paged list of song search results. search records the query and exact-match flag, clears the
 * items and starts an auto refresh. loadPage and loadMorePage then send API.SearchSong for the
 * requested page with those stored values, and both callbacks hand the songs to onDataLoaded.
 */
package com.iflytek.kmusic.sdk.search;

import android.support.annotation.NonNull;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.ui.list.RefreshListFragment;
import com.iflytek.view.ViewHelper2;

/**
 * 歌曲搜索结果列表
 */
public final class SongSearchFragment extends RefreshListFragment {

    /**
     * Set only by search; both page loaders read it, so they use whatever query search last
     * stored.
     */
    private String query;
    private boolean exactMatch;

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_song};
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.ksdk_item_song;
    }

    @Override
    public void loadMorePage(int page) {
        new API.SearchSong(query, page, exactMatch)
                .setCallback(SongSearchListener.create(this))
                .execute();
    }

    @Override
    public void bindItem(@NonNull ViewHelper2 viewHelper, int position, @NonNull Object item) {
        // Every row gets an opaque white background and a visible function button before the song
        // data is bound.
        viewHelper.bindRoot().setBackgroundColor(0xFFFFFFFF);
        viewHelper.bindView(R.id.btn_song_func).setVisibility(View.VISIBLE);
        SdkViewHelper.bindSongItem(viewHelper, (Song) item);
    }

    void search(String keyword, boolean matchSingerAndName) {
        // When runWhenViewReady returns true nothing else runs now; the SongSearchTask holds the
        // arguments, so running it calls search again with them. Otherwise the new values are
        // stored, old items cleared and a refresh started.
        if (!runWhenViewReady(SongSearchTask.create(this, keyword, matchSingerAndName))) {
            query = keyword;
            exactMatch = matchSingerAndName;
            clearItems();
            getRefreshLayout().autoRefresh();
        }
    }

    @Override
    public void loadPage(int page) {
        new API.SearchSong(query, page, exactMatch)
                .setCallback(SongSearchRefreshListener.create(this))
                .execute();
    }
}
