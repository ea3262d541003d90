/*
 * When run, this Action invokes EditUserInfoActivity.onRefresh for the activity captured at
 * creation. Each create call yields a new instance tied to that activity.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class EditUserInfoRefreshAction implements Action {
    private final EditUserInfoActivity activity;

    private EditUserInfoRefreshAction(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    public static Action create(EditUserInfoActivity activity) {
        return new EditUserInfoRefreshAction(activity);
    }

    @Override
    public final void run() {
        EditUserInfoActivity.onRefresh(this.activity);
    }
}
