package com.ralreno.oncon.api;

/**
 * The connection's handle on group chats.
 */
public class SIXmppGroupChatManager {
}
