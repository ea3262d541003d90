/*
 * Message center with three entries, for flowers, comments and notifications, each with a
 * draggable unread badge whose count comes from MessageCounter. A listener built around this
 * activity is registered with MessageCounter before super.onCreate and removed in onDestroy, so
 * the registration spans the activity's whole life. The badges get their counts once in onCreate
 * through refreshBadgeCounts.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.MessageType;
import com.iflytek.kmusic.sdk.module.MessageCounter;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.function.Consumer;

/**
 * 消息中心
 */
@Router.Route(path = "message")
public final class MessageActivity extends AbsActionBarActivity {
    // 消息监听器
    private final Consumer<MessageType> messageListener = MessageConsumer.create(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        MessageCounter.INSTANCE.addListener(messageListener);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksdk_activity_message);

        getTitleBar().setTitleRes(R.string.ksdk_txt_message);

        // Runs after setContentView because it looks up the badge views in the layout.
        refreshBadgeCounts();

        viewFinder.findDraggableBubbleView(R.id.pop_flower_count)
                .setListener(bubble -> {
                    // Dragging a badge away clears that message type's count in MessageCounter and
                    // hides the badge.
                    MessageCounter.INSTANCE.clearCount(MessageType.FLOWER);
                    bubble.setVisibility(View.INVISIBLE);
                });
        viewFinder.findDraggableBubbleView(R.id.pop_comment_count)
                .setListener(bubble -> {
                    MessageCounter.INSTANCE.clearCount(MessageType.COMMENT);
                    bubble.setVisibility(View.INVISIBLE);
                });
        viewFinder.findDraggableBubbleView(R.id.pop_notification_count)
                .setListener(bubble -> {
                    MessageCounter.INSTANCE.clearCount(MessageType.NOTIFY);
                    bubble.setVisibility(View.INVISIBLE);
                });

        viewFinder.bindView(R.id.btn_flower)
                .setOnClickAction(() -> {
                    // Tapping an entry only hides its badge before opening the list; the stored
                    // count is not cleared here.
                    viewFinder.findDraggableBubbleView(R.id.pop_flower_count).setVisibility(View.INVISIBLE);
                    Router.build(ReceivedFlowerActivity.class).forResult();
                });
        viewFinder.bindView(R.id.btn_comment)
                .setOnClickAction(() -> {
                    viewFinder.findDraggableBubbleView(R.id.pop_comment_count).setVisibility(View.INVISIBLE);
                    Router.build(ReceivedCommentActivity.class).forResult();
                });
        viewFinder.bindView(R.id.btn_notify)
                .setOnClickAction(() -> {
                    viewFinder.findDraggableBubbleView(R.id.pop_notification_count).setVisibility(View.INVISIBLE);
                    Router.build(ReceivedNotificationActivity.class).forResult();
                });
    }

    @Override
    protected void onDestroy() {
        // Removing the listener here matches its registration at the start of onCreate.
        MessageCounter.INSTANCE.removeListener(messageListener);
        super.onDestroy();
    }

    /**
     * Reads the three counts and shows a badge only for a positive value: a count of 3 shows a
     * badge with 3, while 0 or a negative count hides the badge but keeps its space.
     */
    void refreshBadgeCounts() {
        final int flowerCount = MessageCounter.INSTANCE.queryCount(MessageType.FLOWER);
        final int commentCount = MessageCounter.INSTANCE.queryCount(MessageType.COMMENT);
        final int notifyCount = MessageCounter.INSTANCE.queryCount(MessageType.NOTIFY);

        viewFinder.findDraggableBubbleView(R.id.pop_flower_count)
                .setCount(flowerCount)
                .setVisibility(flowerCount > 0 ? View.VISIBLE : View.INVISIBLE);
        viewFinder.findDraggableBubbleView(R.id.pop_comment_count)
                .setCount(commentCount)
                .setVisibility(commentCount > 0 ? View.VISIBLE : View.INVISIBLE);
        viewFinder.findDraggableBubbleView(R.id.pop_notification_count)
                .setCount(notifyCount)
                .setVisibility(notifyCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
