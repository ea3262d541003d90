package com.ralreno.oncon.api;

/**
 * A conversation: with one person, a group, or a batch of people.
 */
public class SIXmppThreadInfo {
    public enum Type {
        P2P, GROUP, BATCH
    }

    /** The conversation's id: the other person's, the group's, or the batch's list. */
    public String username;
    public String nickname;
    public int newmsgcount;
    /** 1 when someone mentioned the user in the conversation. */
    public int atStatus;
    /**
     * Tells whether username is a person's id, a group's id or a batch list.
     */
    public Type type;
}
