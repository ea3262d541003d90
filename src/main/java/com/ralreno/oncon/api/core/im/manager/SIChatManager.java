/*
 * Holds Smack's chat managers of the current connection and caches one MultiUserChat per group id.
 * setMultiChatManager must run before getGroupChatWithAdd. clear drops the managers and cached
 * rooms together, so no room of an earlier connection is handed out. Every method locks the shared
 * instance.
 */
package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.oncon.api.SIXmppAccout;

import java.util.HashMap;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

/**
 * Smack's chat managers of the current connection and the group rooms opened on it.
 */
public class SIChatManager {
    private static final SIChatManager instance = new SIChatManager();
    private ChatManager chatManager;
    private MultiUserChatManager multiChatManager;
    private final HashMap<String, MultiUserChat> rooms = new HashMap<String, MultiUserChat>();

    public static SIChatManager getInstance() {
        return instance;
    }

    /**
     * Rooms belong to the manager that created them, so they are dropped along with it.
     */
    public synchronized void clear() {
        chatManager = null;
        multiChatManager = null;
        rooms.clear();
    }

    public synchronized void setChatManager(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    public synchronized void setMultiChatManager(MultiUserChatManager multiChatManager) {
        this.multiChatManager = multiChatManager;
    }

    /** The room of a group, opened on first use. */
    public synchronized MultiUserChat getGroupChatWithAdd(String groupId) {
        // Later calls for the same group id return the cached room, so each group keeps one
        // MultiUserChat per connection.
        MultiUserChat room = rooms.get(groupId);
        if (room == null) {
            // setMultiChatManager must have been called since the last clear, because
            // multiChatManager is used here; the address is the group id at the conference domain.
            room = multiChatManager.getMultiUserChat(groupId + "@" + SIXmppAccout.conferenceDomain);
            rooms.put(groupId, room);
        }
        return room;
    }
}
