/*
 * Lists one singer's songs under a draggable header that shows the singer name and poster. The
 * singer name comes from the router "name" parameter, and pages are fetched through
 * API.SearchSongAll. loadPage and loadMorePage send the same request with different callback
 * wrappers, and the handlers for both pass the response body to onDataLoaded. onCreate builds the
 * header and schedules a one-shot TaskScheduler task built from this activity for the header data.
 * It then ties the header view to list scrolling and pull-to-refresh.
 */
package com.iflytek.kmusic.sdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.kmusic.sdk.module.SingerRepository;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.callbacks.ViewHeightAdjuster;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.view.ViewHelper2;

import java.util.List;

@Router.Route(value = "singerSongList")
public final class SingerSongListActivity extends AbsRecyclerActivity {
    @Router.Param(value = "name")
    String singerName;
    /**
     * Holder for the draggable header. It is inflated in onCreate before the one-shot task is
     * scheduled, so the header image views are in place when setupList looks them up.
     */
    final ViewHelper2 headerHolder = new ViewHelper2();

    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_song};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_song;
    }

    @Override
    public final void loadPage(int page) {
        new API.SearchSongAll(singerName, page)
                .setCallback(SingerSongListLoadHandler.create(this)).execute();
    }

    final void handleLoadResult(IChangAPI.Response2 response) {
        onDataLoaded((List) response.body);
    }

    final void handleErrorResult(IChangAPI.Response2 response) {
        onDataLoaded((List) response.body);
    }

    /**
     * Each row is drawn on white with the function button shown and the poster hidden, then
     * SdkViewHelper fills in the song fields from the item, which is cast to Song.
     */
    @Override
    public final void bindItem(@NonNull ViewHelper2 holder, int index, @NonNull Object item) {
        holder.bindRoot().setBackgroundColor(Color.WHITE);
        holder.bindView(R.id.btn_song_func).setVisibility(View.VISIBLE);
        holder.bindView(R.id.img_song_poster).setVisibility(View.GONE);
        SdkViewHelper.bindSongItem(holder, (Song) item);
    }

    @Override
    public final void loadMorePage(int page) {
        new API.SearchSongAll(singerName, page)
                .setCallback(SingerSongListErrorHandler.create(this)).execute();
    }

    /**
     * Looks up the stored Singer for the current singer name in SingerRepository.
     */
    final Singer loadCachedSongs() {
        return SingerRepository.INSTANCE.query(singerName);
    }

    /**
     * With a null singer the header keeps its inflated images. Otherwise the same poster feeds
     * both the header image and the draggable background image.
     */
    final void setupList(Singer singer) {
        if (singer != null) {
            SdkViewHelper.loadHeaderImage((ImageView) headerHolder.findView(R.id.img_header), singer.poster);
            SdkViewHelper.loadBackgroundImage((ImageView) headerHolder.findView(R.id.img_draggable), singer.poster);
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        clearBodyBelowRule();
        // The title bar background is made fully transparent over the header, and its search icon
        // opens SearchCenterActivity.
        getTitleBar().setBackgroundAlpha(0.0F)
                .setMenuIcon(R.mipmap.ksdk_ic_search)
                .setMenuClickListener(Router.build(SearchCenterActivity.class)::navigate);
        headerHolder.inflate(R.layout.ksdk_view_draggable_header);
        addHeader(headerHolder.getView());
        headerHolder.bindView(R.id.txt_user_name).setText(singerName);
        TaskScheduler.INSTANCE.once(SingerSongListDataSupplier.create(this), SingerSongListCallback.create(this));
        // The recycler view is looked up after addHeader, and its offset is adjusted against the
        // header's group_draggable view. The height of that same view then follows refresh drags
        // through ViewHeightAdjuster.
        RecyclerView recyclerView = (RecyclerView) viewFinder.findView(R.id.basic_recycler);
        View headerView = headerHolder.findView(R.id.group_draggable);
        SdkViewHelper.adjustHeaderOffset(recyclerView, headerView);
        getRefreshLayout().setOnRefreshScollListener(new ViewHeightAdjuster(headerView));
        recyclerView.addOnScrollListener(new SingerSongListProgressListener(this));
        // This callback is deferred until the views are laid out, when their sizes are known.
        viewFinder.whenLaidOut(SingerSongListRefreshCallback.create(this));
    }
}
