/*
 * Holds three lists of the app's listeners behind one shared instance. Adding and removing lock
 * that instance. Adding ignores null and a listener already present, so each listener is held once
 * per list. The getters hand out the live lists, so a reader must lock the instance and copy a
 * list before iterating it, as MsgManager does.
 */
package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;

import java.util.ArrayList;

/**
 * The app's listeners on the connection, on received messages and on sent messages. Callers that
 * walk a list take a copy first.
 */
public class ListenerManager {
    private static final ListenerManager instance = new ListenerManager();
    private final ArrayList<SIXmppConnectionListener> mConnectionListeners = new ArrayList<SIXmppConnectionListener>();
    private final ArrayList<SIXmppReceiveMessageListener> mReceiveMessageListeners = new ArrayList<SIXmppReceiveMessageListener>();
    private final ArrayList<SIXmppSendMessageListener> mSendMessageListeners = new ArrayList<SIXmppSendMessageListener>();

    public static ListenerManager getInstance() {
        return instance;
    }

    public synchronized void addConnectionListener(SIXmppConnectionListener l) {
        // Presence is tested with contains, that is equals; adding the same listener twice keeps
        // one entry.
        if (l != null && !mConnectionListeners.contains(l)) {
            mConnectionListeners.add(l);
        }
    }

    public synchronized void removeConnectionListener(SIXmppConnectionListener l) {
        // Removing a listener that was never added changes nothing.
        mConnectionListeners.remove(l);
    }

    public ArrayList<SIXmppConnectionListener> getmConnectionListeners() {
        // Returns the live list without locking; iterate only over a copy taken while synchronized
        // on this instance.
        return mConnectionListeners;
    }

    public synchronized void addReceiverMessageListener(SIXmppReceiveMessageListener l) {
        if (l != null && !mReceiveMessageListeners.contains(l)) {
            mReceiveMessageListeners.add(l);
        }
    }

    public synchronized void removeReceiverMessageListener(SIXmppReceiveMessageListener l) {
        mReceiveMessageListeners.remove(l);
    }

    public ArrayList<SIXmppReceiveMessageListener> getmReceiveMessageListeners() {
        return mReceiveMessageListeners;
    }

    public synchronized void addSendMessageListener(SIXmppSendMessageListener l) {
        if (l != null && !mSendMessageListeners.contains(l)) {
            mSendMessageListeners.add(l);
        }
    }

    public synchronized void removeSendMessageListener(SIXmppSendMessageListener l) {
        mSendMessageListeners.remove(l);
    }

    public ArrayList<SIXmppSendMessageListener> getmSendMessageListeners() {
        return mSendMessageListeners;
    }
}
