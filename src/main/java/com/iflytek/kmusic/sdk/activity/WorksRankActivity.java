/*
 * Shows a ranking of works, chosen by the type route parameter, in a three-column grid with the
 * route's title in the title bar. First and later pages both request GetRankWorksList with that
 * type. Each cell shows the poster, the name, and the nickname with gender. A tap builds a click
 * action for that row's Works, which leads to onWorksClick setting the play list and opening the
 * player.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.HomeRankModule;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.kmusic.sdk.view.GridDividerDecoration;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.utils.DensityUtils;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 作品排行界面
 */
@Router.Route(name = "worksRank")
public final class WorksRankActivity extends AbsRecyclerActivity {

    /**
     * Injected by Router. type is set on every page request, and title goes to the title bar.
     */
    @Router.Param(name = "type") private HomeRankModule.Type type;
    @Router.Param(name = "title") private String title;

    /**
     * The unchecked double cast means every element returned by getAdapter().ibb() must be a
     * Works. The player then opens at the tapped work's uuid.
     */
    static void onWorksClick(WorksRankActivity activity, Works works) {
        // 以当前列表作为播放列表
        PlayList.INSTANCE.set((List<Works>) (List) activity.getAdapter().ibb());
        SdkViewHelper.openWorksPlayer(works.uuid);
    }

    /**
     * First and later pages alike pass the raw body to onDataLoaded.
     */
    static void onPageResult(WorksRankActivity activity, IChangAPI.Response2 response) {
        activity.onDataLoaded((List) response.body);
    }

    static void onMoreResult(WorksRankActivity activity, IChangAPI.Response2 response) {
        activity.onDataLoaded((List) response.body);
    }

    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_work};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_work;
    }

    /**
     * loadMorePage sets the same type and differs only in the callback.
     */
    @Override
    public final void loadPage(int loadPage) {
        API.GetRankWorksList request = new API.GetRankWorksList(loadPage);
        request.setType(type);
        request.setCallback(WorksRankResponseCallback.create(this));
        request.execute();
    }

    /**
     * The divider gets header and footer counts as values read now. The grid also gets 4 dp of
     * padding, converted to pixels for the screen density, on the left and right only.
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
        // 内边距
        int mediumPadding = DensityUtils.dpToPx(recyclerView.getContext(), 4.0F);
        recyclerView.setPadding(mediumPadding, 0, mediumPadding, 0);
    }

    /**
     * The click action is built on each bind from this row's Works.
     */
    @Override
    public final void bindItem(@NonNull ViewHelper2 viewBuilder, int position, @NonNull Object item) {
        Works works = (Works) item;
        // 绑定海报
        ImageView imgAlbumPoster = (ImageView) viewBuilder.findView(R.id.img_poster);
        SdkViewHelper.loadPosterImage(imgAlbumPoster, works.getPoster());
        // 绑定名称
        viewBuilder.bindView(R.id.txt_text0).setText(works.name);
        // 绑定昵称与性别
        SdkViewHelper.bindGender((TextView) viewBuilder.findView(R.id.txt_text1), works.nickname, works.gender);
        // 绑定行为
        viewBuilder.bindRoot().setOnClickAction(WorksRankOpenAction.create(this, works));
    }

    @Override
    public final void loadMorePage(int loadPage) {
        API.GetRankWorksList request = new API.GetRankWorksList(loadPage);
        request.setType(type);
        request.setCallback(WorksRankErrorCallback.create(this));
        request.execute();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(title);
    }

}
