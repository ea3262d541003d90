/*
 * Profile editor for avatar, nickname and gender, all read from and written back to UserSession's
 * user. refreshProfile repaints the header image, name and gender label, and it runs at creation
 * and on each "action.USER_INFO_UPDATE" event. Gender edits pass through a two-item list dialog,
 * onGenderChosen and onGenderSaved. An avatar picked with ImagePicker is uploaded;
 * onHeaderUploaded then sends an EditUser request with the returned poster, and onPosterSaved
 * stores it in the session. Each request shows a waiting dialog that its handler dismisses, and
 * the session user changes only when the server call succeeds.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.ModuleManager;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.module.EventDispatcher.ActionEvent;
import com.iflytek.ui.compat.ImagePicker;
import com.iflytek.ui.refreshable.BaseRefreshActivity;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public final class EditUserInfoActivity extends BaseRefreshActivity {

    ImagePicker imagePicker;
    /**
     * Index-aligned with the list dialog: position 0 is MALE and 1 is FEMALE, the same order as
     * the strings in showGenderPicker, so a dialog index can go straight into genders.get.
     */
    List<User.Gender> genders = new ArrayList<>();

    private void refreshProfile() {
        // The list is cleared before it is refilled, so repeated refreshes keep exactly two
        // entries in the same order.
        genders.clear();
        genders.add(User.Gender.MALE);
        genders.add(User.Gender.FEMALE);
        User user = UserSession.INSTANCE.getUser();
        SdkViewHelper.loadHeaderImage((ImageView) viewFinder.findView(R.id.img_header), user.poster);
        viewFinder.bindView(R.id.txt_username).setText(user.userName);
        // Any gender other than MALE or FEMALE shows the unknown label.
        switch (user.gender) {
            case MALE:
                viewFinder.bindView(R.id.tv_sex).setTextRes(R.string.ksdk_txt_userinfo_male);
                break;
            case FEMALE:
                viewFinder.bindView(R.id.tv_sex).setTextRes(R.string.ksdk_txt_userinfo_female);
                break;
            default:
                viewFinder.bindView(R.id.tv_sex).setTextRes(R.string.ksdk_txt_userinfo_unknow);
                break;
        }
    }

    @Override
    protected final void onActionEvent(ActionEvent event) {
        super.onActionEvent(event);
        if ("action.USER_INFO_UPDATE".equals(event.getAction())) {
            refreshProfile();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the image picker; the superclass is not called.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ksdk_activity_edit_userinfo);
        // The picker is built with the platform's FileProvider authority, and it has to exist
        // before onActivityResult or the avatar click can use it.
        imagePicker = new ImagePicker(this, ModuleManager.INSTANCE.getPlatformFunction().getFileProviderAuthorities());
        getTitleBar().setTitleRes(R.string.ksdk_txt_userinfo_title);

        refreshProfile();

        viewFinder.bindView(R.id.fl_avatar).setOnClickAction(() -> DialogUtils2.showPhotoPicker(imagePicker));
        // The nickname row opens EditContentActivity with no extras.
        viewFinder.bindView(R.id.fl_nickname).setOnClickAction(
                Router.build(EditContentActivity.class)::navigate);
        viewFinder.bindView(R.id.fl_sex).setOnClickAction(EditUserInfoGenderPickerAction.create(this));

        imagePicker.setCallback(file -> {
            // A null file starts no upload.
            if (file != null) {
                Dialog uploadDialog = DialogUtils2.showWaitingDialog();
                new API.UploadUserHeader(file).setCallback(EditUserInfoDialogCallback.create(this, uploadDialog)).execute();
            }
        });
    }

    static void showGenderPicker(EditUserInfoActivity activity) {
        DialogUtils2.showListDialog(EditUserInfoIntCallback.create(activity),
                R.string.ksdk_txt_userinfo_male, R.string.ksdk_txt_userinfo_female);
    }

    final void onGenderChosen(int which) {
        Dialog dialog = DialogUtils2.showWaitingDialog();
        // which must be 0 or 1. For example, choosing the second item sends FEMALE.
        new API.EditUser().setGender(genders.get(which)).setCallback(EditUserInfoDialogIndexCallback.create(this, dialog, which)).execute();
    }

    final void onGenderSaved(Dialog dialog, int which, IChangAPI.Response2 result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (result.isOk()) {
            ToastUtils.showSuccess();
            // The gender is looked up again by the same index, which works because refreshProfile
            // always rebuilds the list in the same order.
            UserSession.INSTANCE.getUser().gender = genders.get(which);
            UserSession.INSTANCE.notifyChanged();
        } else {
            SdkViewHelper.showNetworkError();
        }
    }

    static void onHeaderUploaded(Dialog uploadDialog, IChangAPI.Response2 uploadResult) {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        // Success here means a non-null body rather than isOk. The body is read as an
        // UploadUserHeaderResult, and its showPoster is saved to the profile by a second request.
        if (uploadResult.body != null) {
            String showPoster = ((API.UploadUserHeader.UploadUserHeaderResult) uploadResult.body).showPoster;
            // The upload dialog has already been dismissed, so a new waiting dialog covers the
            // profile update.
            Dialog saveDialog = DialogUtils2.showWaitingDialog();
            new API.EditUser().setPoster(showPoster).setCallback(EditUserInfoTextCallback.create(saveDialog, showPoster)).execute();
        } else {
            SdkViewHelper.showNetworkError();
        }
    }

    static void onPosterSaved(Dialog saveDialog, String showPoster, IChangAPI.Response2 result) {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
        if (result.isOk()) {
            ToastUtils.showSuccess();
            // The session user gets the new poster only after the second request succeeds,
            // followed by notifyChanged.
            UserSession.INSTANCE.getUser().poster = showPoster;
            UserSession.INSTANCE.notifyChanged();
        } else {
            SdkViewHelper.showNetworkError();
        }
    }
}
