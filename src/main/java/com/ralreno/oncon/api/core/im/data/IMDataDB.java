/*
 * A singleton front for the message store of one user at a time. init opens an IMDataDBHelper for
 * a username, reusing it for the same user and closing any other user's, and close drops it. Each
 * data method reads helper into a local and calls through, or returns null, returns an empty list
 * or does nothing when no user is open. setFileDir sets the static folder path, with a trailing
 * separator, that message downloads are saved under.
 */
package com.ralreno.oncon.api.core.im.data;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The logged-in user's message store (one database per user). Before a user is open every read
 * finds nothing and every write is dropped.
 */
public class IMDataDB {
    /** Where message files (pictures, voice) are kept; set when the IM core starts. */
    public static String FILE_TEMP_DIC = "";

    /**
     * Created eagerly; helper and username change together in init and close.
     */
    private static final IMDataDB instance = new IMDataDB();
    private IMDataDBHelper helper;
    private String username;

    public static IMDataDB getInstance() {
        return instance;
    }

    /**
     * For example, FILE_TEMP_DIC becomes the app's files dir plus "/oncon_im/"; mkdirs also
     * succeeds silently when the folder already exists.
     */
    public static void setFileDir(Context context) {
        File dir = new File(context.getFilesDir(), "oncon_im");
        dir.mkdirs();
        FILE_TEMP_DIC = dir.getAbsolutePath() + File.separator;
    }

    /** Opens the store of username, closing another user's. */
    public synchronized void init(Context context, String username) {
        setFileDir(context);
        // username must not be null; the same user with an open helper keeps the current database.
        if (helper != null && username.equals(this.username)) {
            return;
        }
        // Another user's database is closed before the new one opens.
        close();
        this.username = username;
        helper = new IMDataDBHelper(context, username);
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
            // The name is cleared with the helper, so no query passes a stale user.
            username = null;
        }
    }

    public void insertMessage(String threadId, String nickname, SIXmppMessage message, SIXmppThreadInfo.Type type) {
        // Reading the field once means the null check and the call use the same helper, even if
        // close runs in between.
        IMDataDBHelper h = helper;
        if (h != null) {
            h.insertMessage(threadId, nickname, message, type);
        }
    }

    public SIXmppMessage queryMessageOfThreadById(String threadId, String packetId) {
        IMDataDBHelper h = helper;
        // The open user's name is passed along with the thread and packet ids.
        return h == null ? null : h.queryMessageOfThreadById(threadId, packetId, username);
    }

    public void updateMessageStatusSended(String threadId, String packetId) {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.updateMessageStatusSended(threadId, packetId);
        }
    }

    public void updateMessageStatusArrived(String threadId, String packetId) {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.updateMessageStatusArrived(threadId, packetId);
        }
    }

    public void updateMessageStatusReaded(String threadId, String packetId) {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.updateMessageStatusReaded(threadId, packetId);
        }
    }

    public void updateMessageStatusError(String threadId, String packetId) {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.updateMessageStatusError(threadId, packetId);
        }
    }

    public void updateMessageUrgeStatus(String threadId, String packetId, SIXmppMessage.UrgeStatus status) {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.updateMessageUrgeStatus(threadId, packetId, status);
        }
    }

    public void deleteMessage(String threadId, String packetId) {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.deleteMessage(threadId, packetId);
        }
    }

    public void clearSendingMsg() {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.clearSendingMsg();
        }
    }

    public ArrayList<SIXmppMessage> updateSendMsgReaded(String threadId, String time) {
        IMDataDBHelper h = helper;
        // Gives an empty list rather than null when no user is open, so callers can loop over the
        // result.
        return h == null ? new ArrayList<SIXmppMessage>() : h.updateSendMsgReaded(threadId, time);
    }

    public ArrayList<SIXmppMessage> updateRecvMsgView(String threadId, String time) {
        IMDataDBHelper h = helper;
        // Same empty-list rule as updateSendMsgReaded.
        return h == null ? new ArrayList<SIXmppMessage>() : h.updateRecvMsgView(threadId, time);
    }

    public SIXmppGroupInfo getGroupById(String groupId) {
        IMDataDBHelper h = helper;
        // Returns null when no user is open.
        return h == null ? null : h.getGroupById(groupId);
    }

    public void group_insertGroup(SIXmppGroupInfo group) {
        IMDataDBHelper h = helper;
        if (h != null) {
            // Dropped when no user is open, like every write here.
            h.group_insertGroup(group);
        }
    }

    public void group_deleteGroup(String groupId) {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.group_deleteGroup(groupId);
        }
    }

    public void group_kickMember(String groupId, String member) {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.group_kickMember(groupId, member);
        }
    }

    public void group_setNickname(String groupId, String name) {
        IMDataDBHelper h = helper;
        if (h != null) {
            h.group_setNickname(groupId, name);
        }
    }
}
