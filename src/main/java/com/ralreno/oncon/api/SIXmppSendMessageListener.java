package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * Told when sent messages change state (sent, arrived, read, failed).
 */
public interface SIXmppSendMessageListener {
    /**
     * One call may report several messages.
     */
    void statusChanged(ArrayList<SIXmppMessage> messages);
}
