/*
 * Dispatches one-to-one messages. Fixed feedback bodies update send, arrival or read status or are
 * ignored, and all other bodies become SIXmppMessages passed to the inherited handleMessage.
 * Copies of the current user's own messages are stored as sent messages in the recipient's thread.
 * A message already stored under its id is acknowledged again but not handled a second time.
 */
package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import org.jivesoftware.smack.packet.Message;

public class P2PChatMsgDealer extends ChatMsgDealer {
	public void handleP2PMessage(Message smackMessage) {
		String username = ConnectionManager.getInstance().getUsername();
		String from = smackMessage.getFrom().split("@")[0];

		String body = OnconIMMessage.getMsgBody(smackMessage);
		if (body.trim().equals("server_feedback_msg@@@ralreno-oncon@@@v1.0")) {
			MsgSender.getInstance().sendSuccess(from, smackMessage);
		} else if (body.trim().equals("server_feedback_client_msg@@@ralreno-oncon@@@v1.0")) {
			arrivedSuccess(from, smackMessage);
		} else if (body.trim().equals("server_feedback_client_msg@@@ralreno-oncon@@@v1.0|||subtype=1")) {
			readed(from, smackMessage);
		} else if (body.trim().equals("m1_feedback_msg@@@sitech-oncon@@@v1.0|||subtype=1")
				|| body.trim().equals("m1_feedback_msg@@@ralreno-oncon@@@v1.0")) {
			// m1反馈消息，忽略
		} else if (body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=37")) {
			// 白板事件，只回反馈
			sendFeedbackMessage(smackMessage);
		} else {
			SIXmppMessage xmppmsg = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMessage,
					SIXmppMessage.SourceType.RECEIVE_MESSAGE);
			boolean isNew = true;
			// For an own message, isNew false is passed through to handleMessage. from switches to
			// the recipient so the duplicate check looks in the peer's thread.
			if (xmppmsg.from.equals(username)) {
				// 自己发的消息
				xmppmsg.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
				xmppmsg.status = SIXmppMessage.SendStatus.STATUS_SENT;
				from = smackMessage.getTo().split("@")[0];
				isNew = false;
			}
			// A duplicate is still acknowledged through sendFeedbackMessage, but it is not stored
			// again.
			if (IMDataDB.getInstance().queryMessageOfThreadById(from, xmppmsg.id) != null) {
				// 收到重复消息
				sendFeedbackMessage(smackMessage);
				return;
			}
			handleMessage(smackMessage, xmppmsg, false, isNew);
		}
	}
}
