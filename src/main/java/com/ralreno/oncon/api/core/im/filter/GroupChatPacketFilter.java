/*
 * Accepts only message stanzas that carry a body and have type groupchat; unlike the chat filter,
 * it does not exclude the system senders.
 */
package com.ralreno.oncon.api.core.im.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Group messages with a body.
 */
public class GroupChatPacketFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        // The && short-circuits, so the cast runs only after hasBody has proved the stanza is a
        // Message.
        return SystemSender.hasBody(stanza) && ((Message) stanza).getType() == Message.Type.groupchat;
    }
}
