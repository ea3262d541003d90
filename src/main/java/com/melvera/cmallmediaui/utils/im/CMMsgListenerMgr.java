/*
 * Acts as a single shared EMMessageListener that fans each message event out to every registered
 * chat screen. It also remembers the username and type of the conversation on screen, which
 * isNotSaveMsg uses to look that conversation up. Screens add themselves when they open and remove
 * themselves when they close.
 */
package com.melvera.cmallmediaui.utils.im;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one listener registered with the chat service: it passes each event on to the chat screens
 * that are open, and knows which conversation they show.
 */
public class CMMsgListenerMgr implements EMMessageListener {
    /**
     * Created eagerly, so every caller gets the same instance and the same listener list.
     */
    private static final CMMsgListenerMgr instance = new CMMsgListenerMgr();
    /**
     * Copy-on-write, so a screen can add or remove itself during a dispatch; that dispatch still
     * walks the list as it was when it started.
     */
    private final List<CMMsgListener> listeners = new CopyOnWriteArrayList<CMMsgListener>();
    /**
     * Null until setChatInfo is called.
     */
    private String chatUsername;
    /**
     * Defaults to a one-to-one chat until setChatInfo says otherwise.
     */
    private EMConversation.EMConversationType chatType = EMConversation.EMConversationType.Chat;

    public static CMMsgListenerMgr getInstance() {
        return instance;
    }

    public void setChatInfo(String username, EMConversation.EMConversationType type) {
        chatUsername = username;
        chatType = type;
    }

    /** True for a message shown in the list only: one the conversation of the chat does not keep. */
    public boolean isNotSaveMsg(EMMessage message) {
        // Passing false looks the conversation up without creating it.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUsername, chatType, false);
        // A missing conversation also counts as not kept, so every message is then reported true.
        return conversation == null || conversation.getMessage(message.getMsgId(), false) == null;
    }

    public void addMessageListener(CMMsgListener listener) {
        // The same listener is added only once, so it never receives an event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(CMMsgListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Listeners are called in the order they were added, on whatever thread the chat service
        // delivers the event.
        for (CMMsgListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (CMMsgListener listener : listeners) {
            listener.onCmdMessageReceived(messages);
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        for (CMMsgListener listener : listeners) {
            listener.onMessageRead(messages);
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        for (CMMsgListener listener : listeners) {
            listener.onMessageDelivered(messages);
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        for (CMMsgListener listener : listeners) {
            listener.onMessageRecalled(messages);
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        for (CMMsgListener listener : listeners) {
            listener.onMessageChanged(message, change);
        }
    }
}
