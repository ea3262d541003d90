/*
 * Delivers message events to the listeners held by ListenerManager. Received and viewed messages
 * go to the receive listeners, and state changes go to the send listeners. Each notify copies its
 * list under the ListenerManager lock and calls the listeners after releasing it, so a listener
 * may register or unregister listeners. A listener that throws is logged and the rest are still
 * called. getMessageReadids derives a group message's read state from the stored group.
 */
package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReadMessageListener;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tells the app's listeners of messages: received, seen by the peer, or changed in state.
 */
public class MsgManager {
    private static final MsgManager instance = new MsgManager();

    public static MsgManager getInstance() {
        return instance;
    }

    private static ArrayList<SIXmppReceiveMessageListener> receivers() {
        // Locks the same monitor as ListenerManager's synchronized add and remove, so the copy
        // never sees a list being changed.
        synchronized (ListenerManager.getInstance()) {
            return new ArrayList<SIXmppReceiveMessageListener>(ListenerManager.getInstance().getmReceiveMessageListeners());
        }
    }

    public static void notifyReceiveMessage(String threadId, SIXmppMessage message) {
        for (SIXmppReceiveMessageListener l : receivers()) {
            try {
                l.receiveMessage(threadId, message);
            } catch (Exception e) {
                Log.e(Constants.LOG_TAG, e.getMessage(), e);
            }
        }
    }

    public static void notifyViewMessage(String threadId, ArrayList<SIXmppMessage> messages) {
        for (SIXmppReceiveMessageListener l : receivers()) {
            try {
                l.viewMessage(threadId, messages);
            } catch (Exception e) {
                Log.e(Constants.LOG_TAG, e.getMessage(), e);
            }
        }
    }

    public static void notifyStatusChanged(SIXmppMessage message) {
        // The single message is wrapped in a modifiable ArrayList so send listeners get the same
        // type as for a batch.
        notifyStatusChanged(new ArrayList<SIXmppMessage>(Arrays.asList(message)));
    }

    public static void notifyStatusChanged(ArrayList<SIXmppMessage> messages) {
        ArrayList<SIXmppSendMessageListener> listeners;
        synchronized (ListenerManager.getInstance()) {
            // The copy is taken under the lock, and the calls below run outside it so a slow
            // listener does not block registration.
            listeners = new ArrayList<SIXmppSendMessageListener>(ListenerManager.getInstance().getmSendMessageListeners());
        }
        for (SIXmppSendMessageListener l : listeners) {
            try {
                l.statusChanged(messages);
            } catch (Exception e) {
                Log.e(Constants.LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Who of the group has read a message (its stored read list) and who has not (the other
     * members).
     */
    public void getMessageReadids(String groupId, SIXmppMessage message, SIXmppReadMessageListener l) {
        ArrayList<String> read = new ArrayList<String>();
        if (message.read_ids != null && message.read_ids.length() > 0) {
            // read_ids is comma-separated, e.g. "a,b" gives [a, b]; null or empty gives no
            // readers.
            read.addAll(Arrays.asList(message.read_ids.split(",")));
        }
        ArrayList<String> unread = new ArrayList<String>();
        SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(groupId);
        if (group != null) {
            for (String member : group.members) {
                // Unread is every member who is neither in the read list nor the sender, e.g.
                // members [a, b, c], read_ids "a" and sender c give unread [b].
                if (!read.contains(member) && !member.equals(message.from)) {
                    unread.add(member);
                }
            }
        }
        // The listener is called synchronously on the caller's thread.
        l.readIds(message, read, unread);
    }
}
