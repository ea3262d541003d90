/*
 * Handles a received group message in order. It converts the message and acknowledges and drops it
 * when the room itself sent it or it is already stored. It marks the user's own messages as sent
 * and unannounced. It passes the rest to handleMessage with save set true.
 */
package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import org.jivesoftware.smack.packet.Message;

/**
 * Messages of a group: the room is the conversation, the sender is the room nickname.
 */
public class GroupChatMsgDealer extends ChatMsgDealer {
    public void handleGroupMessage(Message smackMessage) {
        // The room id is the sender before the first "@", e.g. "r1@conf/nick" gives "r1"; a sender
        // without "@" is used whole.
        String roomId = smackMessage.getFrom().split("@")[0];
        SIXmppMessage message = OnconIMMessage.createSIXmppMessageBySmackMessage(smackMessage,
                SIXmppMessage.SourceType.RECEIVE_MESSAGE, true);
        if (message == null) {
            // sent by the room itself, not by a member
            sendFeedbackMessage(smackMessage);
            return;
        }
        boolean isNew = true;
        // The user's own message comes back through the room, from this or another device; it is
        // kept as already sent and the app is not told of it.
        if (message.from.equals(ConnectionManager.getInstance().getUsername())) {
            message.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
            message.status = SIXmppMessage.SendStatus.STATUS_SENT;
            isNew = false;
        }
        // A message already stored under this room and id is only acknowledged again, which stops
        // redelivery without storing a duplicate.
        if (IMDataDB.getInstance().queryMessageOfThreadById(roomId, message.id) != null) {
            sendFeedbackMessage(smackMessage);
            return;
        }
        handleMessage(smackMessage, message, true, isNew);
    }
}
