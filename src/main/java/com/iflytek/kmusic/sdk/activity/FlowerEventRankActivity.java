/*
 * Lists, page by page, who sent flowers to the work named by the route parameter, and pins the
 * signed-in user's own rank and count above the list. The first page and later pages are requested
 * with different callbacks. The first-page path goes through onPageLoaded into onRankLoaded, which
 * fills the own-rank block and hands the entries to showList. Ranks 1 to 3 are drawn with medal
 * icons from getRankIconRes and all others as text, both in list rows and in the own-rank block.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.FlowerEvent;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.view.ViewHelper2;

import android.widget.ImageView;

/**
 * 鲜花排行
 */
public final class FlowerEventRankActivity extends AbsRecyclerActivity {
    /**
     * Work id sent with every rank request, bound from the route parameter "worksId".
     */
    @Router.Param(name = "worksId")
    private String workId;

    /**
     * Total flowers, bound from the route parameter "flower"; only a value above zero is put into
     * the title.
     */
    @Router.Param(name = "flower")
    private int flowerCount;

    @Override
    protected int getContentLayoutId() {
        return R.layout.ksdk_activity_flower_rank;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, flower 12 gives the rank2 title built with the formatted count, while 0 or
        // a negative value falls back to the plain title.
        getTitleBar().setTitle(flowerCount > 0 ?
                getString(R.string.ksdk_txt_flower_rank2, SdkViewHelper.formatCount(flowerCount)) :
                getString(R.string.ksdk_txt_flower_rank));
    }

    @Override
    public int[] getLayoutIds() {
        return new int[] { R.layout.ksdk_item_flower_event_list };
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.ksdk_item_flower_event_list;
    }

    @Override
    public void loadPage(final int pageNo) {
        new API.GetFlowerRankByUser(workId, pageNo)
                .setCallback(FlowerEventRankRefreshCallback.create(this))
                .execute();
    }

    final void onPageLoaded(IChangAPI.Response2 response) {
        onRankLoaded(response);
    }

    @Override
    public void bindItem(@NonNull final ViewHelper2 helper, final int position, @NonNull final Object data) {
        final FlowerEvent event = (FlowerEvent) data;

        // Rows come in rank order, so the zero-based position plus one is the rank: positions 0 to
        // 2 get an icon, and position 4 shows the text 5.
        final int rank = position + 1;
        if (rank < 4) {
            helper.bindView(R.id.txt_rank).setVisibility(View.GONE);
            helper.bindView(R.id.img_rank).setVisibility(View.VISIBLE)
                    .setImageRes(getRankIconRes(rank));
        } else {
            helper.bindView(R.id.img_rank).setVisibility(View.GONE);
            helper.bindView(R.id.txt_rank).setVisibility(View.VISIBLE)
                    .setText(String.valueOf(rank));
        }

        SdkViewHelper.loadHeaderImage((ImageView) helper.findView(R.id.img_user_poster), event.fromPoster);
        helper.bindView(R.id.txt_user_title)
                .setText(event.fromName);
        helper.bindView(R.id.txt_user_desc)
                .setVisibility(View.GONE);
        helper.bindView(R.id.txt_count_flower)
                .setText(SdkViewHelper.formatCount(event.flowerCount));

        // Tapping a row opens that sender's personal page, passing the sender's uid.
        helper.bindRoot().setOnClickAction(Router.build(PersonCenterActivity.class)
                .withParam("uid", event.fromUid)::forResult);
    }

    @Override
    public void loadMorePage(final int pageNo) {
        new API.GetFlowerRankByUser(workId, pageNo)
                .setCallback(FlowerEventRankResultCallback.create(this))
                .execute();
    }

    final void onRankLoaded(IChangAPI.Response2 response) {
        // A null body shows an empty list through showList(null) and leaves the own-rank block
        // untouched.
        if (response.body != null) {
            final int myRank = ((API.GetFlowerRankByUser.FlowerRankResult) response.body).rank;
            final int myCount = ((API.GetFlowerRankByUser.FlowerRankResult) response.body).count;
            // 未登录时隐藏自己的排名
            if (!UserSession.INSTANCE.isLogin()) {
                viewFinder.bindView(R.id.group_myself).setVisibility(View.GONE);
            } else {
                final User user = UserSession.INSTANCE.getUser();
                viewFinder.bindView(R.id.txt_user_title).setText(user.userName);
                viewFinder.bindView(R.id.txt_user_desc).setVisibility(View.GONE);
                viewFinder.bindView(R.id.txt_count_flower).setText(String.valueOf(myCount));
                SdkViewHelper.loadHeaderImage((ImageView) viewFinder.findView(R.id.img_user_poster), user.poster);
                // The own-rank block opens the personal page without any uid parameter.
                viewFinder.bindView(R.id.group_myself)
                        .setOnClickAction(Router.build(PersonCenterActivity.class)::forResult);
                // Only ranks 1 to 3 have icons; getRankIconRes returns 0 for any other value.
                if (myRank > 0 && myRank < 4) {
                    viewFinder.bindView(R.id.txt_rank).setVisibility(View.GONE);
                    viewFinder.bindView(R.id.img_rank).setVisibility(View.VISIBLE)
                            .setImageRes(getRankIconRes(myRank));
                } else {
                    viewFinder.bindView(R.id.img_rank).setVisibility(View.GONE);
                    viewFinder.bindView(R.id.txt_rank).setVisibility(View.VISIBLE)
                            .setText(myRank >= 0 && myRank <= 100 ? SdkViewHelper.formatCount(myRank) : "--");
                }
            }
            showList(((API.GetFlowerRankByUser.FlowerRankResult) response.body).list);
        } else {
            showList(null);
        }
    }

    // 根据排名取得对应的名次图标
    @DrawableRes
    static int getRankIconRes(final int rank) {
        switch (rank) {
            case 1:
                return R.mipmap.ksdk_ic_rank1;
            case 2:
                return R.mipmap.ksdk_ic_rank2;
            case 3:
                return R.mipmap.ksdk_ic_rank3;
            default:
                return 0;
        }
    }
}
