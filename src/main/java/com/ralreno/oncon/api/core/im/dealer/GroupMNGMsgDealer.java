/*
 * Applies group management events to stored group data and to the multi-user chat rooms.
 * handleGroupMNGMsg reads roomJID, memberJID and opt from the parsed body, either adds members
 * through handleJoinGroupMessage or removes them, and then records the message in the group thread
 * through handleReceivedMessage. handleJoinGroupMessage merges the event into the stored
 * SIXmppGroupInfo, saves it, notifies GroupManager listeners, and joins the room when the group
 * was not stored before. handleGroupSubjectMsg updates a group's subject, keyed by the sender's
 * JID local part.
 */
package com.ralreno.oncon.api.core.im.dealer;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.manager.SIChatManager;
import com.ralreno.oncon.api.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class GroupMNGMsgDealer extends BaseMsgDealer {
	public void handleGroupMNGMsg(Message smackMessage) {
		String body = smackMessage.getBody();
		String sbody = body.trim();
		SIXmppMessage xmppmsg = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMessage,
				SIXmppMessage.SourceType.RECEIVE_MESSAGE);
		HashMap<String, String> extmsg = OnconIMMessage.parseExtMsg(sbody);
		String roomid = extmsg.get("roomJID").split("@")[0];
		String memberjid = extmsg.get("memberJID");
		String opt = extmsg.get("opt");

		boolean isSend = false;
		try {
			// memberJID lists members joined by "&&", so "a&&b" gives two ids. A null value throws
			// here, is logged, and leaves isSend false.
			String[] memberjids = memberjid.split("&&");
			if (opt.equalsIgnoreCase("invite") || opt.equalsIgnoreCase("agree")) {
				String userjid = extmsg.get("userJID");
				String thdappid = extmsg.containsKey("thdappid") ? extmsg.get("thdappid") : "";
				String thdroomid = extmsg.containsKey("thdroomid") ? extmsg.get("thdroomid") : "";
				isSend = true;
				handleJoinGroupMessage(roomid, userjid, memberjids, thdappid, thdroomid);
			} else if (opt.equals("kick")) {
				SIXmppGroupInfo groupInfo = IMDataDB.getInstance().getGroupById(roomid);
				String name = "";
				if(groupInfo!=null) {
					name = groupInfo.name;
				}
				xmppmsg.textContent += ("|||groupname=" + name);
				// If the current user is among the kicked ids, the room is left and the group is
				// deleted locally. Other ids are removed as members, and only they set isSend.
				for(String mjid : memberjids) {
					if(mjid.equals(ConnectionManager.getInstance().getUsername())) {
						MultiUserChat room = SIChatManager.getInstance().getGroupChatWithAdd(roomid);
						room.leave();
						GroupManager.notifyLeaveGroup(roomid, name);
						IMDataDB.getInstance().group_deleteGroup(roomid);//删除群组
					}else {
						isSend = true;
						GroupManager.notifyRemoveMember(roomid, mjid);
						IMDataDB.getInstance().group_kickMember(roomid, mjid);
						
					}
				}
			}
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
		handleReceivedMessage(roomid, roomid, xmppmsg, smackMessage, isSend, SIXmppThreadInfo.Type.GROUP, true);
	}

	/**
	 * thdappid and thdroomid must be non-null because they are compared with equals.
	 */
	public void handleJoinGroupMessage(String groupid, String username, String[] memberjids, String thdappid,
			String thdroomid) {
		MultiUserChat room = SIChatManager.getInstance().getGroupChatWithAdd(groupid);
		SIXmppGroupInfo group = IMDataDB.getInstance().getGroupById(groupid);
		boolean notifyNewGroup = false;
		// 群组已存在于本地时为true
		boolean notifyAddMember = true;
	
		if (group == null) {
			group = new SIXmppGroupInfo();
			group.groupid = groupid;
			group.name = TextUtils.isEmpty(room.getSubject()) ? "" : room.getSubject();
			notifyAddMember = false;
		}
		// If username is the current user, they are added to owners at most once; otherwise the
		// current user is added as a member.
		if(ConnectionManager.getInstance().getUsername().equalsIgnoreCase(username)) {
			if(!group.owners.contains(username)) {
				group.owners.add(username);
			}
		}else {
			group.addMember(ConnectionManager.getInstance().getUsername());
		}
		if (!thdappid.equals(group.thdappid)){
			group.thdappid = thdappid;
			notifyNewGroup = true;
		}
		if(!thdroomid.equals(group.thdroomid)) {
			group.thdroomid = thdroomid;
			notifyNewGroup = true;
		}
		ArrayList<String> addMembers = new ArrayList<String>();
		if (memberjids != null && memberjids.length > 0) {
			for (String m : memberjids) {
				group.addMember(m);
				addMembers.add(m);
			}
		}
	
		IMDataDB.getInstance().group_insertGroup(group);
	
		// A changed third-party id, or a group not stored before, gives a new-group notification.
		// Otherwise listeners get only the added members, which can be an empty list.
		if (notifyNewGroup) {
			GroupManager.notifyJoinNewGroup(group);
		} else {
			if(notifyAddMember) {
				GroupManager.notifyJoinMember(group.groupid, addMembers);
			}else {
				GroupManager.notifyJoinNewGroup(group);
			}
			
		}
	
		// The room is joined only for a group not stored before. A join failure is logged, and the
		// saved group is kept.
		if (!notifyAddMember) {
			try {
				room.join(ConnectionManager.getInstance().getIMNameInGroup());
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			}
		}
	}
	public void handleGroupSubjectMsg(Message smackMessage) {
		GroupManager.getInstance().updateSubject(smackMessage.getFrom().split("@")[0], smackMessage.getSubject());
	}
}
