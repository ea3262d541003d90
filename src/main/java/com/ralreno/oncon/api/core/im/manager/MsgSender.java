package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;

/**
 * Sends the user's messages and receipts. A sent message is stored as a draft, becomes SENT when
 * the server acknowledges it and ERROR when it could not go out.
 */
public class MsgSender {
    private static final MsgSender instance = new MsgSender();
    /**
     * The dealers' FEEDBACK text plus "|||subtype=1", marking a read receipt rather than an
     * acknowledgement.
     */
    private static final String READ_FEEDBACK = "m1_feedback_msg@@@ralreno-oncon@@@v1.0|||subtype=1";

    public static MsgSender getInstance() {
        return instance;
    }

    private static String jid(String id, boolean isGroup) {
        // "123" gives "123@" followed by the conference domain for a group or the plain domain
        // otherwise.
        return id + "@" + (isGroup ? SIXmppAccout.conferenceDomain : SIXmppAccout.domain);
    }

    public SIXmppMessage m1_contact_p2p_send(String to, String text, SIXmppMessage.ContentType contentType) {
        SIXmppMessage message = new SIXmppMessage();
        message.id = StanzaIdUtil.newStanzaId();
        message.from = ConnectionManager.getInstance().getUsername();
        message.to = to;
        message.textContent = text;
        message.contentType = contentType;
        m1_contact_p2p_send(message);
        return message;
    }

    public void m1_contact_p2p_send(SIXmppMessage message) {
        message.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
        message.status = SIXmppMessage.SendStatus.STATUS_DRAFT;
        message.time = System.currentTimeMillis();
        // Stored as a draft before sending, so the server's acknowledgement, matched by id, finds
        // it. The peer's id serves as both the conversation id and its nickname.
        IMDataDB.getInstance().insertMessage(message.to, message.to, message, SIXmppThreadInfo.Type.P2P);
        // When offline, the message is marked failed in memory and in the store, listeners are
        // told, and nothing is sent.
        if (!ConnectionManager.getInstance().isConnected()) {
            message.status = SIXmppMessage.SendStatus.STATUS_ERROR;
            IMDataDB.getInstance().updateMessageStatusError(message.to, message.id);
            MsgManager.notifyStatusChanged(message);
            return;
        }
        Message packet = new Message(jid(message.to, false), Message.Type.chat);
        // Same id as the stored message, so sendSuccess can find it from the acknowledgement.
        packet.setStanzaId(message.id);
        packet.setBody(OnconIMMessage.genMsgBody(message));
        ConnectionManager.getInstance().sendPacket(packet);
    }

    /** The server has the message that this user sent to threadId. */
    public void sendSuccess(String threadId, Message ack) {
        IMDataDB.getInstance().updateMessageStatusSended(threadId, ack.getStanzaId());
        // Queried after the update so listeners see the new status; an unknown id tells nobody.
        SIXmppMessage message = IMDataDB.getInstance().queryMessageOfThreadById(threadId, ack.getStanzaId());
        if (message != null) {
            MsgManager.notifyStatusChanged(message);
        }
    }

    /** Tells the sender that the user has read its message. */
    public void sendReadMessage(String sendid, String msgid, boolean isGroup) {
        Message receipt = new Message(jid(sendid, isGroup), isGroup ? Message.Type.groupchat : Message.Type.chat);
        // Carries the read message's own id, so its sender can match the receipt.
        receipt.setStanzaId(msgid);
        receipt.setBody(READ_FEEDBACK);
        ConnectionManager.getInstance().sendPacket(receipt);
    }

    /** Takes back a message on this device: it leaves the conversation's store. */
    public void repealMessage(String sendid, String msgid, boolean isGroup) {
        // Only the local copy is removed, with sendid used as the conversation id; nothing is
        // sent.
        IMDataDB.getInstance().deleteMessage(sendid, msgid);
    }
}
