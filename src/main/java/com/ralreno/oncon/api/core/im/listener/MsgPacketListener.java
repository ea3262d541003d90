package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Queues the messages that its filter lets through and has a ManageThread deal with them, so that
 * Smack's reader is never held up by the store or the app.
 */
public class MsgPacketListener implements StanzaListener {
    /**
     * Synchronized because Smack's thread adds messages while the dealing thread takes them.
     */
    protected final List<Message> messages = Collections.synchronizedList(new LinkedList<Message>());
    private ManageThread thread;

    @Override
    public void processPacket(Stanza stanza) {
        Log.d(Constants.LOG_TAG, "received " + stanza.getStanzaId() + " from " + stanza.getFrom());
    }

    /** Starts the dealing thread, with at most size workers, unless it runs already. */
    protected synchronized void process(int size, ManageThread.Type type) {
        // A thread that has ended is replaced, so messages queued after it finished are still
        // dealt with.
        if (thread == null || !thread.isAlive()) {
            thread = new ManageThread(messages, type);
            thread.size = size;
            thread.start();
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            // This only asks the thread to end. Queued messages stay, and the next process call
            // starts a new thread on them.
            thread.stopThread = true;
            thread = null;
        }
    }
}
