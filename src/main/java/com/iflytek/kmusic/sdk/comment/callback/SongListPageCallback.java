/*
 * Handles one page of recommended songs. A first-page reply clears the shown lists, then the body,
 * page and not-found flag go to RefreshHelper to update the view.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.ui.refreshable.RefreshHelper;

import java.util.List;

final class SongListPageCallback implements IChangAPI.Callback2 {
    private final SongListPresenter presenter;
    private final int page;

    private SongListPageCallback(SongListPresenter presenter, int page) {
        this.presenter = presenter;
        this.page = page;
    }

    public static IChangAPI.Callback2 create(SongListPresenter presenter, int page) {
        return new SongListPageCallback(presenter, page);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception e) {
        // Clearing only for the first page keeps earlier pages when a later page number arrives.
        if (RefreshHelper.isFirstPage(this.page)) {
            presenter.view.clearSongLists();
        }

        RefreshHelper.handleResult(presenter.view, (List) response.body, this.page, response.isNotFound());
    }
}
