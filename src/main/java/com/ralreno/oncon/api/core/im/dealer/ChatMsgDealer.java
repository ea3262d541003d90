/*
 * Routes an incoming chat message, already converted to an SIXmppMessage, to handleReceivedMessage
 * according to its content type. handleMessage takes the thread id from the sender's JID local
 * part, or from the recipient's for one-to-one messages the current user sent, and picks a GROUP
 * or P2P thread type. Most content types are flagged new and passed on at once. Images first get
 * temp paths from tempFilePath, and snap pictures are passed on only after their image download
 * ends. Unrecognised types are only acknowledged through sendFeedbackMessage.
 */
package com.ralreno.oncon.api.core.im.dealer;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import org.jivesoftware.smack.packet.Message;

import java.io.File;
import java.io.IOException;

public class ChatMsgDealer extends BaseMsgDealer {
	public void handleMessage(final Message smackMessage, SIXmppMessage xmppMessage, boolean isGroup, final boolean isNew) {
		String username = ConnectionManager.getInstance().getUsername();
		final Context context = OnconIMCore.getInstance().getContext();
		String from = smackMessage.getFrom().split("@")[0];
		String to = smackMessage.getTo().split("@")[0];
		// For a one-to-one message the current user sent, e.g. from "me" to "bob", the thread id
		// becomes "bob", so the message lands in the peer's thread.
		if (!isGroup && from.equals(username)) {
			from = to;
		}
		SIXmppThreadInfo.Type chattype;
		if (isGroup) {
			chattype = SIXmppThreadInfo.Type.GROUP;
		} else {
			chattype = SIXmppThreadInfo.Type.P2P;
		}
		
		switch(xmppMessage.contentType) {
		case TYPE_TEXT:
		case TYPE_LOC:
		case TYPE_DYN_EXP:
		case TYPE_NEWS:
		case TYPE_FILE:
		case TYPE_MUSIC:
		case TYPE_FRIENDCIRCLE_NOTI:
		case TYPE_HTML_TEXT_GENERAL:
		case TYPE_LINK_MSG:
		case TYPE_TEAM:
		case TYPE_PUBLICACCOUNT_NAMECARD://名片
		case TYPE_IMAGE_TEXT:
		case TYPE_HTML_TEXT:
		case TYPE_HTML_TEXT_2:
			setNewMsgFlag(xmppMessage);
			// The display name falls back to the thread id when the message carries no nickname.
			handleReceivedMessage(from, TextUtils.isEmpty(xmppMessage.nickname)?from:xmppMessage.nickname, xmppMessage, smackMessage, true, chattype, isNew);
			break;
		case TYPE_IMAGE://大图
			// Both paths point at the same temp file derived from imageFileId.
			xmppMessage.imagePath = tempFilePath(xmppMessage.imageFileId);
			xmppMessage.thumbnailPath =  tempFilePath(xmppMessage.imageFileId);
			setNewMsgFlag(xmppMessage);
			handleReceivedMessage(from, from, xmppMessage, smackMessage, true, chattype, isNew);
			break;
		case TYPE_AUDIO://语音
			setNewMsgFlag(xmppMessage);
			handleReceivedMessage(from, from, xmppMessage, smackMessage, true, chattype, isNew);
			break;
		case TYPE_VIDEO://视频
			setNewMsgFlag(xmppMessage);
			handleReceivedMessage(from, from, xmppMessage, smackMessage, true, chattype, isNew);
			break;
		case TYPE_TALK_PIC:
			setNewMsgFlag(xmppMessage);
			handleReceivedMessage(from, from, xmppMessage, smackMessage, true, chattype, isNew);
			break;
		case TYPE_SNAP_PIC:
			final String onconid = from;
			final SIXmppThreadInfo.Type threadType = chattype;
			// The callback runs whether or not the download succeeded, so the message is handled
			// either way. onconid and threadType are final copies because the anonymous listener
			// captures them.
			xmppMessage.downloadFile(context, SIXmppMessage.DownloadType.TYPE_IMAGE, new SIXmppMessage.OnDownloadFileFinishListener(){
				@Override
				public void onDownloadFinish(SIXmppMessage xmppMessage, boolean success) {
					setNewMsgFlag(xmppMessage);
					handleReceivedMessage(onconid, onconid, xmppMessage, smackMessage, true, threadType, isNew);
				}
			});
			break;
		case TYPE_APP_MSG: //应用提醒
			handleReceivedMessage(from, TextUtils.isEmpty(xmppMessage.nickname)?from:xmppMessage.nickname, xmppMessage, smackMessage, true, chattype, isNew);
			break;
		case TYPE_APP_NOTI:
			// Application notices differ from TYPE_APP_MSG only in passing false as the fifth
			// argument. Neither of them sets the new-message flag.
			handleReceivedMessage(from, TextUtils.isEmpty(xmppMessage.nickname)?from:xmppMessage.nickname, xmppMessage, smackMessage, false, chattype, isNew);
			break;
		default:
			sendFeedbackMessage(smackMessage);
			break;
		}

	}

	/**
	 * Builds a path under the temp directory for a file id. When the canonical target lies inside
	 * the canonical directory, the id is appended as is. Otherwise, or when canonicalisation
	 * throws, only its last name segment is used, so "a/../../x" gives base + "x", and a bare "."
	 * or ".." gives the directory itself.
	 */
	private static String tempFilePath(String fileId) {
		String base = IMDataDB.FILE_TEMP_DIC;
		if (fileId == null) {
			return base + fileId;
		}
		try {
			File dir = new File(base).getCanonicalFile();
			File target = new File(dir, fileId).getCanonicalFile();
			if (target.getPath().startsWith(dir.getPath() + File.separator)) {
				return base + fileId;
			}
		} catch (IOException e) {
		}
		String name = new File(fileId).getName();
		if (".".equals(name) || "..".equals(name)) {
			name = "";
		}
		return base + name;
	}
}
