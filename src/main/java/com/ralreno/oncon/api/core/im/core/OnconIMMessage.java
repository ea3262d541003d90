/*
 * Converts between Smack XMPP Message stanzas and SIXmppMessage objects.
 * createSIXmppMessageBySmackMessage reads addressing, device, the @-list, send time and two
 * extension flags from the stanza, then hands the body text to parseMsgBody. parseMsgBody picks a
 * content type from the body's header prefix and fills the file ids, names, sizes and other fields
 * that belong to that type. genMsgBody goes the other way and builds a body string from a
 * message's content type and fields. parseExtMsg turns a "|||"-separated body into a key/value map
 * for the file-message branch; all methods are static and keep no state between calls.
 */
package com.ralreno.oncon.api.core.im.core;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.core.im.packet.ActivePacket;
import com.ralreno.oncon.api.core.im.packet.ArrivedPacket;
import com.ralreno.oncon.api.core.im.packet.AtPacket;
import com.ralreno.oncon.api.core.im.packet.DevicePacket;
import com.ralreno.oncon.api.util.Log;
import com.ralreno.oncon.api.util.TimeUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

public class OnconIMMessage {

    /**
     * Picks the first language the iterator yields from getBodyLanguages and returns the body in
     * that language; when the stanza lists no languages, it falls back to getBody(null).
     */
    public static String getMsgBody(Message mes) {

        Collection<String> bodyLanguages = mes.getBodyLanguages();
        Iterator<String> iterator = bodyLanguages.iterator();
        String language = null;

        if (iterator.hasNext()) {
            language = iterator.next();
        }
        return mes.getBody(language);
    }

    /**
     * Convenience overload that always treats the stanza as a one-to-one (P2P) message.
     */
    public static SIXmppMessage createSIXmppMessageBySmackMessage(
            Message mes,
            SIXmppMessage.SourceType sourceType
    ) {
        return createSIXmppMessageBySmackMessage(mes, sourceType, false);
    }

    /**
     * Returns a filled SIXmppMessage, or null only when a received group message has no resource
     * part in its from address. In that case no field is read past the sender check. For a
     * received group message the sender and recipient come from the resource part; in every other
     * case they come from the local part before "@".
     */
    public static SIXmppMessage createSIXmppMessageBySmackMessage(
            Message mes,
            SIXmppMessage.SourceType sourceType,
            boolean isGroup) {

        // message stays null until the very end, so the early return below hands back null rather
        // than a half-filled msg.
        SIXmppMessage message = null;
        SIXmppMessage msg = new SIXmppMessage();
        msg.chatType = isGroup ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P;
        msg.id = mes.getStanzaId();
        String from = null;

        // 群聊中接收到的消息，发送者在 from 的资源部分
        if (isGroup && sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            // For a from of the form "group@host/user_suffix", splitting on "/" gives the resource
            // "user_suffix", and cutting at the first "_" leaves "user". A resource without "_" is
            // used whole.
            String[] strings = mes.getFrom().split("/");
            if (strings.length > 1) {
                from = strings[1];
                if (from.indexOf("_") > -1) {
                    from = from.split("_")[0];
                }
            } else {
                // A received group message without a resource part has no identifiable sender, so
                // it is dropped.
                return message;
            }

        } else {
            // For sent or P2P messages the sender is the local part, e.g. "user@host/res" gives
            // "user". A bare address without "@" is kept whole.
            from = mes.getFrom().split("@")[0];
        }

        msg.from = from;
        // The recipient follows the same rule. For a received group message this assumes to
        // carries a "/" resource; without one, index 1 does not exist and the split access throws.
        msg.to = isGroup && sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE? mes.getTo().split("/")[1] : mes.getTo().split(
                "@")[0];
        msg.device = DevicePacket.getDeviceIdByMessage(mes);

        msg.atList = AtPacket.getAtIdByMessage(mes);

        // Epoch milliseconds taken from the delay extensions, or 0 when the stanza has neither;
        // TimeUtils then formats that value into msg.time.
        long time = getMessageSendTime(mes);

        msg.time = TimeUtils.getStringByTime(time);
        // When the extensions are missing, active defaults to "1" and arrived defaults to "0" (see
        // the two getters below).
        msg.onconActive = getOnconActive(mes);
        msg.onconArrived = getOnconArrived(mes);

        // Same first-language selection as getMsgBody, repeated inline here.
        Collection<String> bodyLanguages = mes.getBodyLanguages();
        Iterator<String> iterator = bodyLanguages.iterator();
        String language = null;

        if (iterator.hasNext()) {

            language = iterator.next();

        }

        String messageBody = new String(mes.getBody(language));
        // parseMsgBody sets contentType, textContent and the type-specific fields. It does not
        // touch sourceType, so sourceType is assigned afterwards.
        parseMsgBody(msg, messageBody);

        msg.sourceType = sourceType;

        message = msg;

        return message;
    }

