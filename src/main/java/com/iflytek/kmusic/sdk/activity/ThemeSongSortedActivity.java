/*
 * Lists category song lists in a three-column grid. Each cell shows a poster and a name and, when
 * tapped, opens ThemeSongListActivity for that list's uuid. First and later pages both come from
 * GetSongList filtered to CATEGORY. Every returned item is retagged CATEGORY before the page is
 * handed to onDataLoaded.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.kmusic.sdk.view.GridDividerDecoration;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.utils.AppUtils2;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 分类歌单列表页面
 */

public final class ThemeSongSortedActivity extends AbsRecyclerActivity {

    /**
     * Each item is set to CATEGORY whatever the server sent, so every element must be a
     * SongListTheme. A null or empty body skips the loop and still reaches onDataLoaded.
     */
    static void onPageResult(ThemeSongSortedActivity activity, IChangAPI.Response2 response) {
        // 统一标记为分类歌单
        if (!AppUtils2.isEmpty(response.body)) {
            for (Object theme : (List) response.body) {
                ((SongListTheme) theme).type = SongListTheme.Type.CATEGORY;
            }
        }
        activity.onDataLoaded((List) response.body);
    }

    /**
     * Applies the same retagging as onPageResult to each later page.
     */
    static void onMoreResult(ThemeSongSortedActivity activity, IChangAPI.Response2 response) {
        if (!AppUtils2.isEmpty(response.body)) {
            for (Object theme : (List) response.body) {
                ((SongListTheme) theme).type = SongListTheme.Type.CATEGORY;
            }
        }
        activity.onDataLoaded((List) response.body);
    }

    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_theme_song_sorted};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_theme_song_sorted;
    }

    @Override
    public final void loadPage(int loadPage) {
        API.GetSongList request = new API.GetSongList(loadPage, SongListTheme.Type.CATEGORY);
        request.setCallback(SortedSongListResponseCallback.create(this));
        request.execute();
    }

    /**
     * The header and footer counts are passed to the divider as plain values read now, so later
     * header changes do not reach the decoration.
     */
    @Override
    public final void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // 每栏
        int dividerHeight = (int) getResources().getDimension(R.dimen.ksdk_basic_grid_divider_height);
        recyclerView.addItemDecoration(new GridDividerDecoration(dividerHeight,
            getAdapter().getHeaderCount(), getAdapter().getFooterCount(), true));
        recyclerView.setHasFixedSize(false);
    }


    /**
     * The bound method reference evaluates Router.build(...).param(...) when the row is bound, not
     * when it is tapped, so each bind builds a route for that row's uuid.
     */
    @Override
    public final void bindItem(@NonNull ViewHelper2 viewBuilder, int position, @NonNull Object item) {
        SongListTheme songListTheme = (SongListTheme) item;
        // 绑定海报
        ImageView imgAlbumPoster = (ImageView) viewBuilder.findView(R.id.iv_pic);
        SdkViewHelper.loadPosterImage(imgAlbumPoster, songListTheme.poster);
        // 绑定名称
        viewBuilder.bindView(R.id.tv_name).setText(songListTheme.name);
        // 绑定行为
        viewBuilder.bindRoot().setOnClickAction(
            Router.build(ThemeSongListActivity.class).param("themeId", songListTheme.uuid)::navigate);
    }

    /**
     * Sends the same request as loadPage and differs only in the callback.
     */
    @Override
    public final void loadMorePage(int loadPage) {
        API.GetSongList request = new API.GetSongList(loadPage, SongListTheme.Type.CATEGORY);
        request.setCallback(SortedSongListErrorCallback.create(this));
        request.execute();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitleRes(R.string.ksdk_btn_select_category);
    }

}
