/*
 * Applies the server's changes about groups to the stored groups through IMDataDB. A group is
 * read, changed in memory and written back whole with group_insertGroup. The notify methods only
 * write a log line and call no listener. One shared instance is used, and none of these methods
 * take a lock.
 */
package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.util.Log;

import java.util.ArrayList;

/**
 * Keeps the stored groups in step with what the server says about them.
 */
public class GroupManager {
    private static final GroupManager instance = new GroupManager();

    public static GroupManager getInstance() {
        return instance;
    }

    /** The group was destroyed on the server: it leaves the store. */
    public void destroyGroup2(String groupId) {
        // The group is read before the delete because its name could not be looked up afterwards;
        // an unknown group gives an empty name.
        SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(groupId);
        IMDataDB.getInstance().group_deleteGroup(groupId);
        notifyLeaveGroup(groupId, group == null ? "" : group.name);
    }

    public void setOwner(String groupId, String user) {
        SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(groupId);
        // Owners are kept without duplicates; an unknown group or an owner already listed changes
        // and writes nothing.
        if (group != null && !group.owners.contains(user)) {
            group.owners.add(user);
            IMDataDB.getInstance().group_insertGroup(group);
        }
    }

    public void setMember(String groupId, String user) {
        SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(groupId);
        if (group != null) {
            // Demotes the user: removed from the owners and added as a member, so the user is no
            // longer listed as owner.
            group.owners.remove(user);
            group.addMember(user);
            IMDataDB.getInstance().group_insertGroup(group);
        }
    }

    public void updateSubject(String groupId, String subject) {
        // The subject is stored as the group's nickname; this method does not check whether the
        // group exists.
        IMDataDB.getInstance().group_setNickname(groupId, subject);
    }

    public static void notifyJoinNewGroup(SIXmppGroupInfo group) {
        Log.d(Constants.LOG_TAG, "joined group " + group.groupid);
    }

    public static void notifyJoinMember(String groupId, ArrayList<String> members) {
        Log.d(Constants.LOG_TAG, "group " + groupId + " gained " + members);
    }

    public static void notifyRemoveMember(String groupId, String member) {
        Log.d(Constants.LOG_TAG, "group " + groupId + " lost " + member);
    }

    public static void notifyLeaveGroup(String groupId, String name) {
        Log.d(Constants.LOG_TAG, "left group " + groupId + " " + name);
    }
}
