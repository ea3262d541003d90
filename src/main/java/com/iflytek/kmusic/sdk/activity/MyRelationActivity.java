/*
 * Shows a paged list of users who follow, or are followed by, the user given by the "uid" route
 * parameter; the "type" parameter picks which list. Both endpoints feed one consumer, and
 * onRelationsLoaded wraps each user in a RelationItem before handing the page to the adapter. It
 * then sends one CheckRelation request for the whole page, and its callback writes each listed
 * user's friend status into the matching item and refreshes the list. The follow button calls
 * toggleFollow, and onRelationUpdated writes the returned state back into the row.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;
import com.iflytek.utils.function.Function;
import com.iflytek.view.ViewHelper2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝&关注列表
 * <p/>
 */
@Router.Route(path = "relation")
public final class MyRelationActivity extends AbsRecyclerActivity {

    /**
     * Whose relations are listed; stays 0 when the route carries no uid. A listType of "fans"
     * loads followers; any other value loads followed users.
     */
    @Router.Param(name = "uid") private int userId;
    @Router.Param(name = "type") private String listType = "fans";

    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_user};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_user;
    }

    @Override
    public final void loadPage(int page) {
        fetchRelationList(page);
    }

    @Override
    public final void bindItem(@NonNull ViewHelper2 holder, int position, @NonNull Object item) {
        RelationItem what = (RelationItem) item;
        User user = what.user;

        // The row root is bound explicitly, so every recycled row gets a white background.
        holder.bindRoot().setBackgroundColor(0xFFFFFFFF);
        SdkViewHelper.loadHeaderImage((ImageView) holder.findView(R.id.img_user_poster), user.poster);
        SdkViewHelper.bindGender((TextView) holder.findView(R.id.txt_user_title), user.userName, user.gender);
        SdkViewHelper.setFollowState((TextView) holder.findView(R.id.btn_user_func), what.relation);
        holder.bindView(R.id.txt_user_desc).setVisibility(View.GONE);
        // The follow button is hidden on the row of the logged-in user, so nobody can toggle a
        // follow on themselves.
        holder
            .bindView(R.id.btn_user_func)
            .setVisibility(UserSession.INSTANCE.isLogin() && UserSession.INSTANCE.getUserId() == user.uid ? View.GONE : View.VISIBLE)
            .setOnClick(RelationClickListener.create(user, what, holder));

        // Tapping anywhere else on the row opens that user's personal center.
        holder.bindRoot().setOnClickAction(Router.build(PersonCenterActivity.class).param("uid", user.uid)::start);
    }

    /**
     * Passes the inverse of the button's selected state as the wanted follow state, so the same
     * button both follows and unfollows.
     */
    static void onRelationClick(User user, RelationItem what, ViewHelper2 holder, View v) {
        SdkViewHelper.toggleFollow(user.uid, !v.isSelected(), RelationUpdateCallback.create(what, holder));
    }

    static void onRelationUpdated(RelationItem what, ViewHelper2 holder, User.Relation relation) {
        // A null relation leaves the item and the button as they were.
        if (relation != null) {
            what.relation = relation;
            SdkViewHelper.setFollowState((TextView) holder.findView(R.id.btn_user_func), what.relation);
        }
    }

    @Override
    public final void loadMorePage(int page) {
        fetchRelationList(page);
    }

    /**
     * The two endpoints return differently shaped bodies, so each has its own adapter in front of
     * the shared list consumer.
     */
    private void fetchRelationList(int page) {
        Consumer<List<User>> callback = MyRelationListCallback.create(this);
        if (listType.equals("fans"))
            new API.GetFansList(userId, page)
                .setCallback(RelationErrorCallback.create(callback))
                .execute();
        else
            new API.GetFollowUserList(userId, page)
                .setCallback(RelationRetryCallback.create(callback))
                .execute();
    }

    /**
     * The fans endpoint's body is already the user list and is passed on as is, null included.
     */
    static void handleRelationError(Consumer<List<User>> callback, IChangAPI.Response2<List<User>> response) {
        callback.accept(response.body);
    }

    static void handleRelationRetry(Consumer<List<User>> callback, IChangAPI.Response2<API.GetFollowUserList.FollowUserListResult> response) {
        // A null body becomes a null list, so the consumer sees the same value as an empty fans
        // response.
        callback.accept(response.body == null ? null : response.body.followUserList);
    }

    static void onRelationsLoaded(MyRelationActivity activity, List<User> list) {
        List<RelationItem> items;
        // For a null or empty page, items stays null; checkRelations then returns early and the
        // list is set to null.
        if (AppUtils2.isEmpty(list)) {
            items = null;
        } else {
            // keeps the relation already known for users that are still listed
            Function<User.Relation, Integer> relationOf = RelationIndexMapper.create(activity);
            items = new ArrayList<>(list.size());
            for (User user : list) {
                RelationItem relationItem = new RelationItem();
                relationItem.user = user;
                relationItem.relation = relationOf.apply(user.uid);
                items.add(relationItem);
            }
        }
        // The relation check only queues a request; its callback later changes these same item
        // objects and calls notifyDataSetChanged.
        activity.checkRelations(UserSession.INSTANCE.getUserId(), items);
        activity.setListData(items);
    }

    /**
     * Linear scan of the adapter's current rows: returns the relation of the first row whose user
     * has the given uid, or null if none matches.
     */
    static User.Relation mapRelationIndex(MyRelationActivity activity, Integer uid) {
        for (Object o : activity.getAdapter().ibb()) {
            RelationItem old = (RelationItem) o;
            if (old.user.uid == uid) {
                return old.relation;
            }
        }
        return null;
    }

    /**
     * Sends all uids of the page in list order as one request made for the given user. The mapper
     * searches this list, not the adapter, so results land on the new items.
     */
    private void checkRelations(int uid, List<RelationItem> users) {
        if (AppUtils2.isEmpty(users))
            return;

        int[] uids = new int[users.size()];
        for (int i = 0, size = uids.length; i < size; i++) {
            uids[i] = users.get(i).user.uid;
        }
        Function<RelationItem, Integer> mapper = RelationItemMapper.create(users);

        new API.CheckRelation(uid)
            .setTargets(uids)
            .setCallback(RelationResultCallback.create(this, mapper))
            .execute();
    }

    /**
     * Linear scan per call, so matching n results to n items takes about n² comparisons. Returns
     * null for an unknown uid.
     */
    static RelationItem mapRelationItem(List<RelationItem> users, Integer target) {
        for (RelationItem relationItem : users) {
            if (relationItem.user.uid == target) {
                return relationItem;
            }
        }
        return null;
    }

    static void onRelationResult(MyRelationActivity activity, Function<RelationItem, Integer> mapper, IChangAPI.Response2<List<API.CheckRelation.CheckRelationResult>> response) {
        // Results whose oid matches no item are skipped. The adapter is refreshed once after every
        // result is applied; a null body changes nothing and triggers no refresh.
        if (response.body != null) {
            for (API.CheckRelation.CheckRelationResult result : response.body) {
                RelationItem relationItem = mapper.apply(result.oid);
                if (relationItem != null) {
                    relationItem.relation = result.friendStatus;
                }
            }
            activity.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks one of four titles. For example, a logged-in user 42 opening uid 42 with type
        // "follow" gets ksdk_title_my_follow; any other uid gets ksdk_title_other_follow.
        boolean isSelf = UserSession.INSTANCE.isLogin() && UserSession.INSTANCE.getUserId() == userId;
        int titleRes = isSelf ?
            ("fans".equals(listType) ? R.string.ksdk_title_my_fans : R.string.ksdk_title_my_follow) :
            ("fans".equals(listType) ? R.string.ksdk_title_other_fans : R.string.ksdk_title_other_follow);
        getTitleBar().setTitleRes(titleRes);
    }

    /**
     * Row model pairing a listed user with their relation to the viewer. The relation starts as
     * NONE until a check result or a toggle replaces it.
     */
    final static class RelationItem {
        User user;
        User.Relation relation = User.Relation.NONE;
    }
}
