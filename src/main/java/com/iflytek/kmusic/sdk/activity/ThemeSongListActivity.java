/*
 * Shows the songs of one song list, chosen by the themeId route parameter, under a header that
 * describes the list. onCreate inflates and adds the header, then hands control to a reload action
 * once the views are laid out. List pages come from SearchSongBySongList with the same themeId,
 * and GetThemeDetail supplies the title and header. The static helpers take the activity
 * explicitly: page results go to onDataLoaded, and the detail result fills the header.
 */
package com.iflytek.kmusic.sdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.utils.AppUtils2;
import com.iflytek.view.ViewHelper2;

import java.util.List;

@Router.Route(name = "theme")
public final class ThemeSongListActivity extends AbsRecyclerActivity {
    /**
     * Injected by Router. Every request here sends it as is, with no empty check.
     */
    @Router.Param(name = "themeId") String themeId;
    /**
     * 头部View的构造器与View容器
     */
    final ViewHelper2 headerBuilder = new ViewHelper2();

    /**
     * onThemeDetailResult reads header views that exist only after onCreate inflates
     * headerBuilder, so this request must not be made earlier.
     */
    static void loadThemeDetail(ThemeSongListActivity activity) {
        API.GetThemeDetail request = new API.GetThemeDetail(activity.themeId);
        request.setCallback(ThemeSongListRetryCallback.create(activity));
        request.execute();
    }

    /**
     * Page and more-page results are handled alike: the body goes to onDataLoaded as a raw List,
     * including null.
     */
    static void onPageResult(ThemeSongListActivity activity, IChangAPI.Response2 response) {
        activity.onDataLoaded((List) response.body);
    }

    static void onMoreResult(ThemeSongListActivity activity, IChangAPI.Response2 response) {
        activity.onDataLoaded((List) response.body);
    }

    /**
     * A null body closes the screen. Otherwise the title becomes the list name and the poster is
     * always loaded. tv_name shows the description only for an OFFICIAL list with a non-empty desc
     * and is hidden in every other case. theme.type must not be null, because a switch on a null
     * enum throws NullPointerException.
     */
    static void onThemeDetailResult(ThemeSongListActivity activity, IChangAPI.Response2 response) {
        if (response.body != null) {
            SongListTheme theme = (SongListTheme) response.body;
            activity.getTitleBar().setTitle(theme.name);
            ImageView imgPoster = (ImageView) activity.headerBuilder.findView(R.id.iv_pic);
            TextView txtName = (TextView) activity.headerBuilder.findView(R.id.tv_name);
            switch (theme.type) {
                case CATEGORY:
                    SdkViewHelper.loadPosterImage(imgPoster, theme.poster);
                    txtName.setVisibility(View.GONE);
                    break;
                case OFFICIAL:
                    SdkViewHelper.loadPosterImage(imgPoster, theme.poster);
                    // 官方歌单有描述时显示描述
                    if (!AppUtils2.isEmpty(theme.desc)) {
                        txtName.setVisibility(View.VISIBLE);
                        txtName.setText(theme.desc);
                        break;
                    }
                    txtName.setVisibility(View.GONE);
                    break;
                default:
                    SdkViewHelper.loadPosterImage(imgPoster, theme.poster);
                    txtName.setVisibility(View.GONE);
                    break;
            }
        } else {
            activity.finish();
        }
    }

    public
    @Override
    final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_song};
    }

    public
    @Override
    final int getItemLayoutId() {
        return R.layout.ksdk_item_song;
    }

    /**
     * loadMorePage builds the same request and differs only in the callback attached.
     */
    @Override
    public final void loadPage(int loadPage) {
        API.SearchSongBySongList request
                = new API.SearchSongBySongList(loadPage, themeId);
        request.setCallback(ThemeSongListResponseCallback.create(this));
        request.execute();
    }

    public
    @Override
    final void bindItem(@NonNull ViewHelper2 viewBuilder, int position, @NonNull Object item) {
        Song song = (Song) item;

        // 设置样式
        viewBuilder.bindRoot().setBackgroundColor(Color.WHITE);
        // 显示按钮，不显示图片
        viewBuilder.bindView(R.id.btn_song_func).setVisibility(View.VISIBLE);
        viewBuilder.bindView(R.id.img_song_poster).setVisibility(View.GONE);
        // 显示歌曲数据
        SdkViewHelper.bindSongItem(viewBuilder, song);
    }

    @Override
    public final void loadMorePage(int loadPage) {
        API.SearchSongBySongList request
                = new API.SearchSongBySongList(loadPage, themeId);
        request.setCallback(ThemeSongListErrorCallback.create(this));
        request.execute();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 标题栏
        getTitleBar().setMenuIcon(R.mipmap.ksdk_ic_search)
            .setMenuClickListener(ModuleStartCallback.create(Router.build(SearchCenterActivity.class)));

        // 头视图
        headerBuilder.inflate(R.layout.ksdk_item_theme);
        // 隐藏描述
        headerBuilder.bindView(R.id.tv_desc).setVisibility(View.GONE);
        // The header is added before the reload action is registered, so its views exist by the
        // time a reply updates them. tv_desc stays hidden because the description, when shown,
        // goes into tv_name.
        addHeader(headerBuilder.getView());

        // 绑定数据
        viewFinder.whenLaidOut(ThemeSongListReloadAction.create(this));
    }
}
