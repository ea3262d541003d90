/*
 * Hosts the chat's message list inside a pull-to-refresh container, building the views in code: a
 * ListView with a non-selectable "pull down for history" header. `init` creates the
 * CMMessageAdapter for one conversation, and most other methods pass straight through to that
 * adapter. The click-listener interface lets a chat screen react to taps on rows.
 */
package com.melvera.cmallmediaui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.melvera.cmallmedialib.beans.CMCardHotTopic;
import com.melvera.cmallmediaui.adapter.CMMessageAdapter;
import com.melvera.cmallmediaui.widget.chatrow.CMCustomChatRowProvider;

import java.util.List;

/** The chat's message list: pull down for older messages; the rows come from CMMessageAdapter. */
public class CMChatMessageList extends RelativeLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private final TextView header;
    private CMMessageAdapter messageAdapter;

    /**
     * The whole view tree is built here without a layout file: the ListView sits in the
     * SwipeRefreshLayout, which fills this layout.
     */
    public CMChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        // Normal transcript mode scrolls to new rows only while the list is already at its bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        header = new TextView(context);
        header.setText("下拉查看历史消息");
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        // Added before any adapter is set; the header is not selectable, and it counts as position
        // 0 of the ListView.
        listView.addHeaderView(header, null, false);
        swipeRefreshLayout.addView(listView);
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Must be called before any method that uses the adapter, since messageAdapter stays null
     * until then.
     */
    public void init(String toChatUsername, int chatType, CMCustomChatRowProvider customChatRowProvider) {
        messageAdapter = new CMMessageAdapter(getContext(), toChatUsername, chatType, listView);
        messageAdapter.setCustomChatRowProvider(customChatRowProvider);
        listView.setAdapter(messageAdapter);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setHeaderVisibility(int visibility) {
        header.setVisibility(visibility);
    }

    public void addMessage(EMMessage message) {
        messageAdapter.addMessage(message);
    }

    public void addMessageList(List<EMMessage> messages) {
        messageAdapter.addMessageList(messages);
    }

    public void removeMessage(EMMessage message) {
        messageAdapter.removeMessage(message);
    }

    public List<EMMessage> getCMMessageList() {
        return messageAdapter.getCMMessageList();
    }

    public void refresh() {
        messageAdapter.refresh();
    }

    /**
     * Refreshes the rows and moves to the last message.
     */
    public void refreshSelectLast() {
        messageAdapter.refreshSelectLast();
    }

    /**
     * Refreshes the rows and moves to the given position.
     */
    public void refreshSeekTo(int position) {
        messageAdapter.refreshSeekTo(position);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Passed to the adapter, so it can only be set after init.
     */
    public void setItemClickListener(MessageListItemClickListener listener) {
        messageAdapter.setItemClickListener(listener);
    }

    /**
     * Row events a chat screen can handle: resend, bubble taps, avatar taps, image taps, hot-topic
     * taps and card templates.
     */
    public interface MessageListItemClickListener {
        void onResendClick(EMMessage message);

        /** True when the click was handled, so the row does nothing more. */
        boolean onBubbleClick(EMMessage message);

        /**
         * The view and position of the pressed row are passed along.
         */
        void onBubbleLongClick(EMMessage message, View view, int position);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);

        void onImageClick(ImageView imageView, EMMessage message);

        /**
         * A hot-topic card was tapped, together with the message that carried it.
         */
        void onHotEventClick(CMCardHotTopic cardHotTopic, EMMessage message);

        void onHotEventQAClick(String event);

        /**
         * Receives the card's JSON text for the screen to handle.
         */
        void onCardTemplate(String json);
    }
}
