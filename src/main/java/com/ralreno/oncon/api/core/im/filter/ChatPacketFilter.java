/*
 * Accepts a stanza only when it is a message with a body, its sender is neither 900 nor 901, and
 * its type is chat or normal.
 */
package com.ralreno.oncon.api.core.im.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * One-to-one messages with a body from people (not the system accounts).
 */
public class ChatPacketFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        if (!SystemSender.hasBody(stanza) || SystemSender.isFromSystem(stanza)) {
            return false;
        }
        // hasBody has already proved the stanza is a Message, so this cast cannot fail; groupchat,
        // headline and error types are refused.
        Message.Type type = ((Message) stanza).getType();
        return type == Message.Type.chat || type == Message.Type.normal;
    }
}
