/*
 * Runs a two-tab song screen: one tab pages through recommended songs and the other through the
 * songs of the latest song list. The shared pager holds the page number; refresh resets it to 1
 * and loadMore raises it before loading. Switching tabs cancels the other tab's request, hands the
 * adapter an empty list and loads page 1. The news tab first needs the latest song list uuid,
 * which is cached in songListUuids so later loads can search directly.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.b.a.a.a.g;
import com.iflytek.kmusic.sdk.community.SongListView;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.net.ApiTask;
import com.iflytek.ui.refreshable.BaseRefreshFragment;
import com.iflytek.ui.refreshable.EmptyViewAdapter;
import com.iflytek.ui.view.TipsView;
import com.iflytek.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public final class SongListPresenter extends SongListView.SongListViewBase {
    /**
     * Stays null until the latest song list is known; once it is set, loadNews searches that list
     * directly.
     */
    String[] songListUuids = null;
    SongListView.SongListCallback view;
    private EmptyViewAdapter<Song, g> adapter;
    /**
     * Its page field is the one page counter shared by both tabs.
     */
    private BaseRefreshFragment pager;


    private int tab;
    /**
     * The running requests are kept so that a tab switch can cancel them.
     */
    private ApiTask recommendRequest;
    private ApiTask newsRequest;


    public SongListPresenter(SongListView.SongListCallback view, EmptyViewAdapter<Song, g> pagerAdapter, BaseRefreshFragment pager) {
        this.tab = SongListPresenter.SongListTab.RECOMMEND;
        this.view = view;
        this.adapter = pagerAdapter;
        this.pager = pager;
    }

    static void onSearchResult(SongListPresenter presenter, int page, IChangAPI.Response2 response) {
        // isFirstPage and handleResult are static helpers inherited from RefreshHelper through
        // SongListViewBase.
        if (isFirstPage(page)) {
            presenter.view.clearSongLists();
        }

        handleResult(presenter.view, (List) response.body, page, response.isNotFound());
    }

    // Remembers the latest song list and loads its songs; shows an error tip if it could not be fetched
    static void onLatestThemeResult(SongListPresenter presenter, int page, IChangAPI.Response2 response) {
        // Caching the single uuid lets later news loads skip this lookup. Loading restarts at page
        // 1 whatever page was asked for.
        if (response.body != null) {
            presenter.songListUuids = new String[]{((SongListTheme) response.body).uuid};
            presenter.loadNews(1);
        } else {
            if (isFirstPage(page)) {
                presenter.view.clearSongLists();
            }
            // The tip depends on connectivity: with no network the no-wifi tip is shown, otherwise
            // a request error.
            if (AppUtils2.isNetworkAvailable(AppUtils2.getApplication())) {
                presenter.view.showTips(TipsView.State.REQUEST_ERROR);
            } else {
                presenter.view.showTips(TipsView.State.NO_WIFI);
            }
        }
    }

    public final void loadSongLists() {
        // Fetches song list themes with fixed arguments 1 and 4; TopSongListsCallback shows the
        // reply.
        new API.GetSongList(1, 4).setCallback(
                TopSongListsCallback.create(this)
        ).execute();
    }

    /**
     * The loading indicator appears only for page 1, so later pages load under the visible list.
     */
    private void loadRecommend(int page) {
        if (isFirstPage(page)) {
            view.showLoading();
        }


        this.recommendRequest = new API.ListRecommendSong(page).setCallback(
                SongListPageCallback.create(this, page)
        ).execute();
    }

    final void loadNews(final int page) {
        if (isFirstPage(page)) {
            view.showLoading();
        }
        // Without a cached uuid, the latest song list is requested instead of songs, and the page
        // is passed on to that request's callback.
        if (this.songListUuids != null) {
            if(isFirstPage(page)){
                view.showLoading();
            }

            this.newsRequest = new API.SearchSongBySongList(page, this.songListUuids, "latest").setCallback(
                    ReplyResultCallback.create(this, page)
            ).execute();
        } else {
            this.newsRequest = new API.GetLatestSongList().setCallback(
                    CommentResultCallback.create(this, page)
            ).execute();
        }
    }

    public final void switchToRecommend() {
        // Nothing happens when this tab is already active, so the list is not reloaded.
        if (this.tab != SongListPresenter.SongListTab.RECOMMEND) {
            this.tab = SongListPresenter.SongListTab.RECOMMEND;
            this.cancelNews();
            // A fresh empty list goes to the adapter before page 1 of the new tab loads.
            adapter.ia(new ArrayList<Song>());
            this.refreshRecommend();
        }
    }

    public final void switchToNews() {
        if (this.tab != SongListPresenter.SongListTab.NEWS) {
            this.tab = SongListPresenter.SongListTab.NEWS;
            this.cancelRecommend();
            adapter.ia(new ArrayList<Song>());
            this.refreshNews();
        }
    }

    public final void refresh() {
        // Any unknown tab value falls back to the recommend tab.
        switch (tab) {
            case SongListPresenter.SongListTab.NEWS:
                this.refreshNews();
                break;
            case SongListPresenter.SongListTab.RECOMMEND:
            default:
                this.refreshRecommend();
        }
    }

    public final void loadMore() {
        switch (tab) {
            case SongListPresenter.SongListTab.NEWS:
                // The counter is raised before the request: with page at 2, it becomes 3 and page
                // 3 is requested.
                pager.page += 1;
                this.loadNews(pager.page);
                break;
            case SongListPresenter.SongListTab.RECOMMEND:
            default:
                pager.page += 1;
                this.loadRecommend(pager.page);
        }
    }

    public final void cancelAll() {
        this.cancelRecommend();
        this.cancelNews();
    }

    private void refreshNews() {
        pager.page = 1;
        this.loadNews(pager.page);
    }

    private void refreshRecommend() {
        pager.page = 1;
        this.loadRecommend(pager.page);
    }

    private void cancelRecommend() {
        // The lists are cleared even if no request was ever started.
        view.clearSongLists();
        if (this.recommendRequest != null) {
            this.recommendRequest.cancel();
        }

    }

    private void cancelNews() {
        view.clearSongLists();
        if (this.newsRequest != null) {
            this.newsRequest.cancel();
        }

    }

    static final class SongListTab {
        public static final int RECOMMEND = 1;
        public static final int NEWS = 2;

        protected SongListTab() {
        }
    }
}
