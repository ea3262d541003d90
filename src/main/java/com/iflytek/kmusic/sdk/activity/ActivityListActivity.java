/*
 * Shows a paged list of activities under the route name "activity". Both page loaders send a
 * GetActivityList request for the requested page, and the static handleResponse passes the
 * response body to onDataLoaded. bindItem fills each row from an ActivityInfo and gives the row
 * root a click action built from that item. openInfo opens an item's page in WebActivity with a
 * title and a URL.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.ActivityInfo;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 活动列表活动
 */
@Router.Route(name = "activity")
public final class ActivityListActivity extends AbsRecyclerActivity {

    /**
     * Returns the same row layout as getItemLayoutId.
     */
    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_activity_list};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_activity_list;
    }

    @Override
    public final void loadPage(int page) {
        // Loading the given page uses the same request as loadMorePage; both hand the result list
        // to onDataLoaded.
        new API.GetActivityList(page).setCallback(ActivityListResponseCallback.create(this)).execute();
    }

    @Override
    public final void bindItem(@NonNull ViewHelper2 viewHolder, int position, @NonNull Object item) {
        // The cast holds only if every element of the list passed to onDataLoaded is an
        // ActivityInfo, since handleResponse forwards the body unchecked.
        ActivityInfo act = (ActivityInfo) item;

        SdkViewHelper.loadPosterImage((ImageView) viewHolder.findView(R.id.iv_pic), act.poster);
        viewHolder.bindView(R.id.txt_count_join)
                .setText(getString(R.string.ksdk_txt_join_count, act.joinCount));
        // The label is selected only while the user has not joined, and its text switches between
        // the already-joined and join-now strings.
        viewHolder.bindView(R.id.txt_join_state)
                .setSelected(!act.isJoin)
                .setTextRes(act.isJoin ? R.string.ksdk_txt_already_join : R.string.ksdk_btn_join_now);
        viewHolder.bindView(R.id.txt_desc).setText(act.name);
        viewHolder.bindRoot().setOnClickAction(ActivityInfoOpenAction.create(act));
    }

    static void openInfo(ActivityInfo act) {
        // The page URL goes through SdkViewHelper.appendUserId before it reaches WebActivity as
        // the "url" extra, next to the "title" extra.
        Router.build(WebActivity.class)
                .withString("title", act.name)
                .withString("url", SdkViewHelper.appendUserId(act.htmlUrl))
                .navigate();
    }

    static void handleResponse(ActivityListActivity activity, IChangAPI.Response2 result) {
        // The body is cast to a raw List with no element check, so a wrong body type shows up
        // later as a cast failure in bindItem.
        activity.onDataLoaded((List) result.body);
    }

    @Override
    public final void loadMorePage(int page) {
        new API.GetActivityList(page)
                .setCallback(ActivityListResponseCallback.create(this))
                .execute();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setTitleRes(R.string.ksdk_txt_activity_list);
    }
}
