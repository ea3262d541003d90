/*
 * Handles the homepage reply: a non-empty rank module list is shown, then the optional listener
 * given to loadData is run.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Action;

final class LoadDataCallback implements IChangAPI.Callback2 {
    private final HomePresenter presenter;
    private final Action listener;

    private LoadDataCallback(HomePresenter presenter, Action listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    public static IChangAPI.Callback2 create(HomePresenter presenter, Action listener) {
        return new LoadDataCallback(presenter, listener);
    }

    @Override
    public final void onResult(IChangAPI.Response2 resp, int code, Exception e) {
        // A null body or an empty module list leaves the view as it was instead of clearing it.
        if (resp.body != null && !AppUtils2.isEmpty(((API.GetHomepage.HomepageResult)resp.body).moduleList)) {
            presenter.view.showRankModules(((API.GetHomepage.HomepageResult)resp.body).moduleList);
        }

        // The listener runs after every reply, successful or not; a null listener is skipped.
        if (listener != null) {
            listener.run();
        }

    }
}