    /**
     * Reads the XEP-0203 "delay" element (urn:xmpp:delay) first, and tries the legacy XEP-0091
     * "jabber:x:delay" element only if that gave 0. A stamp of exactly epoch 0 therefore also
     * triggers the fallback. Returns 0 when neither element is present.
     */
    public static long getMessageSendTime(Message mes) {

        long time = 0l;
        // The cast assumes the extension provider registered for this element and namespace yields
        // a DelayInformation.
        DelayInformation delayInformation = (DelayInformation) mes.getExtension("delay", "urn:xmpp:delay");

        if (delayInformation != null) {
            time = delayInformation.getStamp().getTime();
        }

        if (time == 0) {
            delayInformation = (DelayInformation) mes.getExtension("x", "jabber:x:delay");
            if (delayInformation != null) {
                time = delayInformation.getStamp().getTime();
            }
        }

        return time;
    }

    /**
     * Returns the active field of the "jabber:x:oncon_active" extension as stored, or "1" when the
     * stanza lacks that extension.
     */
    public static String getOnconActive(Message mes) {
        ActivePacket activePacket = (ActivePacket) mes.getExtension("x", "jabber:x:oncon_active");
        String active = null;
        if (activePacket != null) {
            active = activePacket.active;
        } else {
            active = "1";
        }
        return active;
    }

    /**
     * Returns the arrived field of the "jabber:x:oncon_arrived" extension as stored, or "0" when
     * the stanza lacks it.
     */
    public static String getOnconArrived(Message mes) {

        ArrivedPacket arrivedPacket = (ArrivedPacket) mes.getExtension("x", "jabber:x:oncon_arrived");
        String arrived = null;
        if (arrivedPacket != null) {
            arrived = arrivedPacket.arrived;
        } else {
            arrived = "0";
        }
        return arrived;
    }


