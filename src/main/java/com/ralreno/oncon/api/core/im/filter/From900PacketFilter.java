package com.ralreno.oncon.api.core.im.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Messages with a body from the system account 900.
 */
public class From900PacketFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        // A null sender gives "" and never matches.
        return SystemSender.hasBody(stanza) && "900".equals(SystemSender.localPart(stanza));
    }
}
