/*
 * Builds a SIXmppMessage from a MessageForTxtFile record and returns null for three cases: a
 * record already stored under the same thread and id, an extend message with type code 0, and a
 * call made with no username on the connection. The body is parsed by OnconIMMessage.parseMsgBody.
 * The source type is then decided by comparing the sender with the connection's username, and a
 * voice file path is attached only if the id stays inside the temp directory.
 */
package com.ralreno.oncon.api.core.im.core;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.util.TimeUtils;

import java.io.File;
import java.io.IOException;

public class OnconIMMessageFromTxt {


    public static SIXmppMessage createSIXmppFromTxt(
            MessageForTxtFile msg) {

        SIXmppMessage message = null;

        // 去重
        SIXmppMessage onconMsg = IMDataDB.getInstance().queryMessageOfThreadById(msg.to, msg.messageId);
        // The duplicate lookup uses msg.to as the thread key, together with the message id.
        if (onconMsg == null) {

            message = new SIXmppMessage();
            message.id = msg.messageId;
            message.from = msg.from;
            message.to = msg.to;
            message.time = TimeUtils.getTimeMillis(msg.time);
            String str = msg.body;

            // 定时消息不处理
            if (str.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {// 扩展消息
                String[] extMsgSplit = str.split("\\|\\|\\|");
                if (extMsgSplit != null && extMsgSplit.length > 1) {

                    for (int i = 1; i < extMsgSplit.length; i++) {

                        String[] split = extMsgSplit[i].split("=");

                        if (split != null && split.length == 2) {
                            if (split[0].equalsIgnoreCase("type")) {
                                // This check must run before parseMsgBody, which would turn code
                                // "0" into TYPE_UNKNOWN instead of rejecting the record.
                                if ("0".equals(split[1].split("@")[0])) {// 定时消息
                                    return null;
                                }
                            }
                        }
                    }
                }
            }

            OnconIMMessage.parseMsgBody(message, str);

            // Without a username the sender cannot be compared with the local user, so the record
            // is discarded.
            if (!TextUtils.isEmpty(ConnectionManager.getInstance().getUsername())) {
                if (msg.from.equals(ConnectionManager
                        .getInstance().getUsername())) {
                    message.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
                    message.status = SIXmppMessage.SendStatus.STATUS_NULL;
                } else if (message.contentType == SIXmppMessage.ContentType.TYPE_SYSTEM) {
                    message.sourceType = SIXmppMessage.SourceType.SYSTEM_MESSAGE;
                } else {
                    message.sourceType = SIXmppMessage.SourceType.RECEIVE_MESSAGE;
                }
                // 语音消息
                if (!TextUtils.isEmpty(message.audioFileId)
                        && isWithinDir(IMDataDB.FILE_TEMP_DIC, message.audioFileId)) {
                    // Reached only when the id resolves inside FILE_TEMP_DIC; an id such as
                    // "../a.amr" that climbs out of it gets no audioPath.
                    message.audioPath = IMDataDB.FILE_TEMP_DIC + message.audioFileId;
                }
                message.device = SIXmppMessage.Device.DEVICE_UNKNOWN;
            } else {
                message = null;
            }
        }
        return message;
    }

    /**
     * The parent of base+"x" is the directory, so base is expected to end in a separator; e.g.
     * base "/data/tmp/" gives "/data/tmp". Name "a.amr" then resolves to "/data/tmp/a.amr" and
     * passes, while "../a.amr" resolves to "/data/a.amr" and fails. The trailing separator added
     * below keeps "/data/tmpx/..." from matching. Any IOException gives false.
     */
    private static boolean isWithinDir(String base, String name) {
        try {
            File dir = new File(base + "x").getCanonicalFile().getParentFile();
            File target = new File(base + name).getCanonicalFile();
            if (dir == null) {
                return false;
            }
            String dirPath = dir.getPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return target.getPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }
}
