/*
 * Defers a call to EditUserInfoActivity.showGenderPicker for the bound activity until the Action
 * is run. create builds a fresh instance per activity, and nothing else is stored.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class EditUserInfoGenderPickerAction implements Action {
    private final EditUserInfoActivity activity;

    private EditUserInfoGenderPickerAction(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    public static Action create(EditUserInfoActivity activity) {
        return new EditUserInfoGenderPickerAction(activity);
    }

    @Override
    public final void run() {
        EditUserInfoActivity.showGenderPicker(this.activity);
    }
}
