/*
 * Shows the fetched user, or for a null body shows both a general network error and the view's own
 * load-error state.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class UserDetailCallback implements IChangAPI.Callback2 {
    private final UserPresenter presenter;

    private UserDetailCallback(UserPresenter presenter) {
        this.presenter = presenter;
    }

    public static IChangAPI.Callback2 create(UserPresenter presenter) {
        return new UserDetailCallback(presenter);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception e) {
        // Only a null body counts as failure here; the status code and the exception are not read.
        if (response.body != null) {
            presenter.view.showUser((User) response.body);
        } else {
            SdkViewHelper.showNetworkError();
            presenter.view.showUserLoadError();
        }

    }
}
