/*
 * Adapts a dialog's item-selection callback to one comment. create binds the activity and the
 * comment, and each selection passes that same comment, together with the chosen index, to
 * onCommentMenuItemClick.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.ui.dialog.BaseDialog;

final class CommentIndexListener implements BaseDialog.ItemSelectListener<Object> {
    private final WorksPlayActivity activity;
    private final Comment comment;

    private CommentIndexListener(WorksPlayActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    public static BaseDialog.ItemSelectListener<Object> create(WorksPlayActivity activity, Comment comment) {
        return new CommentIndexListener(activity, comment);
    }

    @Override
    public final void onItemSelected(int index) {
        // The index goes through unchecked, so the activity must map each position to its menu
        // entry.
        activity.onCommentMenuItemClick(comment, index);
    }
}
