/*
 * Captures a dialog, comment and text so that a request's result can be routed back to
 * PlayerPresenter.handleDeleteResult together with that context.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.app.Dialog;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Request callback carrying the dialog, comment and text to the presenter.
 */
final class CommentDeleteCallback implements IChangAPI.Callback2 {
    private final PlayerPresenter owner;
    private final Dialog dialog;
    private final Comment comment;
    private final String text;

    private CommentDeleteCallback(PlayerPresenter owner, Dialog dialog,
                                   Comment comment, String text) {
        this.owner = owner;
        this.dialog = dialog;
        this.comment = comment;
        this.text = text;
    }

    public static IChangAPI.Callback2 create(PlayerPresenter owner, Dialog dialog,
                                            Comment comment, String text) {
        return new CommentDeleteCallback(owner, dialog, comment, text);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int errorCode, Exception ex) {
        // Only the response is passed on, because errorCode and ex are dropped here, so the
        // presenter must judge success from the response alone.
        owner.handleDeleteResult(dialog, comment, text, response);
    }
}
