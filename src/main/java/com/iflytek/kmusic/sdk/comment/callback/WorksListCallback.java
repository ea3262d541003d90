/*
 * Passes the works list from a user works reply to the profile view.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class WorksListCallback implements IChangAPI.Callback2 {
    private final UserPresenter presenter;

    private WorksListCallback(UserPresenter presenter) {
        this.presenter = presenter;
    }

    public static IChangAPI.Callback2 create(UserPresenter presenter) {
        return new WorksListCallback(presenter);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception e) {
        // A null body gives the view null, not an empty list.
        this.presenter.view.showWorks(
                response.body != null ? ((API.GetUserWorksList.UserWorksListResult) response.body).mvs : null
        );
    }
}
