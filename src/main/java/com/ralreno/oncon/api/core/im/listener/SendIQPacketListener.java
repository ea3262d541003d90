package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.util.Log;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Results of the queries that this client sent; logged.
 */
public class SendIQPacketListener implements StanzaListener {
    @Override
    public void processPacket(Stanza stanza) {
        // Only logged; results are not matched to their queries here.
        Log.d(Constants.LOG_TAG, "iq result " + stanza.getStanzaId());
    }
}
