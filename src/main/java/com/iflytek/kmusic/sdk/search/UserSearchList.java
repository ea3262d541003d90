/*
 * Paged list of user search results, built like the song search list but keyed by a query string
 * alone. search stores the query, clears the items and auto-refreshes; loadPage and loadMorePage
 * both send API.SearchUser for the page with that query, and their callbacks pass the users to
 * onDataLoaded. Each row shows the avatar, the name with gender, and opens that user's profile
 * when tapped.
 */
package com.iflytek.kmusic.sdk.search;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.PersonCenterActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.module.Router;
import com.iflytek.ui.list.RefreshListFragment;
import com.iflytek.view.ViewHelper2;

/**
 * 用户搜索结果列表
 */
public final class UserSearchList extends RefreshListFragment {

    /**
     * Written only by search and read by both page loaders.
     */
    private String query;

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_user};
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.ksdk_item_user;
    }

    @Override
    public void loadMorePage(int page) {
        new API.SearchUser(query, page)
                .setCallback(UserSearchListener.create(this))
                .execute();
    }

    @Override
    public void bindItem(@NonNull ViewHelper2 viewHelper, int position, @NonNull Object item) {
        User user = (User) item;
        viewHelper.bindRoot().setBackgroundColor(0xFFFFFFFF);
        SdkViewHelper.loadHeaderImage((ImageView) viewHelper.findView(R.id.img_user_poster),
                user.poster);
        SdkViewHelper.bindGender((TextView) viewHelper.findView(R.id.txt_user_title),
                user.userName, user.gender);
        // The description line is hidden on every row.
        viewHelper.bindView(R.id.txt_user_desc).setVisibility(View.GONE);

        // Each bind builds a new route to PersonCenterActivity with the user's uid boxed as an
        // Integer under the key uid, so a recycled row opens the user it currently shows.
        viewHelper.bindRoot().setOnClickAction(UserProfileStarter.create(Router
                .build(PersonCenterActivity.class)
                .put("uid", Integer.valueOf(user.uid))));
    }

    void search(String keyword) {
        // A true result from runWhenViewReady defers the work to UserSearchTask, which calls
        // search again with the same keyword when run; otherwise the query is stored, items
        // cleared and a refresh started.
        if (!runWhenViewReady(UserSearchTask.create(this, keyword))) {
            query = keyword;
            clearItems();
            getRefreshLayout().autoRefresh();
        }
    }

    @Override
    public void loadPage(int page) {
        new API.SearchUser(query, page)
                .setCallback(UserSearchRefreshListener.create(this))
                .execute();
    }
}
