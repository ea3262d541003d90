/*
 * Handles extension messages whose body is a key-value string parsed by
 * OnconIMMessage.parseExtMsg, dispatching on the "type" key and, for some types, on "subtype".
 * Depending on the type, it stores a notice via handleReceivedMessage, hands a message straight to
 * MsgManager listeners, updates read, view or urge status in IMDataDB, or changes group state
 * through GroupManager and GroupMNGMsgDealer. Most branches end with sendFeedbackMessage, and
 * unknown types or bodies without a type are only acknowledged. dealExtMsg23 is static and works
 * only from the parsed map.
 */
package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.manager.MsgManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;

public class ExtMsgDealer extends BaseMsgDealer {
	public void handleMsg(Message smackMsg) {
		String body = smackMsg.getBody();
		String sbody = body.trim();
		HashMap<String, String> extmsg = OnconIMMessage.parseExtMsg(sbody);
		SIXmppMessage xmppmsg = null;
		if (extmsg.get("type") != null) {
			if ("0".equals(extmsg.get("type"))) {// 收发送者消息条数
				sendFeedbackMessage(smackMsg);
			} else if ("6".equals(extmsg.get("type"))) {// 用户短期后未上线，发送者离线通知
				sendFeedbackMessage(smackMsg);
			} else if ("9".equals(extmsg.get("type"))) {// 阅后即焚
				// Subtypes 1 to 3 are each stored as a new notice in the sender's one-to-one
				// thread. No sendFeedbackMessage call is made in this branch, and other subtypes
				// are ignored.
				if ("1".equals(extmsg.get("subtype"))) {// 发送者阅后即焚设置成功提示消息
					xmppmsg = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					setNewMsgFlag(xmppmsg);
					handleReceivedMessage(xmppmsg.from, xmppmsg.from, xmppmsg, smackMsg, true, SIXmppThreadInfo.Type.P2P, true);
				} else if ("2".equals(extmsg.get("subtype"))) {// 接收者收到阅后即焚设置消息提示
					xmppmsg = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					setNewMsgFlag(xmppmsg);
					handleReceivedMessage(xmppmsg.from, xmppmsg.from, xmppmsg, smackMsg, true, SIXmppThreadInfo.Type.P2P, true);
				} else if ("3".equals(extmsg.get("subtype"))) {// 定时销毁设置消息
					xmppmsg = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					setNewMsgFlag(xmppmsg);
					handleReceivedMessage(xmppmsg.from, xmppmsg.from, xmppmsg, smackMsg, true, SIXmppThreadInfo.Type.P2P, true);
				}
			} else if ("10".equals(extmsg.get("type"))) {//查看原图
				// Listeners are notified, but the message is not passed to handleReceivedMessage.
				xmppmsg = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(xmppmsg.from,xmppmsg);
				sendFeedbackMessage(smackMsg);
			}else if ("15".equals(extmsg.get("type"))) {
				if ("1".equals(extmsg.get("subtype"))) {// 被邀入群
					// Passing the current user and no member list makes handleJoinGroupMessage
					// record the group locally and, if the group was unknown, join the room.
					// Missing third-party ids default to empty strings because that method
					// compares them with equals.
					new GroupMNGMsgDealer().handleJoinGroupMessage(extmsg.get("groupId"),
							ConnectionManager.getInstance().getUsername(), null, extmsg.containsKey("thdappid")?extmsg.get("thdappid"):"", extmsg.containsKey("thdroomid")?extmsg.get("thdroomid"):"");
					SIXmppMessage noti = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(extmsg.get("groupId"), extmsg.get("groupId"), noti, smackMsg, true,
							SIXmppThreadInfo.Type.GROUP, false);
				} else if ("2".equals(extmsg.get("subtype"))) {// 销毁群
					// The name is looked up before destroyGroup2 runs so the notice can carry it
					// as a "|||groupname=" suffix. It is empty when the group is not stored
					// locally.
					SIXmppGroupInfo groupInfo = IMDataDB.getInstance().getGroupById(extmsg.get("groupId"));
					String name = "";
					if (groupInfo != null) {
						name = groupInfo.name;
					}
					GroupManager.getInstance().destroyGroup2(extmsg.get("groupId"));
					SIXmppMessage noti = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					noti.textContent += ("|||groupname=" + name);
					handleReceivedMessage(extmsg.get("groupId"), extmsg.get("groupId"), noti, smackMsg, false,
							SIXmppThreadInfo.Type.GROUP, false);
				} else if ("3".equals(extmsg.get("subtype"))) {
					// Role matching ignores case. Any other role changes nothing but still
					// produces the notice.
					if ("owner".equalsIgnoreCase(extmsg.get("role"))) {
						GroupManager.getInstance().setOwner(extmsg.get("groupId"), extmsg.get("userjid"));
					} else if ("member".equalsIgnoreCase(extmsg.get("role"))) {
						GroupManager.getInstance().setMember(extmsg.get("groupId"), extmsg.get("userjid"));
					}
					SIXmppMessage noti = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					handleReceivedMessage(extmsg.get("groupId"), extmsg.get("groupId"), noti, smackMsg, true,
							SIXmppThreadInfo.Type.GROUP, false);
				}
				sendFeedbackMessage(smackMsg);
			} else if ("21".equals(extmsg.get("type"))) {//请求发送原图反馈
				xmppmsg = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(xmppmsg.from,xmppmsg);
				sendFeedbackMessage(smackMsg);
			} else if ("22".equals(extmsg.get("type"))) {// 桌面已读状态，不处理
			} else if ("23".equals(extmsg.get("type"))) {
				dealExtMsg23(extmsg);
				sendFeedbackMessage(smackMsg);
			} else if ("25".equals(extmsg.get("type"))) {// 对方已阅读到的时间点
				// Listeners are notified only when updateSendMsgReaded returns a non-empty list.
				ArrayList<SIXmppMessage> readedMsgs = IMDataDB.getInstance().updateSendMsgReaded(
						extmsg.get("operator"), extmsg.get("optime"));
				if (readedMsgs.size() > 0) {
					MsgManager.notifyStatusChanged(readedMsgs);
				}
				sendFeedbackMessage(smackMsg);
			} else if ("31".equals(extmsg.get("type"))) {// 消息推送送达反馈消息
				// The operator key, when present, names the thread; otherwise the sender's JID
				// local part does. A missing msgid stays empty.
				String username = "";
				if(extmsg.containsKey("operator")) {
					username = extmsg.get("operator");
				}else {
					username = smackMsg.getFrom().split("@")[0];
				}
				String msgid = "";
				if(extmsg.containsKey("msgid")) {
					msgid = extmsg.get("msgid");
				}
				SIXmppMessage message = IMDataDB.getInstance().queryMessageOfThreadById(username, msgid);
				// The status is written and announced only when it is not already URGE_ARRIVED, so
				// a repeated receipt for the same message causes no second notification.
				if(message!=null && message.urgestatus!=SIXmppMessage.UrgeStatus.URGE_ARRIVED){
					message.urgestatus = SIXmppMessage.UrgeStatus.URGE_ARRIVED;
					IMDataDB.getInstance().updateMessageUrgeStatus(username, msgid, SIXmppMessage.UrgeStatus.URGE_ARRIVED);
					MsgManager.notifyStatusChanged(message);
				}
				sendFeedbackMessage(smackMsg);
			} else if ("32".equals(extmsg.get("type"))) {// 视频
				// Only subtypes 1 and 2 are forwarded and acknowledged; other subtypes get
				// neither.
				if ("1".equals(extmsg.get("subtype")) 
						|| "2".equals(extmsg.get("subtype"))) {
					xmppmsg = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
					MsgManager.notifyReceiveMessage(xmppmsg.from, xmppmsg);
					sendFeedbackMessage(smackMsg);
				}
			} else if ("34".equals(extmsg.get("type")) 
					|| "35".equals(extmsg.get("type")) 
					|| "36".equals(extmsg.get("type")) 
					|| "38".equals(extmsg.get("type"))
					|| "39".equals(extmsg.get("type"))
					|| "40".equals(extmsg.get("type"))) {// 语音
				// Types 34, 35, 36, 38, 39 and 40 reach listeners without being stored. Type 37 is
				// handled separately below.
				xmppmsg = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMsg, SIXmppMessage.SourceType.RECEIVE_MESSAGE);
				MsgManager.notifyReceiveMessage(xmppmsg.from, xmppmsg);
				sendFeedbackMessage(smackMsg);
			} else if ("37".equals(extmsg.get("type"))) {// 白板事件，只回反馈
				sendFeedbackMessage(smackMsg);
			} else {
				sendFeedbackMessage(smackMsg);
			}
		}else {
			sendFeedbackMessage(smackMsg);
		}
	}
	/**
	 * Marks received messages as viewed. The thread id is the second '#'-separated part of
	 * relation_id, so "a#b#c" gives "b", and optime goes unchanged to updateRecvMsgView. A missing
	 * relation_id, or one without '#', throws inside the try and is swallowed, leaving everything
	 * unchanged. Listeners get notifyViewMessage only when some messages came back.
	 */
	public static void dealExtMsg23(HashMap<String, String> extmsg) {
		String threadid = "";
		try {
			String tmp = extmsg.get("relation_id");
			String[] strs = tmp.split("#");
			threadid = strs[1];
			ArrayList<SIXmppMessage> vmsgs = IMDataDB.getInstance().updateRecvMsgView(threadid,
					extmsg.get("optime"));
			if (vmsgs.size() > 0) {
				MsgManager.notifyViewMessage(threadid, vmsgs);
			}
		} catch (Exception e) {
		}
	}
}
