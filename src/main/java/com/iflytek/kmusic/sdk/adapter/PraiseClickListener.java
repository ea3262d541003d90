/*
 * Handles a tap on a comment's praise view. The first tap marks the Comment as praised, raises its
 * count, refreshes the view at once and then sends the praise request; PraiseResultCallback
 * handles the reply.
 */
package com.iflytek.kmusic.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.utils.function.Function;

final class PraiseClickListener implements View.OnClickListener {
    private final Comment comment;
    private final Function countFormatter;

    private PraiseClickListener(Comment comment, Function countFormatter) {
        this.comment = comment;
        this.countFormatter = countFormatter;
    }

    public static View.OnClickListener create(Comment comment, Function countFormatter) {
        return new PraiseClickListener(comment, countFormatter);
    }

    @Override
    public final void onClick(View v) {
        // Taps on a view that is already selected are ignored. Because the Comment's isPraise is
        // set too, rebinding keeps the view selected.
        if (!v.isSelected()) {
            comment.isPraise = true;
            comment.praise++;
            v.setSelected(comment.isPraise);
            ((TextView) v).setText(((CharSequence) countFormatter.apply(comment.praise)));
            new API.PraiseComment(comment.uuid).setCallback(PraiseResultCallback.getInstance()).execute();
        }
    }
}
