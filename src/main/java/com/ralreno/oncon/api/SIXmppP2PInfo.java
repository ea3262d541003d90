package com.ralreno.oncon.api;

/**
 * Settings of a conversation with one person.
 */
public class SIXmppP2PInfo {
    public String onconid;
    public String push;
    public String tone;
    public String top;
}
