package com.ralreno.oncon.api.core.im.listener;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * The system accounts' messages: group management and extended notices.
 */
public class ManageMsgDealListener extends MsgPacketListener {
    @Override
    public void processPacket(Stanza stanza) {
        super.processPacket(stanza);
        messages.add((Message) stanza);
        // Up to 20 workers deal with the system accounts' messages, the same limit as for chats.
        process(20, ManageThread.Type.mng);
    }
}
