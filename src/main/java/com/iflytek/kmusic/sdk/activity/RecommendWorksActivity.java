/*
 * Shows a titled, paged grid of recommended works and plays one when it is tapped. Pages come from
 * GetRecommendWorksList, and loadPage and loadMorePage both pass the response body straight to
 * onItemsLoaded as a raw list. setupRecyclerView lays the items out in three columns with dividers
 * and side padding. bindItem fills each cell and, on click, queues every loaded works before
 * opening the player at the clicked one.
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
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.view.GridDividerDecoration;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.utils.DensityUtils;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 推荐作品列表
 */
@Router.Route(
        name = "recommendWorks"
)
public final class RecommendWorksActivity extends AbsRecyclerActivity {
    /**
     * Bound to the route parameter named title and shown in the title bar by onCreate.
     */
    @Router.Param(name = "title")
    private String title;

    @Override
    public final int[] getLayoutIds() {
        return new int[]{
                R.layout.ksdk_item_work,
        };
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_work;
    }

    @Override
    public final void loadPage(int index) {
        new API.GetRecommendWorksList(
                index
        ).setCallback(
                response -> onItemsLoaded((List) response.body)
        ).execute();
    }

    @Override
    public final void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        // layout
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // decoration
        int height = (int) getResources().getDimension(R.dimen.ksdk_basic_grid_divider_height);
        // The header and footer counts are ints read once here, so the decoration gets the counts
        // the adapter has at setup time.
        RecyclerView.ItemDecoration decoration = new GridDividerDecoration(
                height,
                getAdapter().getHeaderCount(),
                getAdapter().getFooterCount(),
                true
        );
        recyclerView.addItemDecoration(decoration);

        recyclerView.setHasFixedSize(false);

        // padding
        int padding = DensityUtils.dpToPx(recyclerView.getContext(), 4.0F);
        // 4 dp of padding on the left and right only, converted to pixels for this screen; top and
        // bottom stay 0.
        recyclerView.setPadding(
                padding,
                0,
                padding,
                0
        );
    }

    @Override
    public final void bindItem(@NonNull ViewHelper2 viewHelper, int position, @NonNull Object item) {
        Works works = (Works) item;
        SdkViewHelper.loadPosterImage((ImageView) viewHelper.findView(R.id.img_poster), works.getPoster());
        viewHelper.bindView(R.id.txt_text0).setText(works.name);
        SdkViewHelper.bindGender((TextView) viewHelper.findView(R.id.txt_text1), (works.nickname), works.gender);
        // The list is read when the cell is clicked, not when it is bound, so it covers every page
        // loaded so far. It is cast through a raw List, so every item is taken to be Works.
        viewHelper.bindRoot().setOnClickAction(() -> {
            // queue the whole list, then play the clicked works
            PlayList.INSTANCE.set((List<Works>) (List) getAdapter().ibb());
            SdkViewHelper.openWorksPlayer(works.uuid);
        });
    }

    @Override
    public final void loadMorePage(int beginId) {
        // The same request as loadPage, with beginId in the index position.
        new API.GetRecommendWorksList(
                beginId
        ).setCallback(
                response -> onItemsLoaded((List) response.body)
        ).execute();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(title);
    }
}
