package com.ralreno.oncon.api;

import android.content.Context;

import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;

import java.io.File;
import java.util.ArrayList;

/**
 * One IM message, as received, sent or stored.
 */
public class SIXmppMessage {

    /** What the body holds; the order is the one stored in the database. */
    public enum ContentType {
        /**
         * New kinds go at the end only. Inserting one renumbers every later kind in stored
         * messages.
         */
        TYPE_TEXT, TYPE_IMAGE, TYPE_AUDIO, TYPE_VIDEO, TYPE_NEWS, TYPE_LOC, TYPE_DYN_EXP,
        TYPE_TALK_PIC, TYPE_SNAP_PIC, TYPE_INTERCOM, TYPE_APP_MSG, TYPE_FILE, TYPE_GROUP_SYS_NOTI,
        TYPE_PUBLICACCOUNT_SYS_NOTI, TYPE_MUSIC, TYPE_APP_NOTI, TYPE_HTML_TEXT, TYPE_SYSTEM,
        TYPE_HTML_TEXT_2, TYPE_PUBLICACCOUNT_NAMECARD, TYPE_IMAGE_TEXT, TYPE_FRIENDCIRCLE_NOTI,
        TYPE_VIDEO_CONF, TYPE_HTML_TEXT_GENERAL, TYPE_LINK_MSG, TYPE_TEAM, TYPE_ORDER_APP,
        TYPE_CHANGE_ENTER_CONTACT, TYPE_CHANGE_SKIN, TYPE_CHANGE_WEBAPP, TYPE_CHANGE_IMMOREFUNC,
        TYPE_CONFERENCE, TYPE_UNKNOWN
    }

    public enum SourceType {
        SEND_MESSAGE, RECEIVE_MESSAGE, SYSTEM_MESSAGE
    }

    /** A sent message's way: DRAFT while it is being sent, then SENT (the server has it),
     * ARRIVED (the peer has it) and READED, or ERROR. */
    public enum SendStatus {
        STATUS_NULL, STATUS_DRAFT, STATUS_SENT, STATUS_ARRIVED, STATUS_READED, STATUS_ERROR
    }

    /** The sender's device, from the message's device extension. */
    public enum Device {
        DEVICE_UNKNOWN, DEVICE_ANDROID, DEVICE_IPHONE, DEVICE_PC, DEVICE_WEB
    }

    public enum UrgeStatus {
        UNURGE, URGE, URGE_ARRIVED
    }

    public enum DownloadType {
        TYPE_IMAGE, TYPE_AUDIO, TYPE_VIDEO
    }

    public interface OnDownloadFileFinishListener {
        void onDownloadFinish(SIXmppMessage message, boolean success);
    }

    public String id;
    public String from;
    public String to;
    public String nickname;
    /** Sending time in milliseconds. */
    public long time;
    public ContentType contentType = ContentType.TYPE_TEXT;
    public SourceType sourceType = SourceType.RECEIVE_MESSAGE;
    public SendStatus status = SendStatus.STATUS_NULL;
    public SendStatus oldStatus = SendStatus.STATUS_NULL;
    public Device device = Device.DEVICE_UNKNOWN;
    public UrgeStatus urgestatus = UrgeStatus.UNURGE;
    public SIXmppThreadInfo.Type chatType = SIXmppThreadInfo.Type.P2P;
    public String textContent;
    public String imageName;
    public String audioName;
    public String videoName;
    public String imagePath;
    public String thumbnailPath;
    public String audioPath;
    public String videoPath;
    public String imageFileId;
    public String thumbnailFileId;
    public String audioFileId;
    public String videoFileId;
    public long imageFileSize;
    public long audioFileSize;
    public long videoFileSize;
    /** Seconds a burn-after-reading picture stays. */
    public int snapTime;
    /** "1" while a received message is unread. */
    public String newMsgFlag = "0";
    public String onconActive;
    public String onconArrived;
    /**
     * Null when no one is mentioned.
     */
    public ArrayList<String> atList;
    public String read_ids;
    public String noread_count;

    /** Fetches the message's file into the IM file folder and reports on the listener. */
    public void downloadFile(Context context, DownloadType type, final OnDownloadFileFinishListener listener) {
        // Any type other than image or audio uses the video id.
        String fileId = type == DownloadType.TYPE_IMAGE ? imageFileId
                : type == DownloadType.TYPE_AUDIO ? audioFileId : videoFileId;
        // Only the last path segment is kept: an id like "a/b/c.jpg" is saved as "c.jpg" in the IM
        // file folder.
        final String path = IMDataDB.FILE_TEMP_DIC + new File(String.valueOf(fileId)).getName();
        // The local path is set before the download starts, so it is set even if the download
        // fails.
        if (type == DownloadType.TYPE_IMAGE) {
            imagePath = path;
        } else if (type == DownloadType.TYPE_AUDIO) {
            audioPath = path;
        } else {
            videoPath = path;
        }
        new Fastdfs().download(fileId, path, new Fastdfs.OnDownloadFinishLisener() {
            @Override
            public void onDownloadFinish(boolean success) {
                if (listener != null) {
                    listener.onDownloadFinish(SIXmppMessage.this, success);
                }
            }
        });
    }
}
