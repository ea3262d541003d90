/*
 * Shows a user's profile header above a paged list of their works. A UserPresenter does the
 * loading and answers through the UserProfileListener methods: showUser fills the header,
 * showWorks sets a page, showWork takes one work out of the list, and showUserLoadError closes the
 * screen. Editing the profile, replacing a work's cover and deleting works are offered only when
 * the presenter reports isSelf. onCreate must create the presenter and the image picker before any
 * page loads, because every loader, click handler and onActivityResult uses them.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.module.EventDispatcher;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.callbacks.ViewHeightAdjuster;
import com.iflytek.kmusic.sdk.comment.callback.UserPresenter;
import com.iflytek.kmusic.sdk.community.UserProfileView.UserProfileListener;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.ModuleManager;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.ui.compat.ImagePicker;
import com.iflytek.ui.view.TipsView;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 用户中心 (可编辑)
 * <p/>
 */
@Router.Route(path = "user")
public final class PersonCenterActivity
        extends AbsRecyclerActivity
        implements UserProfileListener {

    /**
     * Header views live in their own holder, separate from row holders. It is inflated once in
     * onCreate and written again on each showUser.
     */
    private final ViewHelper2 headerHolder = new ViewHelper2();

    /**
     * The default is read from the session when the activity object is built, and is used when the
     * route gives no uid.
     */
    @Router.Param(name = "uid") private int userId = UserSession.INSTANCE.getUserId();

    ImagePicker imagePicker;
    UserPresenter worksPresenter;

    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_work_list};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_work_list;
    }

    @Override
    public final void loadPage(int page) {
        // The first page reloads the profile header as well; later pages only fetch more works.
        worksPresenter.loadUserDetail();
        worksPresenter.loadWorks(page);
    }

    @Override
    public final void loadMorePage(int page) {
        worksPresenter.loadWorks(page);
    }

    @Override
    public final void onPosterUpdated() {
        // The whole list is redrawn so that a new cover shows on its row.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public final void showUser(User user) {
        boolean isSelf = worksPresenter.isSelf();
        headerHolder.bindView(R.id.view_tag).setTextRes(isSelf ? R.string.ksdk_title_my_work : R.string.ksdk_title_other_work);
        headerHolder.bindView(R.id.txt_count_fans).setText(getString(R.string.ksdk_txt_fans_count, user.fansNum));
        headerHolder.bindView(R.id.txt_count_follow).setText(getString(R.string.ksdk_txt_follow_count, user.followNum));

        // 个人头像
        SdkViewHelper.loadHeaderImage((ImageView) headerHolder.findView(R.id.img_header), user.poster);
        SdkViewHelper.bindGender((TextView) headerHolder.findView(R.id.txt_user_name), user.userName, user.gender);

        ImageView img_draggable = (ImageView) headerHolder.findView(R.id.img_draggable);
        // String.valueOf turns a missing tag into the text "null", never null. On the first call
        // "null" differs from the poster URL, so the background loads once; later calls with the
        // same poster skip reloading.
        String url = String.valueOf(img_draggable.getTag());
        if (url == null || !url.equals(user.poster)) {
            SdkViewHelper.loadBackgroundImage(img_draggable, user.poster);
            img_draggable.setTag(user.poster);
        }
    }

    @Override
    public final void showWorks(List<Works> works) {
        setListData(works);
    }

    @Override
    public final void showUserLoadError() {
        finish();
    }

    @Override
    public final void showWork(Works works) {
        // Removes the given work from the adapter's data in place. When the list becomes empty,
        // the no-data tip replaces it.
        getAdapter().ibb().remove(works);
        getAdapter().notifyDataSetChanged();
        if (AppUtils2.isEmpty(getAdapter().ibb())) {
            showTips(TipsView.State.NO_DATA);
        }
    }

    @Override
    protected final void onActionEvent(EventDispatcher.ActionEvent e) {
        String action = e.getAction();
        // On a user-info update event, the header is redrawn from the session's current user.
        if ("action.USER_INFO_UPDATE".equals(action)) {
            showUser(UserSession.INSTANCE.getUser());
        }
    }

    @Override
    public final void bindItem(@NonNull ViewHelper2 holder, int position, @NonNull Object item) {
        Works works = (Works) item;
        SdkViewHelper.loadPosterImage((ImageView) holder.findView(R.id.iv_pic), works.getPoster());
        SdkViewHelper.bindWorks((TextView) holder.findView(R.id.tv_name), works);
        // createAt counts seconds. The long literal keeps the multiply in long, since for example
        // 1,500,000,000 × 1000 would overflow an int.
        holder.bindView(R.id.tv_create_time).setText(SdkViewHelper.formatRelativeTime(works.createAt * 1000L));
        holder.bindView(R.id.tv_play).setText(SdkViewHelper.formatCount(works.playCount));
        holder.bindView(R.id.tv_flower).setText(SdkViewHelper.formatCount(works.flowerCount));
        holder.bindView(R.id.tv_comment).setText(SdkViewHelper.formatCount(works.commentCount));
        // Only the owner sees the edit icon. Option 0 picks a new cover and option 1 asks to
        // confirm deletion.
        holder.bindView(R.id.iv_edit)
            .setVisibility(worksPresenter.isSelf() ? View.VISIBLE : View.GONE)
            .setOnClick(worksPresenter.isSelf() ? v -> DialogUtils2.showListDialog(which -> {
                if (which == 0) {
                    // The picker's callback is replaced on every tap, so a chosen file always goes
                    // to the work whose menu was opened last.
                    DialogUtils2.showPhotoPicker(imagePicker.setCallback(file -> {
                        // A null file, such as a cancelled pick, uploads nothing.
                        if (file != null) {
                            worksPresenter.uploadWorksCover(works, file);
                        }
                    }));
                } else if (1 == which) {
                    DialogUtils2.showConfirm(R.string.ksdk_txt_delete_confirm, WorksDeleteTask.create(this, works));
                }
            }, R.string.ksdk_btn_set_cover, R.string.ksdk_btn_delete) : null);
        holder.bindRoot().setOnClick(v -> {
            // The whole visible list becomes the play list, and the player opens at the tapped
            // work's uuid.
            PlayList.INSTANCE.set((List<Works>) (List) getAdapter().ibb());
            SdkViewHelper.openWorksPlayer(works.uuid);
        });
    }

    static void deleteWorks(PersonCenterActivity activity, Works works) {
        activity.worksPresenter.deleteWorks(works);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the image picker, and super is not called.
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built first because the title bar setup below and every load ask it
        // isSelf.
        worksPresenter = new UserPresenter(this).setUserId(userId);
        imagePicker = new ImagePicker(this, ModuleManager.INSTANCE.getPlatformFunction().getFileProviderAuthorities());

        clearBodyBelowRule();
        // A transparent title bar over the header. For other users' pages the menu gets icon 0 and
        // no listener.
        getTitleBar()
            .setBackgroundAlpha(0.0F)
            .setMenuIcon(worksPresenter.isSelf() ? R.mipmap.ksdk_ic_user_info_edit : 0)
            .setMenuClickListener(
                worksPresenter.isSelf() ?
                    Router.build(EditUserInfoActivity.class)::start :
                    null
            );

        headerHolder.inflate(R.layout.ksdk_view_personcenter_header);
        addHeader(headerHolder.getView());

        RecyclerView recycler = (RecyclerView) viewFinder.findView(R.id.basic_recycler);
        View img_draggable = headerHolder.findView(R.id.group_draggable);
        // Offsets the list so it lines up with the stretchable header group.
        SdkViewHelper.adjustHeaderOffset(recycler, img_draggable);

        // Pull-to-refresh resizes the header group, and scrolling drives its scale listener.
        getRefreshLayout().setOnRefreshScollListener(new ViewHeightAdjuster(img_draggable));
        recycler.addOnScrollListener(new PersonCenterScaleListener(this));

        // Tapping the fans count or the follow count runs an action built around the presenter.
        headerHolder.bindView(R.id.txt_count_fans).setOnClickAction(ProfileTaskStartAction.create(worksPresenter));
        headerHolder.bindView(R.id.txt_count_follow).setOnClickAction(ProfileTaskStopAction.create(worksPresenter));

        // The first load waits until the views are laid out.
        viewFinder.whenLaidOut(PersonCenterRefreshTask.create(this));
    }
}
