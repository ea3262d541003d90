/* Stand-in for the Hyphenate (Easemob) chat SDK, which is not served: a local chat service that keeps the conversations it is sent. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** One conversation: its messages in time order, kept in memory for the life of the process. */
public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom, DiscussionGroup, HelpDesk }

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private final List<String> unread = new ArrayList<String>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        int i = indexOf(msgId);
        if (i < 0) {
            return null;
        }
        if (markAsRead) {
            unread.remove(msgId);
        }
        return messages.get(i);
    }

    /** Puts the message in its place by time, after those of the same time. */
    public synchronized boolean insertMessage(EMMessage message) {
        if (indexOf(message.getMsgId()) >= 0) {
            return false;
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            unread.add(message.getMsgId());
        }
        EMClient.getInstance().chatManager().remember(message);
        return true;
    }

    /** Up to pageSize messages just before startMsgId, oldest first; an unknown or empty id means the latest ones. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = indexOf(startMsgId);
        if (end < 0) {
            end = messages.size();
        }
        return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public synchronized boolean updateMessage(EMMessage message) {
        int i = indexOf(message.getMsgId());
        if (i < 0) {
            return false;
        }
        messages.set(i, message);
        return true;
    }

    public synchronized void removeMessage(String msgId) {
        int i = indexOf(msgId);
        if (i >= 0) {
            messages.remove(i);
        }
        unread.remove(msgId);
    }

    public synchronized void markMessageAsRead(String msgId) {
        unread.remove(msgId);
    }

    public synchronized void markAllMessagesAsRead() {
        unread.clear();
    }

    public synchronized int getUnreadMsgCount() {
        return unread.size();
    }

    public synchronized void clear() {
        messages.clear();
        unread.clear();
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
