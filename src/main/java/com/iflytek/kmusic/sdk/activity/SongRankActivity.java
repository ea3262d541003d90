/*
 * Shows the ranking of works recorded for one song, paged through API.ListMVBySong. The song comes
 * from the router "songId" parameter, and a header row for the song itself is filled from
 * API.GetSongDetail. Both paging paths pass the response body to onDataLoaded. Tapping a ranked
 * entry installs the adapter's items as the play list and opens the works player at that entry. A
 * missing song detail closes the screen.
 */
package com.iflytek.kmusic.sdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.utils.ToastUtils;
import com.iflytek.view.ViewHelper2;

import java.util.List;

@Router.Route(value = "songRank")
public final class SongRankActivity extends AbsRecyclerActivity {

    @Router.Param(value = "songId")
    private String songId;

    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_songrank};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_songrank;
    }

    @Override
    public final void loadPage(int page) {
        new API.ListMVBySong(songId, page).setCallback(SongRankErrorHandler.create(this)).execute();
    }

    final void handleErrorResult(IChangAPI.Response2 response) {
        onDataLoaded((List) response.body);
    }

    final void handleRetryResult(IChangAPI.Response2 response) {
        onDataLoaded((List) response.body);
    }


    @Override
    public final void bindItem(@NonNull ViewHelper2 holder, int index, @NonNull Object item) {

        Works works = (Works) item;
        // Rank is one-based. Index 0 is rank 1 and shows the first rank image; index 3 is rank 4,
        // the first row drawn as the plain text "4".
        int rank = index + 1;

        // Visibility of both the rank image and the rank text is set on every bind, so a row drawn
        // first as a top-three row still shows correctly when later bound as a text row.
        if (rank < 4) {
            holder.bindView(R.id.txt_rank).setVisibility(View.GONE);
            holder.bindView(R.id.img_rank).setVisibility(View.VISIBLE)
                    .setImageRes(rank == 1 ? R.mipmap.ksdk_ic_rank1 :
                            rank == 2 ? R.mipmap.ksdk_ic_rank2 :
                                    rank == 3 ? R.mipmap.ksdk_ic_rank3 : 0);
        } else {
            holder.bindView(R.id.img_rank).setVisibility(View.GONE);
            holder.bindView(R.id.txt_rank).setVisibility(View.VISIBLE).setText(String.valueOf(rank));
        }

        SdkViewHelper.loadHeaderImage((ImageView) holder.findView(R.id.img_user_poster), works.getHeader());
        holder.bindView(R.id.txt_user_title).setText(works.nickname);
        // The play count goes through SdkViewHelper.formatCount before it is put into the
        // ksdk_txt_count_play string.
        holder.bindView(R.id.txt_user_desc).setText(getString(R.string.ksdk_txt_count_play, SdkViewHelper.formatCount(works.playCount)));
        holder.bindRoot().setOnClickAction(SongRankPlayCallback.create(this, works));

    }

    final void startMusicPlay(Works works) {
        // The adapter's ibb() result is cast to a Works list and set as the play list before the
        // player is opened at this works' uuid.
        PlayList.INSTANCE.set((List<Works>) (List) getAdapter().ibb());
        SdkViewHelper.openWorksPlayer(works.uuid);
    }

    @Override
    public final void loadMorePage(int page) {
        new API.ListMVBySong(songId, page).setCallback(SongRankRetryHandler.create(this)).execute();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getTitleBar().setTitleRes(R.string.ksdk_txt_songrank_title)
                .setMenuIcon(R.mipmap.ksdk_ic_search)
                .setMenuClickListener(Router.build(SearchCenterActivity.class)::navigate);
        // The header reuses the song row layout with the same styling as SingerSongListActivity's
        // rows. It is added to the list right away, and its content is bound later when the detail
        // request answers.
        ViewHelper2 holder = new ViewHelper2().inflate(R.layout.ksdk_item_song);
        holder.bindRoot().setBackgroundColor(Color.WHITE);
        holder.bindView(R.id.btn_song_func).setVisibility(View.VISIBLE);
        new API.GetSongDetail(songId).setCallback(SongRankLoadHandler.create(this, holder)).execute();
        addHeader(holder.getView());
    }

    /**
     * Any null body finishes the screen, whatever the status; only status -201 shows a hint first.
     */
    final void handleLoadResult(ViewHelper2 holder, IChangAPI.Response2 response) {
        if (response.body != null) {
            SdkViewHelper.bindSongItem(holder, (Song) response.body);
        } else {
            // 歌曲已下线时提示，随后关闭页面
            if (-201 == response.status) {
                ToastUtils.showText(R.string.ksdk_hint_song_offline);
            }
            finish();
        }
    }
}
