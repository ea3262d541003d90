/*
 * Helpers shared by the filters. localPart takes the sender's name before "@", isFromSystem
 * matches that name against 900 and 901, and hasBody tests for a message with a body.
 */
package com.ralreno.oncon.api.core.im.filter;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * The platform's system accounts: 900 sends group management, 901 extended notices.
 */
class SystemSender {
    static String localPart(Stanza stanza) {
        String from = stanza.getFrom();
        // A null sender gives an empty local part, which equals neither 900 nor 901, e.g.
        // "900@host/res" gives "900".
        return from == null ? "" : from.split("@")[0];
    }

    static boolean isFromSystem(Stanza stanza) {
        String local = localPart(stanza);
        return "900".equals(local) || "901".equals(local);
    }

    static boolean hasBody(Stanza stanza) {
        return stanza instanceof Message && ((Message) stanza).getBody() != null;
    }
}
