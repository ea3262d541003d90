package com.ralreno.oncon.api;

/**
 * The connection's handle on one-to-one chats.
 */
public class SIXmppChatManager {
}
