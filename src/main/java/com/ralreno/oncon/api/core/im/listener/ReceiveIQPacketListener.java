package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.util.Log;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Queries that the server sends to this client (pings are answered by Smack); logged.
 */
public class ReceiveIQPacketListener implements StanzaListener {
    @Override
    public void processPacket(Stanza stanza) {
        // Only logged; this listener sends no reply.
        Log.d(Constants.LOG_TAG, "iq get " + stanza.getStanzaId() + " from " + stanza.getFrom());
    }
}
