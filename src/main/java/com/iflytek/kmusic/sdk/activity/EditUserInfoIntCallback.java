/*
 * Forwards the position picked in a BaseDialog item list to the activity's onGenderChosen.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.ui.dialog.BaseDialog;

final class EditUserInfoIntCallback implements BaseDialog.ItemSelectListener {
    private final EditUserInfoActivity activity;

    private EditUserInfoIntCallback(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    public static BaseDialog.ItemSelectListener create(EditUserInfoActivity activity) {
        return new EditUserInfoIntCallback(activity);
    }

    @Override
    public final void onItemSelected(int which) {
        // The position is passed through unchanged, with no range check here.
        this.activity.onGenderChosen(which);
    }
}
