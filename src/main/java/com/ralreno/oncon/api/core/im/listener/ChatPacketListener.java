/*
 * Queues each accepted one-to-one message and makes sure a p2p ManageThread with up to 20 workers
 * is running to drain the queue.
 */
package com.ralreno.oncon.api.core.im.listener;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * One-to-one messages, dealt with by P2PChatMsgDealer.
 */
public class ChatPacketListener extends MsgPacketListener {
    @Override
    public void processPacket(Stanza stanza) {
        super.processPacket(stanza);
        // The message is queued before process, so a thread started by that call finds it.
        messages.add((Message) stanza);
        process(20, ManageThread.Type.p2p);
    }
}
