/*
 * Queues each accepted group message and makes sure a group ManageThread with up to 20 workers is
 * running to drain the queue.
 */
package com.ralreno.oncon.api.core.im.listener;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Group messages, dealt with by GroupChatMsgDealer.
 */
public class GroupChatPacketListener extends MsgPacketListener {
    @Override
    public void processPacket(Stanza stanza) {
        super.processPacket(stanza);
        // The message is queued before process, so a thread started by that call finds it.
        messages.add((Message) stanza);
        process(20, ManageThread.Type.group);
    }
}
