/*
 * Handles the reply to a works deletion request: the view is handed the works, then a success
 * toast or a network error is shown, depending on the response status.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.ToastUtils;

final class DeleteWorksCallback implements IChangAPI.Callback2 {
    private final UserPresenter presenter;
    private final Works works;

    private DeleteWorksCallback(UserPresenter presenter, Works works) {
        this.presenter = presenter;
        this.works = works;
    }

    public static IChangAPI.Callback2 create(UserPresenter presenter, Works works) {
        return new DeleteWorksCallback(presenter, works);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception e) {
        // This runs before the status check, so the view gets the works on success and on failure
        // alike.
        presenter.view.showWork(works);
        if (response.isOk()) {
            ToastUtils.showSuccess();
        } else {
            SdkViewHelper.showNetworkError();
        }

    }
}
