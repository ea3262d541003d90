package com.ralreno.oncon.api.core.im.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Messages with a body from the system account 901.
 */
public class From901PacketFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        // Only the local part is compared, so any domain or resource passes.
        return SystemSender.hasBody(stanza) && "901".equals(SystemSender.localPart(stanza));
    }
}
