/*
 * Handles the song list theme reply: every theme in the body is marked official, then the list
 * goes to the view. A null body shows nothing.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.Iterator;
import java.util.List;

final class TopSongListsCallback implements IChangAPI.Callback2 {
    private final SongListPresenter presenter;

    private TopSongListsCallback(SongListPresenter presenter) {
        this.presenter = presenter;
    }

    public static IChangAPI.Callback2 create(SongListPresenter presenter) {
        return new TopSongListsCallback(presenter);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception e) {
        if (response.body != null) {
            // Each element is changed in place, so the view receives the same theme objects with
            // their type set.
            Iterator iterator = ((List) response.body).iterator();

            while (iterator.hasNext()) {
                SongListTheme theme = (SongListTheme) iterator.next();
                theme.type = SongListTheme.Type.OFFICIAL;
            }

            presenter.view.showSongListThemes((List) response.body);
        }

    }
}
