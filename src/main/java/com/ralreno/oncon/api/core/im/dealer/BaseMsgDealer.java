package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgManager;

import org.jivesoftware.smack.packet.Message;

/**
 * What every dealer does with a message: store it, tell the app, and acknowledge it to the server
 * so that it is not delivered again.
 */
public class BaseMsgDealer {
    /**
     * Body of an acknowledgement. MsgSender's read receipt is this text plus "|||subtype=1", so
     * the two must change together.
     */
    static final String FEEDBACK = "m1_feedback_msg@@@ralreno-oncon@@@v1.0";

    /** A received message counts as unread. */
    protected void setNewMsgFlag(SIXmppMessage message) {
        // Any other source type, such as a sent message, gives "0".
        message.newMsgFlag = message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE ? "1" : "0";
    }

    /**
     * @param save  whether the message goes into the conversation's store
     * @param isNew whether the app is told of it (false for the user's own messages from another
     *              device and for notices about a group)
     */
    protected void handleReceivedMessage(String threadId, String nickname, SIXmppMessage message,
                                         Message smackMessage, boolean save, SIXmppThreadInfo.Type type, boolean isNew) {
        // Stored before the app is told, so a listener that queries the store finds the message.
        if (save) {
            IMDataDB.getInstance().insertMessage(threadId, nickname, message, type);
        }
        if (isNew) {
            MsgManager.notifyReceiveMessage(threadId, message);
        }
        // Acknowledged in every case, even when neither saved nor reported, so the server stops
        // delivering it.
        sendFeedbackMessage(smackMessage);
    }

    /** Acknowledges a message to the server, under the message's own id. */
    protected void sendFeedbackMessage(Message smackMessage) {
        // Addressed back to the sender, with the same stanza id so the server can match the
        // acknowledgement to the message.
        Message feedback = new Message(smackMessage.getFrom(), Message.Type.chat);
        feedback.setStanzaId(smackMessage.getStanzaId());
        feedback.setBody(FEEDBACK);
        ConnectionManager.getInstance().sendPacket(feedback);
    }

    /** The peer has a message that this user sent. */
    protected void arrivedSuccess(String threadId, Message smackMessage) {
        IMDataDB.getInstance().updateMessageStatusArrived(threadId, smackMessage.getStanzaId());
        notifyStatus(threadId, smackMessage.getStanzaId());
    }

    /** The peer has read a message that this user sent. */
    protected void readed(String threadId, Message smackMessage) {
        IMDataDB.getInstance().updateMessageStatusReaded(threadId, smackMessage.getStanzaId());
        notifyStatus(threadId, smackMessage.getStanzaId());
    }

    static void notifyStatus(String threadId, String packetId) {
        // Re-read from the store so listeners get the new status; with no store open or no such
        // message, nobody is told.
        SIXmppMessage message = IMDataDB.getInstance().queryMessageOfThreadById(threadId, packetId);
        if (message != null) {
            MsgManager.notifyStatusChanged(message);
        }
    }
}