    /**
     * Dispatches on the body's header prefix. The file-message header leads to the key map from
     * parseExtMsg, and the extend-message header leads to a scan of key=value segments. The
     * chatroom header leads to TYPE_SYSTEM, and any other body becomes TYPE_TEXT. Every branch
     * except the file-message branch stores the whole body in textContent. str must not be null,
     * since startsWith is called on it first.
     */
    public static void parseMsgBody(SIXmppMessage msg, String str) {

        if (str.startsWith("m1_file_msg@@@ralreno-oncon@@@v1.0")) {// 文件消息
            // Example:
            // "m1_file_msg@@@ralreno-oncon@@@v1.0|||fileid=f1|||filetype=pic|||filesize=2048"
            // gives {fileid=f1, filetype=pic, filesize=2048}; the header segment itself is not put
            // in the map.
            HashMap<String, String> msgExtMap = parseExtMsg(str);

            // Two passes are needed because HashMap iteration order is unspecified. contentType
            // must be settled from filetype in this first pass before fileid, filename and
            // filesize can be routed to the image, audio or video fields in the second.
            for (Map.Entry<String, String> entry : msgExtMap.entrySet()
                    ) {

                if (entry.getKey().equals("filetype")) {

                    String type = entry.getValue();
                    // "pic" maps to image, "call" to audio and "video" to video; any other
                    // filetype leaves contentType at whatever the message already held.
                    if (type.equals("pic")) {
                        msg.contentType =SIXmppMessage.ContentType.TYPE_IMAGE;
                    } else if (type.equals("call")) {
                        msg.contentType =SIXmppMessage.ContentType.TYPE_AUDIO;
                    } else if (type.equals("video")) {
                        msg.contentType =SIXmppMessage.ContentType.TYPE_VIDEO;
                    }
                }
            }

            for (Map.Entry<String, String> entry : msgExtMap.entrySet()
                    ) {
                if (entry.getKey().equals("fileid")) {
                    // The id goes to the field matching the content type chosen in the first pass;
                    // for any other content type the value is dropped.
                    switch (msg.contentType) {
                        case TYPE_IMAGE:
                            msg.imageFileId = entry.getValue();
                            break;
                        case TYPE_AUDIO:
                            msg.audioFileId = entry.getValue();
                            break;
                        case TYPE_VIDEO:
                            msg.videoFileId = entry.getValue();
                            break;
                    }
                }
                if (entry.getKey().equals("filename")) {
                    switch (msg.contentType) {
                        case TYPE_IMAGE:
                            msg.imageName =entry.getValue();
                            break;
                        case TYPE_AUDIO:
                            msg.audioName = entry.getValue();
                            break;
                        case TYPE_VIDEO:
                            msg.videoName = entry.getValue();
                            break;
                    }
                }
                // smallfileid is stored as the thumbnail whatever the content type is.
                if (entry.getKey().equals("smallfileid")) {
                    msg.thumbnailFileId = entry.getValue();
                }
                if (entry.getKey().equals("filesize")) {
                    // A size containing "Sorry" is skipped. A non-numeric size throws
                    // NumberFormatException, which is logged and leaves the field unchanged. The
                    // catch sits inside the loop, so the remaining entries are still processed.
                    try {
                        if (!entry.getValue().contains("Sorry")) {
                            switch (msg.contentType) {
                                case TYPE_IMAGE:
                                    msg.imageFileSize = Long.parseLong(entry.getValue());
                                    break;
                                case TYPE_AUDIO:
                                    msg.audioFileSize = Long.parseLong(entry.getValue());
                                    break;
                                case TYPE_VIDEO:
                                    msg.videoFileSize = Long.parseLong(entry.getValue());
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(Constants.LOG_TAG, e.getMessage(), e);
                    }
                }
            }
            
        } else if (str.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {// 扩展消息
            // Splits on the literal "|||", with each pipe escaped for the regex. Segment 0 is the
            // header and the loop starts at 1.
            String[] extMsgSplit = str.split("\\|\\|\\|");
            String type = null;

            if (extMsgSplit != null && extMsgSplit.length > 1) {

                for (int i = 1; i < extMsgSplit.length; i++) {

                    // Splits on every "=", and only segments with exactly two parts are used. So
                    // "k=a=b" (three parts) and "k=" (one part, since split drops trailing empty
                    // strings) are both ignored.
                    String[] split = extMsgSplit[i].split("=");

                    if (split != null && split.length == 2) {
                        if (split[0].equalsIgnoreCase("type")) {
                            // The type code is cut at its first "@", e.g. "5@suffix" gives "5".
                            type = split[1].split("@")[0];

                            // Each listed code sets its content type and stores the whole body in
                            // textContent, so genMsgBody can later send that text back unchanged.
                            if ("1".equals(type)) { // 普通消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_NEWS;
                                msg.textContent = str;
                            }
                            else if ("2".equals(type)) { // 位置消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_LOC;
                                msg.textContent = str;
                            }
                            else if ("3".equals(type)) { // 动态表情
                                msg.contentType =SIXmppMessage.ContentType.TYPE_DYN_EXP;
                                msg.textContent = str;
                            }
                            else if ("4".equals(type)) { // 对讲图片
                                msg.contentType =SIXmppMessage.ContentType.TYPE_TALK_PIC;
                                msg.textContent = str;
                            }
                            else if ("5".equals(type)) { // 阅后即焚图片
                                msg.contentType =SIXmppMessage.ContentType.TYPE_SNAP_PIC;
                                msg.textContent = str;
                            }
                            else if ("6".equals(type)) { // 群组对讲消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_INTERCOM;
                                msg.textContent = str;
                            }
                            else if ("7".equals(type)) { // 分享的应用
                                msg.contentType =SIXmppMessage.ContentType.TYPE_APP_MSG;
                                msg.textContent = str;
                            }
                            else if ("8".equals(type)) { // 文件消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_FILE;
                                msg.textContent = str;
                            }
                            else if ("9".equals(type)) { // 群通知消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_GROUP_SYS_NOTI;
                                msg.textContent = str;
                            }
                            else if ("10".equals(type)) { // 公众号通知消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI;
                                msg.textContent = str;
                            }
                            else if ("11".equals(type)) { // 音乐分享类型
                                msg.contentType =SIXmppMessage.ContentType.TYPE_MUSIC;
                                msg.textContent = str;
                            }
                            else if ("13".equals(type)) { // 应用通知
                                msg.contentType =SIXmppMessage.ContentType.TYPE_APP_NOTI;
                                msg.textContent = str;
                            }
                            else if ("14".equals(type)) { // html消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_HTML_TEXT;
                                msg.textContent = str;
                            }
                            else if ("15".equals(type)) { // 系统消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_SYSTEM;
                                msg.textContent = str;
                            }
                            else if ("16".equals(type)) { // html
                                msg.contentType =SIXmppMessage.ContentType.TYPE_HTML_TEXT_2;
                                msg.textContent = str;
                            }
                            else if ("19".equals(type)) { // 公众号名片
                                msg.contentType =SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_NAMECARD;
                                msg.textContent = str;
                            }
                            else if ("20".equals(type)) { // 图文消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_IMAGE_TEXT;
                                msg.textContent = str;
                            }
                            else if ("21".equals(type)) { // 朋友圈
                                msg.contentType =SIXmppMessage.ContentType.TYPE_FRIENDCIRCLE_NOTI;
                                msg.textContent = str;
                            }
                            else if ("22".equals(type)) { // 视频
                                msg.contentType =SIXmppMessage.ContentType.TYPE_VIDEO_CONF;
                                msg.textContent = str;
                            }
                            else if ("26".equals(type)) { // html_general
                                msg.contentType =SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL;
                                msg.textContent = str;
                            }
                            else if ("27".equals(type)) { // 链接消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_LINK_MSG;
                                msg.textContent = str;
                            }
                            else if ("32".equals(type)) { // 组队消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_TEAM;
                                msg.textContent = str;
                            }
                            else if ("34".equals(type)) { // 切换版本
                                msg.contentType =SIXmppMessage.ContentType.TYPE_ORDER_APP;
                                msg.textContent = str;
                            }
                            else if ("35".equals(type)) { // 切换通讯录
                                msg.contentType =SIXmppMessage.ContentType.TYPE_CHANGE_ENTER_CONTACT;
                                msg.textContent = str;
                            }
                            else if ("36".equals(type)) { // 换肤
                                msg.contentType =SIXmppMessage.ContentType.TYPE_CHANGE_SKIN;
                                msg.textContent = str;
                            }
                            else if ("38".equals(type)) { // 更新服务配置
                                msg.contentType =SIXmppMessage.ContentType.TYPE_CHANGE_WEBAPP;
                                msg.textContent = str;
                            }
                            else if ("39".equals(type)) { // 更新更多功能
                                msg.contentType =SIXmppMessage.ContentType.TYPE_CHANGE_IMMOREFUNC;
                                msg.textContent = str;
                            } else if ("40".equals(type)) { // 视频会议通知消息
                                msg.contentType =SIXmppMessage.ContentType.TYPE_CONFERENCE;
                                msg.textContent = str;
                            }
                            else {
                                // Any unlisted code, e.g. "0", "12" or "17", becomes TYPE_UNKNOWN
                                // and still keeps the body.
                                msg.contentType =SIXmppMessage.ContentType.TYPE_UNKNOWN;
                                msg.textContent = str;
                            }
                        }

                        // The url keys below read msg.contentType as set so far, so they only take
                        // effect when the "type" segment comes before them in the body. A key that
                        // precedes "type=" is matched against the content type the message had
                        // before parsing.
                        if (split[0].equals("i_url")) {
                            switch (msg.contentType) {
                                case TYPE_NEWS:
                                    break;
                                case TYPE_LOC:
                                    break;
                                case TYPE_DYN_EXP:
                                    break;
                                case TYPE_TALK_PIC:
                                    // i_url supplies the image id for talk pictures and snap
                                    // pictures; all other types ignore it.
                                    msg.imageFileId = split[1];
                                    break;
                                case TYPE_SNAP_PIC:
                                    msg.imageFileId = split[1];
                                    break;
                                case TYPE_INTERCOM:
                                    break;
                                case TYPE_APP_MSG:
                                    break;
                                case TYPE_FILE:
                                    break;
                                case TYPE_IMAGE:
                                    break;
                                case TYPE_AUDIO:
                                    break;
                            }
                        }

                        // m_url only fills the thumbnail, and only for talk pictures.
                        if (split[0].equals("m_url")) {
                            switch (msg.contentType) {
                                case TYPE_NEWS:
                                    break;
                                case TYPE_LOC:
                                    break;
                                case TYPE_DYN_EXP:
                                    break;
                                case TYPE_TALK_PIC:
                                    msg.thumbnailFileId = split[1];
                                    break;
                                case TYPE_SNAP_PIC:
                                    break;
                                case TYPE_INTERCOM:
                                    break;
                                case TYPE_APP_MSG:
                                    break;
                                case TYPE_FILE:
                                    break;
                                case TYPE_IMAGE:
                                    break;
                                case TYPE_AUDIO:
                                    break;
                            }
                        }

                        // b_url also writes imageFileId for talk pictures, so if a body carries
                        // both i_url and b_url, the later segment wins.
                        if (split[0].equals("b_url")) {
                            switch (msg.contentType) {
                                case TYPE_NEWS:
                                    break;
                                case TYPE_LOC:
                                    break;
                                case TYPE_DYN_EXP:
                                    break;
                                case TYPE_TALK_PIC:
                                    msg.imageFileId = split[1];
                                    break;
                                case TYPE_SNAP_PIC:
                                    break;
                                case TYPE_INTERCOM:
                                    break;
                                case TYPE_APP_MSG:
                                    break;
                                case TYPE_FILE:
                                    break;
                                case TYPE_IMAGE:
                                    break;
                                case TYPE_AUDIO:
                                    break;
                            }
                        }

                        // v_url is the audio file id attached to a talk picture.
                        if (split[0].equals("v_url")) {
                            switch (msg.contentType) {
                                case TYPE_NEWS:
                                    break;
                                case TYPE_LOC:
                                    break;
                                case TYPE_DYN_EXP:
                                    break;
                                case TYPE_TALK_PIC:
                                    msg.audioFileId = split[1];
                                    break;
                                case TYPE_SNAP_PIC:
                                    break;
                                case TYPE_INTERCOM:
                                    break;
                                case TYPE_APP_MSG:
                                    break;
                                case TYPE_FILE:
                                    break;
                                case TYPE_IMAGE:
                                    break;
                                case TYPE_AUDIO:
                                    break;
                            }
                        }

                        // time is the snap picture's snapTime. parseInt is unguarded here, so a
                        // non-numeric value throws NumberFormatException out of parseMsgBody to
                        // its caller.
                        if (split[0].equals("time")) {
                            switch (msg.contentType) {
                                case TYPE_NEWS:
                                    break;
                                case TYPE_LOC:
                                    break;
                                case TYPE_DYN_EXP:
                                    break;
                                case TYPE_TALK_PIC:
                                    break;
                                case TYPE_SNAP_PIC:
                                    msg.snapTime = Integer.parseInt(split[1]);
                                    break;
                                case TYPE_INTERCOM:
                                    break;
                                case TYPE_APP_MSG:
                                    break;
                                case TYPE_FILE:
                                    break;
                                case TYPE_IMAGE:
                                    break;
                                case TYPE_AUDIO:
                                    break;
                            }
                        }

                        // name checks the local type code, not contentType. Code "1" stores it as
                        // nickname and code "8" as imageName. Before any type segment, type is
                        // null and name is ignored.
                        if (split[0].equalsIgnoreCase("name")) {
                            if ("1".equals(type)) {
                                msg.nickname = split[1];
                            } else if ("8".equals(type)) {
                                msg.imageName = split[1];
                            }
                        }

                        // A file message keeps its url in imageFileId, the same field
                        // getFileMsgBody writes back out as url.
                        if (split[0].equalsIgnoreCase("url")) {
                            switch (msg.contentType) {
                                case TYPE_FILE:
                                    msg.imageFileId = split[1];
                                    break;
                            }
                        }

                        // A non-numeric size is silently ignored, leaving imageFileSize unchanged.
                        if (split[0].equalsIgnoreCase("size")) {
                            switch (msg.contentType) {
                                case TYPE_FILE:
                                    try {
                                        msg.imageFileSize = Long.parseLong(split[1]);
                                    } catch (Exception e) {
                                    }
                                    break;
                            }
                        }
                    }
                }
            }

        } else if (str.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {//聊天室消息

            // Chatroom bodies are stored whole and classified as system messages.
            msg.contentType =SIXmppMessage.ContentType.TYPE_SYSTEM;
            msg.textContent = str;

        } else {
            msg.contentType =SIXmppMessage.ContentType.TYPE_TEXT;
        }

        // This stores the raw body for the fall-through branch. It also applies when the
        // file-message branch left a contentType of TYPE_TEXT that the message already had.
        if (msg.contentType ==SIXmppMessage.ContentType.TYPE_TEXT) {
            msg.textContent = str;
        }
    }


    /**
     * Starts from textContent, which for text and most extend types already holds the whole wire
     * body as parseMsgBody stored it. The body is rebuilt from fields only for talk picture, snap
     * picture, file, image, audio and video. Types not named in the switch also return textContent
     * unchanged.
     */
    public static String genMsgBody(SIXmppMessage message) {
        String str = message.textContent;
        switch (message.contentType) {
            case TYPE_TEXT:
                break;
            case TYPE_NEWS:
                break;
            case TYPE_DYN_EXP:
                break;
            case TYPE_LOC:
                break;
            case TYPE_TALK_PIC:
                str = getTalkPicMsgBody(message);
                break;
            case TYPE_SNAP_PIC:
                str = getSnapPicMsgBody(message);
                break;
            case TYPE_APP_MSG:
                break;
            case TYPE_INTERCOM:
                break;
            case TYPE_FILE:
                str = getFileMsgBody(message);
                break;
            case TYPE_IMAGE:
                str = getImageMsgBody(message);
                break;
            case TYPE_AUDIO:
                str = getAudioMsgBody(message);
                break;
            case TYPE_VIDEO:
                str = getVideoMsgBody(message);
                break;
        }
        return str;
    }


    /**
     * Example: fileid f1, thumbnail t1, name a.jpg and size 2048 give
     * "...|||fileid=f1|||smallfileid=t1|||filename=a.jpg|||filesize=2048|||filetype=pic". A null
     * field is concatenated as the text "null". The keys are those the file-message branch of
     * parseMsgBody reads.
     */
    private static String getImageMsgBody(SIXmppMessage message) {
        StringBuffer sb = new StringBuffer();
        sb.append("m1_file_msg@@@ralreno-oncon@@@v1.0")
                .append("|||fileid=" + message.imageFileId)
                .append("|||smallfileid=" + message.thumbnailFileId)
                .append("|||filename=" + message.imageName)
                .append("|||filesize=" + message.imageFileSize)
                .append("|||filetype=pic");
        return sb.toString();
    }

    /**
     * Audio bodies carry no smallfileid segment; filetype "call" is the value parseMsgBody maps to
     * TYPE_AUDIO.
     */
    private static String getAudioMsgBody(SIXmppMessage message) {
        StringBuffer sb = new StringBuffer();
        sb.append("m1_file_msg@@@ralreno-oncon@@@v1.0")
                .append("|||fileid=" + message.audioFileId)
                .append("|||filename=" + message.audioName)
                .append("|||filesize=" + message.audioFileSize)
                .append("|||filetype=call");
        return sb.toString();
    }

    /**
     * Same layout as the image body, with the video fields and filetype "video".
     */
    private static String getVideoMsgBody(SIXmppMessage message) {
        StringBuffer sb = new StringBuffer();
        sb.append("m1_file_msg@@@ralreno-oncon@@@v1.0")
                .append("|||fileid=" + message.videoFileId)
                .append("|||smallfileid=" + message.thumbnailFileId)
                .append("|||filename=" + message.videoName)
                .append("|||filesize=" + message.videoFileSize)
                .append("|||filetype=video");
        return sb.toString();
    }


    /**
     * Type code 4 carries b_url for the image, m_url for the thumbnail and v_url for the audio,
     * the three keys parseMsgBody reads for TYPE_TALK_PIC.
     */
    private static String getTalkPicMsgBody(SIXmppMessage message) {
        StringBuffer sb = new StringBuffer();
        sb.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=4|||")
                .append("|||b_url=" + message.imageFileId)
                .append("|||m_url=" + message.thumbnailFileId)
                .append("|||v_url=" + message.audioFileId);
        return sb.toString();
    }

    /**
     * Type code 5 carries i_url for the image and time for snapTime.
     */
    private static String getSnapPicMsgBody(SIXmppMessage message) {
        StringBuffer sb = new StringBuffer();
        sb.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=5")
                .append("|||i_url=" + message.imageFileId)
                .append("|||time=" + message.snapTime);
        return sb.toString();
    }

    /**
     * Type code 8 takes url, name and size from the image fields, matching where parseMsgBody
     * stores them for TYPE_FILE.
     */
    private static String getFileMsgBody(SIXmppMessage message) {
        StringBuffer sb = new StringBuffer();
        sb.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=8")
                .append("|||url=" + message.imageFileId)
                .append("|||name=" + message.imageName)
                .append("|||size=" + message.imageFileSize);
        return sb.toString();
    }


    /**
     * Unlike the extend-message branch, each segment is split only at its first "=", so values may
     * contain "=". Keys are trimmed and values are not, e.g. "fileid= a=b" gives key "fileid" and
     * value " a=b". Segments with no "=" or starting with "=" are dropped, and "key=" gives an
     * empty value. A repeated key keeps its last value.
     */
    public static HashMap<String, String> parseExtMsg(String body) {

        HashMap<String, String> map = new HashMap<String, String>();
        String[] msgArray = body.split("\\|\\|\\|");

        // A body without "|||" has only the header segment, so an empty map is returned.
        if (msgArray != null && msgArray.length > 1) {

            for (int i = 1; i < msgArray.length; i++) {

                String str = msgArray[i];
                if (str.indexOf("=") > 0) {
                    String key = str.substring(0, str.indexOf("=")).trim();
                    String value = "";
                    if (str.indexOf("=") < str.length() - 1) {
                        value = str.substring(str.indexOf("=") + 1);
                    }
                    map.put(key, value);
                }
            }
        }

        return map;
    }
}
