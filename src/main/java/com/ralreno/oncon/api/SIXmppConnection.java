/*
 * Public entry point of the messaging client: constructing it initialises the OnconIMCore
 * singleton with the context and creates one chat manager and one group chat manager. Server
 * settings go into SIXmppAccout's static fields, so they apply process-wide rather than to this
 * connection alone. Login and the listener variant of logout start a new thread on each call.
 * Listener registration, message sending, read receipts and recall are forwarded straight to the
 * ListenerManager, MsgSender and MsgManager singletons on the caller's thread.
 */
package com.ralreno.oncon.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLogoutListener;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.manager.MsgManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import java.util.List;

public class SIXmppConnection {

    private Context mContext;

    private SIXmppChatManager mChatManager;
    private SIXmppGroupChatManager mGroupChatManager;

    /**
     * Every construction calls init on the same OnconIMCore singleton, but the two managers
     * created here belong to this instance only.
     */
    public SIXmppConnection(Context context) {
        mContext = context;
        OnconIMCore.getInstance().init(context);

        mChatManager = new SIXmppChatManager();
        mGroupChatManager = new SIXmppGroupChatManager();
    }

    public void setDomain(String domain, String groupDomain) {
        SIXmppAccout.domain = domain;
        SIXmppAccout.conferenceDomain = groupDomain;
    }

    /**
     * Derives the group domain by prefixing conference., so im.example becomes
     * conference.im.example.
     */
    public void setDomain(String domain) {
        SIXmppAccout.domain = domain;
        SIXmppAccout.conferenceDomain = "conference."+domain;
    }

    public void setHostPort(String host, int port) {
        SIXmppAccout.host = host;
        SIXmppAccout.port = port;
    }

    public void addConnectionListener(SIXmppConnectionListener l) {
        ListenerManager.getInstance().addConnectionListener(l);
    }

    public void removeConnectionListener(SIXmppConnectionListener l) {
        ListenerManager.getInstance().removeConnectionListener(l);
    }

    public List<SIXmppConnectionListener> getConnectionListeners() {
        return ListenerManager.getInstance().getmConnectionListeners();
    }

    /**
     * 获取连接状态
     */
    public int getConnectionStatus() {
        return ConnectionManager.getInstance().getConnectionStatus();
    }

    public void login(final SIXmppAccout accout) {
        login(accout, null);
    }

    /**
     * Returns at once, and the login runs on a new thread. If the username or password is null,
     * that thread ends without calling OnconIMCore, so l is never notified in that case.
     */
    public void login(final SIXmppAccout accout, final IMLoginListener l) {

        new Thread() {
            @Override
            public void run() {
                if (accout.getUsername() == null
                        || accout.getPassword() == null) {
                    return;
                }
                OnconIMCore.getInstance().login(accout, l);
            }
        }.start();
    }

    /**
     * Unlike logout(l), this runs the core logout on the calling thread and passes no listener.
     */
    public void logout() {
        OnconIMCore.getInstance().logout(null);
    }

    public void logout(final IMLogoutListener l) {
        new Thread() {
            @Override
            public void run() {
                OnconIMCore.getInstance().logout(l);
            }
        }.start();
    }

    public SIXmppChatManager getChatManager() {
        return mChatManager;
    }

    public SIXmppGroupChatManager getGroupChatManager() {
        return mGroupChatManager;
    }

    public void addReceivedMessageListener(SIXmppReceiveMessageListener l) {
        ListenerManager.getInstance().addReceiverMessageListener(l);
    }

    public void removeReceivedMessageListener(SIXmppReceiveMessageListener l) {
        ListenerManager.getInstance().removeReceiverMessageListener(l);
    }

    public List<SIXmppReceiveMessageListener> getReceiveMessageListener() {
        return ListenerManager.getInstance().getmReceiveMessageListeners();
    }

    public void addSendMessageListener(SIXmppSendMessageListener l) {
        ListenerManager.getInstance().addSendMessageListener(l);
    }

    public void removeSendMessageListener(SIXmppSendMessageListener l) {
        ListenerManager.getInstance().removeSendMessageListener(l);
    }

    /**
     * 开始心跳
     */
    public void startHeartBeat(SIXmppAccout l) {
        OnconIMCore.getInstance().startHeartBeat(l);
    }

    /**
     * When ConnectionManager holds a null or empty username, a fresh heartbeat is started with
     * accout; otherwise the existing heartbeat is woken.
     */
    public void wakeupHeartBeat(SIXmppAccout accout) {
        if (TextUtils.isEmpty(ConnectionManager.getInstance().getUsername())) {
            OnconIMCore.getInstance().startHeartBeat(accout);
        } else {
            OnconIMCore.getInstance().wakeupHeartBeat(accout);
        }
    }

    /**
     * 连接异常码
     */
    public int getmConnectionErrorCode() {
        return ConnectionManager.getInstance().getConnectionErrorCode();
    }

    /**
     * Returns the message object that MsgSender builds from the recipient, text and content type;
     * the other overload sends a message the caller has already built and returns nothing.
     */
    public SIXmppMessage sendBatchMsg(String to, String msg, SIXmppMessage.ContentType contentType) {
        return MsgSender.getInstance().m1_contact_p2p_send(to, msg, contentType);
    }

    public void sendBatchMsg(SIXmppMessage msgInfo) {
        MsgSender.getInstance().m1_contact_p2p_send(msgInfo);
    }


    /**
     * 发送消息已读回执
     */
    public void sendReadMessage(String sendid, String msgid, boolean isGroup) {
        // Runs on the calling thread and does not start a thread of its own, unlike login.
        MsgSender.getInstance().sendReadMessage(sendid, msgid, isGroup);
    }

    /**
     * 消息撤回
     */
    public void repealMessage(String sendid, String msgid, boolean isGroup) {
        MsgSender.getInstance().repealMessage(sendid, msgid, isGroup);
    }

    /**
     * 拉取已读未读的人员信息
     */
    public void getMessageReadids(String gid, SIXmppMessage message, SIXmppReadMessageListener l) {
        // Results come back through l rather than as a return value.
        MsgManager.getInstance().getMessageReadids(gid, message, l);
    }

}
