/*
 * Pages through song-list themes from API.GetSongList, using the same callback type for the first
 * page and for later pages. handleResponse tags every returned theme as OFFICIAL before handing
 * the body to onDataLoaded. Each row shows the theme's poster, name and description, and tapping
 * it opens ThemeSongListActivity with the theme's uuid as "themeId".
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.AppUtils2;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 歌单列表（主题）
 */

public final class ThemeListActivity extends AbsRecyclerActivity {
    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_theme};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_theme;
    }

    @Override
    public final void loadPage(int page) {
        new API.GetSongList(page).setCallback(ThemeListResponseCallback.create(this)).execute();
    }


    /**
     * When AppUtils2.isEmpty reports the body empty, tagging is skipped but the body is still
     * passed to onDataLoaded.
     */
    static void handleResponse(ThemeListActivity activity, IChangAPI.Response2 response) {
        if (!AppUtils2.isEmpty(response.body)) {
            for (Object theme : (List) response.body) {
                ((SongListTheme) theme).type = SongListTheme.Type.OFFICIAL;
            }
        }
        activity.onDataLoaded((List) response.body);
    }

    @Override
    public final void bindItem(@NonNull ViewHelper2 holder, int index, @NonNull Object item) {
        SongListTheme theme = (SongListTheme) item;
        SdkViewHelper.loadPosterImage(((ImageView) holder.findView(R.id.iv_pic)), theme.poster);
        holder.bindView(R.id.tv_name).setText(theme.name);
        holder.bindView(R.id.tv_desc).setText(theme.desc);
        // The route is built at bind time, so each row carries its own theme id.
        holder.bindRoot().setOnClickAction(Router.build(ThemeSongListActivity.class).with("themeId", theme.uuid)::navigate);
    }

    @Override
    public final void loadMorePage(int page) {
        new API.GetSongList(page).setCallback(ThemeListResponseCallback.create(this)).execute();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getTitleBar().setTitleRes(R.string.ksdk_txt_song_list1)
                .setMenuIcon(R.mipmap.ksdk_ic_search)
                .setMenuClickListener(Router.build(SearchCenterActivity.class)::navigate);
    }
}
