package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * Told of each message received, and of the messages of a conversation that the peer has seen.
 */
public interface SIXmppReceiveMessageListener {
    void receiveMessage(String onconidOrGroupid, SIXmppMessage message);

    void viewMessage(String onconidOrGroupid, ArrayList<SIXmppMessage> messages);
}
