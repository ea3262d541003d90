/*
 * Lists comment events addressed to the current user, page by page, using the COMMENT type of
 * DynamicEvent. Each row shows the commenter, the time, the comment text and the commented work,
 * read from the event's extras. The reply button opens a CommentDialog, and its text goes to
 * handleSent as a reply to the commenter. Tapping the work fetches its details and plays it. The
 * static methods are the targets of the small callback classes created in bindItem and in the page
 * loaders.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.dialog.CommentDialog;
import com.iflytek.kmusic.sdk.entity.DynamicEvent;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Consumer;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 评论列表
 * <p/>
 */
public final class ReceivedCommentActivity extends AbsRecyclerActivity {

    @Override
    public final int[] getLayoutIds() {
        return new int[]{R.layout.ksdk_item_dynamic_works};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_dynamic_works;
    }

    @Override
    public final void loadPage(int page) {
        // First pages and later pages send the same request; only the page number differs.
        new API.GetDynamicEventAboutMe(commentType, page)
            .setCallback(ReceivedCommentUpdateCallback.create(this))
            .execute();
    }

    @Override
    public final void loadMorePage(int page) {
        new API.GetDynamicEventAboutMe(commentType, page)
            .setCallback(ReceivedCommentUpdateCallback.create(this))
            .execute();
    }

    @Override
    public final void bindItem(@NonNull final ViewHelper2 holder, int position, @NonNull Object item) {
        DynamicEvent event = (DynamicEvent) item;
        // 用户头像
        SdkViewHelper.loadHeaderImage((ImageView) holder.findView(R.id.img_user_poster), event.fromPoster);

        holder.bindView(R.id.txt_user_title).setText(event.fromName);
        // createAt counts seconds and is turned into milliseconds for the relative time.
        holder.bindView(R.id.txt_user_desc).setText(SdkViewHelper.formatRelativeTime(event.createAt * 1000L));
        holder.bindView(R.id.txt_info).setText(event.info);
        holder.bindView(R.id.txt_forward_title).setVisibility(View.GONE);

        SdkViewHelper.loadPosterImage((ImageView) holder.findView(R.id.img_song_poster), event.getExtra("mvPoster"));
        // The work's poster, owner nickname and title come from string extras on the event, looked
        // up by key.
        holder.bindView(R.id.txt_song_title).setText("@" + event.getExtra("nickname"));
        holder.bindView(R.id.txt_song_desc).setText(event.getExtra("mvName"));

        // Read once, and used both by the reply and by the tap that opens the work.
        String mvid = event.getExtra("mvid");
        holder.bindView(R.id.btn_user_func)
            .setVisibility(View.VISIBLE)
            .setTextRes(R.string.ksdk_btn_replay)
            .setOnClick(v -> {
                // The commenter's id is captured, so the reply is addressed to the person who
                // wrote the comment.
                int fromUid = event.fromUid;
                new CommentDialog().setResultListener(ReceivedCommentSentConsumer.create(mvid, "sdfsd", fromUid)).show();
            });

        // Tapping the commenter's avatar opens their personal center.
        holder.bindView(R.id.img_user_poster).setOnClickAction(Router
                .build(PersonCenterActivity.class).param("uid", event.fromUid)::start);

        holder.bindView(R.id.group_song).setOnClick(v -> {
            // The detail request is marked cacheable, and a successful body is played through
            // onCommentWorks.
            new API.GetWorkDetail(mvid)
                    .setCallback(ReceivedCommentResponseCallback.create(ReceivedCommentConsumer.getInstance()))
                    .setCacheable(true).execute();
        });
    }

    static void handleUpdate(ReceivedCommentActivity activity, IChangAPI.Response2 response) {
        // The raw cast passes the body on unchecked; a null body gives setListData a null list.
        activity.setListData((List) response.body);
    }

    static void handleSent(String mvid, String replyId, int fromUid, String text) {
        API.PublishComment comment = new API.PublishComment(text, mvid);
        // The reply target is set before execute, so the request goes out as a reply and not as a
        // top-level comment.
        comment.setReplayTo(replyId, fromUid);
        comment.setCallback(ReceivedCommentLogCallback.create()).execute();
    }

    static void logResponse(IChangAPI.Response2 response) {
        // Success shows a toast; any other response shows the shared network error.
        if (response.isOk()) {
            ToastUtils.showSuccess(R.string.ksdk_hint_comment_success);
        } else {
            SdkViewHelper.showNetworkError();
        }
    }

    static void handleResponse(Consumer callback, IChangAPI.Response2 response) {
        // A null body or a null consumer ends silently.
        if (response.body != null && callback != null) {
            callback.accept(response.body);
        }
    }

    static void onCommentWorks(Works works) {
        // The play list is replaced by this single work before the player opens.
        PlayList.INSTANCE.set(works);
        SdkViewHelper.openWorksPlayer(works.uuid);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setTitleRes(R.string.ksdk_txt_msg_comment);
    }

    /**
     * Comment events are the only type this screen asks for.
     */
    private final static DynamicEvent.Type commentType = DynamicEvent.Type.COMMENT;

}
