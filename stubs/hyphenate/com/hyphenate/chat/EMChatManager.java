/* Stand-in for the Hyphenate (Easemob) chat SDK, which is not served: a local chat service that keeps the conversations it is sent. */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every conversation in memory. A sent message goes into the conversation with its receiver
 * and is reported sent on the main looper, so a status callback set just after sendMessage is
 * called; with no logged-in user it fails. No server stands behind it, so nothing is received.
 */
public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
    private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists && id != null) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    synchronized void remember(EMMessage message) {
        messages.put(message.getMsgId(), message);
    }

    public synchronized EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    /**
     * Empty here, because the conversations map is the only store, unlike the Hyphenate SDK, which
     * loads saved conversations from its local database into memory.
     */
    public void loadAllConversations() {
    }

    /**
     * Nothing reaches any server, unlike the SDK. SUCCESS here means only that a user was logged
     * in and a receiver was set, and in that case the message went through saveMessage before the
     * callback runs.
     */
    public void sendMessage(final EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        final boolean loggedIn = client.isLoggedInBefore();
        if (loggedIn && message.getTo() != null) {
            saveMessage(message);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.statusCallback;
                if (!loggedIn || message.getTo() == null) {
                    message.setStatus(EMMessage.Status.FAIL);
                    if (callback != null) {
                        callback.onError(201, loggedIn ? "no receiver" : "not logged in");
                    }
                } else {
                    message.setStatus(EMMessage.Status.SUCCESS);
                    message.setProgress(100);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
    }

    public void saveMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true);
        if (conversation != null) {
            conversation.insertMessage(message);
        }
        remember(message);
    }

    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId());
        return conversation != null && conversation.updateMessage(message);
    }

    public void recallMessage(EMMessage message) throws HyphenateException {
        EMConversation conversation = getConversation(message.conversationId());
        if (conversation == null) {
            throw new HyphenateException(500, "message not found");
        }
        conversation.removeMessage(message.getMsgId());
        for (EMMessageListener listener : listenersCopy()) {
            listener.onMessageRecalled(Collections.singletonList(message));
        }
    }

    /**
     * The to argument is ignored. The SDK sends a read receipt to that user, while this only marks
     * the remembered message as acked.
     */
    public void ackMessageRead(String to, String msgId) throws HyphenateException {
        EMMessage message = getMessage(msgId);
        if (message == null) {
            throw new HyphenateException(500, "message not found");
        }
        message.setAcked(true);
    }

    /** Attachments live where they were sent from; one whose file is gone can't be had. */
    public void downloadAttachment(EMMessage message) {
        download(message);
    }

    public void downloadThumbnail(EMMessage message) {
        download(message);
    }

    private void download(EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        boolean present = body.getLocalUrl() != null && new File(body.getLocalUrl()).exists();
        body.downloadStatus = present ? EMFileMessageBody.EMDownloadStatus.SUCCESSED : EMFileMessageBody.EMDownloadStatus.FAILED;
        if (message.statusCallback != null) {
            if (present) {
                message.statusCallback.onSuccess();
            } else {
                message.statusCallback.onError(400, "file not found");
            }
        }
    }

    /** There is no server history: the local conversation is all there is. */
    public void fetchHistoryMessages(String conversationId, EMConversation.EMConversationType type, int pageSize, String startMsgId) throws HyphenateException {
        if (!client.isLoggedInBefore()) {
            throw new HyphenateException(201, "not logged in");
        }
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<EMMessageListener> listenersCopy() {
        return new ArrayList<EMMessageListener>(listeners);
    }
}
