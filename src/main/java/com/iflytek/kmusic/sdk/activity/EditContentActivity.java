/*
 * Lets the user edit their nickname. onCreate pre-fills the field from UserSession, adds a watcher
 * for the length counter and makes the title-bar save menu lead to submit. submit sends an
 * EditUser request, and handleResponse closes the waiting dialog and applies the outcome. The
 * shared session user changes only after the server reports success.
 */
package com.iflytek.kmusic.sdk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.ToastUtils;

public final class EditContentActivity extends AbsActionBarActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ksdk_activity_edit_content);

        getTitleBar().setTitleRes(R.string.ksdk_txt_userinfo_nickname)
                .setMenuText(R.string.ksdk_txt_userinfo_save)
                .setMenuClickListener(EditContentSubmitListener.create(this));
        // Pre-filling runs only for a non-empty stored name; otherwise the field and counter keep
        // their layout defaults.
        User user = UserSession.INSTANCE.getUser();
        if (!AppUtils2.isEmpty(user.userName)) {
            viewFinder.bindView(R.id.et_nickname).setText(user.userName);
            // The counter uses SdkViewHelper.getDisplayLength rather than String.length, and the
            // cursor is then placed after the last character so typing continues at the end.
            viewFinder.bindView(R.id.tv_count)
                    .setFormattedText(R.string.ksdk_txt_userinfo_nickanme_limit,
                            SdkViewHelper.getDisplayLength(user.userName));
            ((EditText)viewFinder.findView(R.id.et_nickname))
                    .setSelection(user.userName.length());
        }
        viewFinder.findEditText(R.id.et_nickname).addTextChangedListener(new NicknameCounterWatcher(this));
    }

    final void submit() {
        String nickname = viewFinder.getText(R.id.et_nickname);
        // An empty field shows the empty toast and sends no request.
        if (!TextUtils.isEmpty(nickname)) {
            Dialog dialog = DialogUtils2.showWaitingDialog();
            new API.EditUser().setNickname(nickname).setCallback(EditContentResponseCallback.create(this, dialog, nickname)).execute();
        } else {
            ToastUtils.showEmpty();
        }
    }

    final void handleResponse(Dialog dialog, String nickname, IChangAPI.Response2 result) {
        // The dialog is closed before the result is checked, so it goes away on success and on
        // failure alike.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (result.isOk()) {
            ToastUtils.showSuccess();
            // The confirmed nickname is written into the session user, and notifyChanged runs
            // before the screen closes; on failure the session keeps the old name.
            UserSession.INSTANCE.getUser().userName = nickname;
            UserSession.INSTANCE.notifyChanged();
            finish();
        } else {
            SdkViewHelper.showNetworkError();
        }
    }
}
