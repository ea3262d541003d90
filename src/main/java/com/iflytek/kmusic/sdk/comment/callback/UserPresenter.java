/*
 * Backs a profile screen for one user id. It loads the user's details and works, deletes works,
 * uploads a new works cover and opens the fans or follows list. Network replies go to small
 * callback classes that report to the view. For a cover upload, PackWorksSupplier packs the image
 * on the task scheduler, then CoverUploadCallback uploads the archive, and a waiting dialog is
 * closed when the upload ends.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.activity.MyRelationActivity;
import com.iflytek.kmusic.sdk.community.UserProfileView;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.utils.DialogUtils2;

import java.io.File;

public final class UserPresenter {
    UserProfileView.UserProfileListener view;
    /**
     * Set through setUserId, which returns this for chaining; it is 0 until then.
     */
    private int userId;

    /**
     * The same sort keys are sent with every works list request.
     */
    private String[] sortOrders = new String[]{"active", "pri"};

    public UserPresenter(UserProfileView.UserProfileListener view) {
        this.view = view;
    }

    public final UserPresenter setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public final void deleteWorks(Works works) {
        new API.DeleteWorks(works.uuid).setCallback(
                DeleteWorksCallback.create(this, works)
        ).execute();
    }

    public final void uploadWorksCover(Works works, File file) {
        // The waiting dialog is shown now and wrapped so that the later callbacks can close it.
        Runnable dismissDialogRunnable = DismissDialogRunnable.create(DialogUtils2.showWaitingDialog());

        // Pack the cover in the background, then upload the resulting archive
        TaskScheduler.INSTANCE.once(
                PackWorksSupplier.create(file, works),
                CoverUploadCallback.create(this, dismissDialogRunnable, works));
    }

    public final boolean isSelf() {
        // True only when someone is logged in and the session's id equals the shown user id.
        return UserSession.INSTANCE.isLogin() && UserSession.INSTANCE.getUserId() == userId;
    }

    public final void loadUserDetail() {
        new API.GetUserDetail(userId).setCallback(
                UserDetailCallback.create(this)
        ).execute();
    }

    public final void loadWorks(int page) {
        new API.GetUserWorksList(userId, page, sortOrders).setCallback(
                WorksListCallback.create(this)
        ).execute();
    }

    public final void openFans() {
        // Fans and follows open the same relation screen, told apart by the type extra.
        Router.build(MyRelationActivity.class)
                .putExtra("uid", userId)
                .putExtra("type", "fans")
                .navigate();
    }

    public final void openFollows() {
        Router.build(MyRelationActivity.class)
                .putExtra("uid", userId)
                .putExtra("type", "follow")
                .navigate();
    }

}
