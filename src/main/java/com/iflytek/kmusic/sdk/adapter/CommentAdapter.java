/*
 * Binds each Comment into a ksdk_item_comment row: the avatar, the gendered name, a relative time,
 * the content with the author prefix coloured, a quoted source for replies, and a praise counter.
 * Row taps and long presses go through CommentSelectCallback and CommentReplyCallback. Those
 * callbacks read onSelectListener and onReplyListener at gesture time, so listeners set after
 * binding still take effect. Praise taps go through PraiseClickListener, which changes the Comment
 * in place.
 */
package com.iflytek.kmusic.sdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.a.a.g;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.PersonCenterActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.module.Router;
import com.iflytek.ui.refreshable.EmptyViewAdapter;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;
import com.iflytek.view.ViewHelper2;

public final class CommentAdapter extends EmptyViewAdapter<Comment, g> {
    /**
     * Read by CommentReplyCallback on a long press; while null, long presses do nothing.
     */
    Consumer<Comment> onReplyListener;
    /**
     * Read by CommentSelectCallback on a row tap; while null, taps do nothing.
     */
    Consumer<Comment> onSelectListener;

    public CommentAdapter() {
        super(R.layout.ksdk_item_comment);
    }

    @Override
    protected void convert(@NonNull g helper, Comment comment) {
        ViewHelper2 u = AppUtils2.getViewTagHolder(helper.a());
        Context context = u.getContext();
        assert context != null;

        SdkViewHelper.loadHeaderImage(u.<ImageView>findView(R.id.img_user_poster), comment.fromPoster);
        SdkViewHelper.bindGender(u.<TextView>findView(R.id.txt_user_title), comment.fromName, comment.fromGender);

        // Multiplying by 1000L treats createAt as seconds and converts it to milliseconds in long
        // arithmetic, e.g. 1500000000 becomes 1500000000000.
        u.bindView(R.id.txt_user_desc).setText(SdkViewHelper.formatRelativeTime(comment.createAt * 1000L));

        // The author prefix, e.g. "Ann: ", is part of the shown text and is also the substring
        // that highlightText colours.
        String tag = comment.fromName + ": ";
        String content;
        // A reply reads as the localized reply label, then the author prefix, then the text. The
        // quote line pairs the replied-to user's prefix with the original content.
        if (comment.isReply) {
            content = context.getString(R.string.ksdk_btn_replay) + tag + comment.content;

            String forwardTag = comment.toName + ": ";
            String txtForward = forwardTag + comment.sourceContent;

            u.bindView(R.id.txt_forward_content)
                    .setVisibility(View.VISIBLE)
                    .setText(SdkViewHelper.highlightText(txtForward, forwardTag, context.getResources().getColor(R.color.ksdk_blue_light)));
        } else {
            content = comment.content;

            // The text is cleared as well as hidden, so a recycled row that last showed a reply
            // keeps no old quote.
            u.bindView(R.id.txt_forward_content).setVisibility(View.GONE).setText("");
        }

        u.bindView(R.id.txt_content).setText(SdkViewHelper.highlightText(content, tag, context.getResources().getColor(R.color.ksdk_blue_light)));

        // 点击头像进入个人中心
        u.bindView(R.id.img_user_poster).setOnClickAction(ZeroArgCallback.of(Router.build(PersonCenterActivity.class).putExtra("uid", comment.fromUid)));

        // 点赞
        u.bindView(R.id.txt_praise)
                .setText(CharSequence.class.cast(IntToTextMapper.getInstance().apply(comment.praise)))
                .setSelected(comment.isPraise)
                .setOnClick(PraiseClickListener.create(comment, IntToTextMapper.getInstance()));

        // 设置评论消息点击事件.
        u.bindRoot().setOnClickAction(CommentSelectCallback.create(this, comment)).setOnLongClickAction(CommentReplyCallback.create(this, comment));
    }


    /**
     * Returns this so the setters can be chained; passing null turns row taps off.
     */
    public CommentAdapter setOnSelectListener(Consumer<Comment> consumer) {
        this.onSelectListener = consumer;
        return this;
    }


    /**
     * Rows that are already bound pick up the new listener, because the callback reads this field
     * when the gesture happens.
     */
    public CommentAdapter setOnReplyListener(Consumer<Comment> consumer) {
        this.onReplyListener = consumer;
        return this;
    }
}
