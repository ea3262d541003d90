package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * Receives who has read a group message and who has not.
 */
public interface SIXmppReadMessageListener {
    void readIds(SIXmppMessage message, ArrayList<String> readIds, ArrayList<String> unreadIds);
}
