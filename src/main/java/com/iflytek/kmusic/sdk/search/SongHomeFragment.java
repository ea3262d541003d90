/*
 * Sets up the song home screen: a song list whose header carries a two-column theme grid,
 * recommend and news tabs over a slider, and buttons that open other screens. initViews wires
 * everything, creates a SongListPresenter over the list adapter, then loads the theme lists and
 * refreshes the songs. The presenter drives the view back through the SongListCallback methods
 * here, while the tab, load-more and retry listeners reach it through the package-private
 * presenter field. onDestroyView cancels the presenter's work.
 */
package com.iflytek.kmusic.sdk.search;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.b.a.a.a.a_2;
import com.b.a.a.a.g;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.SingerSelectActivity;
import com.iflytek.kmusic.sdk.activity.ThemeListActivity;
import com.iflytek.kmusic.sdk.activity.ThemeSongSortedActivity;
import com.iflytek.kmusic.sdk.activity.recorder.SimpleSingActivity;
import com.iflytek.kmusic.sdk.comment.callback.SongListPresenter;
import com.iflytek.kmusic.sdk.community.SongListView.SongListCallback;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.module.Router;
import com.iflytek.ui.refreshable.BaseRefreshFragment;
import com.iflytek.ui.refreshable.EmptyViewAdapter;
import com.iflytek.ui.view.TipsView;
import com.iflytek.ui.view.refresh.RefreshFrameLayout;
import com.iflytek.view.DividerItemDecoration;
import com.iflytek.view.SliderContainer;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 演唱页面
 */
public final class SongHomeFragment extends BaseRefreshFragment<Song>
        implements SongListCallback {

    /**
     * Assigned in initViews and read by the tab, load-more and retry listeners, so it stays null
     * until initViews has run.
     */
    SongListPresenter presenter;

    @Override
    protected void initViews() {
        // The adapter must be set before getAdapter is used further down.
        setAdapter(new SongItemBinder(this, R.layout.ksdk_item_song));
        setRefreshLayout((RefreshFrameLayout) viewFinder.findView(R.id.basic_refresh));
        setTipsView(new TipsView(getContext()));
        // Pull-to-refresh is switched off; loading starts from initViews, the retry tip and
        // load-more instead.
        getRefreshLayout().setEnabled(false);

        final EmptyViewAdapter<Song, g> adapter = getAdapter();
        // The header layout is inflated on its own; its view is passed to the list adapter further
        // down.
        final ViewHelper2 headerHelper = new ViewHelper2().inflate(R.layout.ksdk_view_select_song_hedaer);

        // theme grid in the header
        RecyclerView recyclerView = (RecyclerView) headerHelper.findView(R.id.theme_recyclerView);
        // Two columns of themes; the SongListThemeBinder set just below is the adapter that
        // showSongListThemes later fills.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new SongListThemeBinder(this, R.layout.ksdk_item_theme));

        // The same slider goes to both tab listeners, so either tab click moves it to the tapped
        // view.
        SliderContainer container = (SliderContainer) headerHelper.findView(R.id.slider);
        container.setSliderResource(R.drawable.ksdk_bg_slider);
        headerHelper.bindView(R.id.rb_recommend).setOnClick(
                ThemeSelectClickListener.create(this, container));
        headerHelper.bindView(R.id.rb_news).setOnClick(
                NewsSelectClickListener.create(this, container));
        // handle other functions
        headerHelper.bindView(R.id.btn_new_accompany)
                .setOnClick(HideViewClickListener.getInstance());
        headerHelper.bindView(R.id.btn_select_singer)
                .setOnClickAction(SingerSelectStarter.create(Router.build(SingerSelectActivity.class)));
        headerHelper.bindView(R.id.btn_select_category)
                .setOnClickAction(ThemeCategoryStarter.create(Router.build(ThemeSongSortedActivity.class)));
        headerHelper.bindView(R.id.btn_join_chorus)
                .setOnClickAction(ChorusJoinAction.getInstance());
        headerHelper.bindView(R.id.btn_simple_sing)
                .setOnClickAction(SimpleSingStarter.create(Router.build(SimpleSingActivity.class)));
        headerHelper.bindView(R.id.btn_more_theme)
                .setOnClickAction(ThemeListStarter.create(Router.build(ThemeListActivity.class)));

        // After 5000 ms the new accompaniment button is hidden even if never tapped; a tap before
        // then hides it at once through HideViewClickListener.
        headerHelper.postDelayed(HideTipsTask.create(headerHelper), 5000L);
        adapter.ia(headerHelper.getView());
        // The tips view serves as the list's empty view, and showLoading and clearSongLists change
        // its state.
        getAdapter().setEmptyView(getTipsView());
        presenter = new SongListPresenter(this, getAdapter(), this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The local variable is reused: from here it points to the main song list, not the theme
        // grid.
        recyclerView = (RecyclerView) viewFinder.findView(R.id.basic_recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(R.drawable.ksdk_basic_divider_holo_dark)
                .setThinDivider());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(getAdapter());

        // The load-more listener is hooked to basic_recycler set up above.
        getAdapter().ia(SongHomeLoadMoreListener.create(this),
                recyclerView);

        // A retry tap on the tips view calls presenter.refresh through SongHomeRetryListener.
        getTipsView().bind(SongHomeRetryListener.create(this), null);
        // Theme lists are requested first, then the song list is refreshed.
        presenter.loadSongLists();
        presenter.refresh();
    }

    @Override
    public void showLoading() {
        showTips(TipsView.State.LOADING);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ksdk_basic_view_simple_refresh_list;
    }

    /**
     * Looks up the theme grid by id and passes the themes to the adapter that initViews set on it.
     */
    @Override
    public void showSongListThemes(List<SongListTheme> songListThemes) {
        ((a_2) viewFinder.findRecyclerView(R.id.theme_recyclerView).getAdapter()).ia(songListThemes);
    }

    @Override
    public void clearSongLists() {
        // Only the tips view is hidden here; the list adapter is not touched in this method.
        showTips(TipsView.State.HIDING);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Outstanding presenter work is cancelled once the view has been torn down.
        presenter.cancelAll();
    }
}
