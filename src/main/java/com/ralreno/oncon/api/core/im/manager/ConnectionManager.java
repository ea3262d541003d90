package com.ralreno.oncon.api.core.im.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.filter.ChatPacketFilter;
import com.ralreno.oncon.api.core.im.filter.From900PacketFilter;
import com.ralreno.oncon.api.core.im.filter.From901PacketFilter;
import com.ralreno.oncon.api.core.im.filter.GroupChatPacketFilter;
import com.ralreno.oncon.api.core.im.listener.ChatPacketListener;
import com.ralreno.oncon.api.core.im.listener.GroupChatPacketListener;
import com.ralreno.oncon.api.core.im.listener.GroupSubjectPacketListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginoutListener;
import com.ralreno.oncon.api.core.im.listener.IMLogoutListener;
import com.ralreno.oncon.api.core.im.listener.ManageMsgDealListener;
import com.ralreno.oncon.api.core.im.listener.ReceiveIQPacketListener;
import com.ralreno.oncon.api.core.im.listener.SendIQPacketListener;
import com.ralreno.oncon.api.core.im.network.NetworkStatusCheck;
import com.ralreno.oncon.api.util.Log;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.security.auth.callback.CallbackHandler;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithSubjectFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.ByteUtils;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;

public class ConnectionManager extends BaseManager {

    private static final Object obj = new Object();
    private static ConnectionManager instance = null;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    private StanzaFilter mChatFilter;
    private StanzaListener mChatListener;
    private StanzaFilter mGroupChatFilter;
    private StanzaListener mGroupChatListener;
    private StanzaFilter mRecvIQFilter;
    private StanzaListener mRecvIQListener;
    private StanzaFilter mSendIQFilter;
    private StanzaListener mSendIQListener;
    private StanzaFilter mFrom900Filter;
    private StanzaListener mFrom900Listener;
    private StanzaFilter mFrom901Filter;
    private StanzaListener mFrom901Listener;
    private StanzaFilter mGroupSubjectFilter;
    private StanzaListener mGroupSubjectListener;

    private int mConnectionErrorCode;
    // 0: 已连接, 1: 未连接, 2: 连接中
    private AtomicInteger mConnectionStatus = new AtomicInteger(1);
    private boolean isLogining = false;
    public int connTimes = 0;

    private XMPPTCPConnection mConnection = null;

    @Override
    public void init(Context context) {
        super.init(context);
        sp = context.getSharedPreferences("imcm", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public XMPPConnection getConnection() {
        return mConnection;
    }


    public String getUsername() {
        SIXmppAccout accout = getAccount();

        return accout != null && !TextUtils.isEmpty(accout.getUsername()) ? accout.getUsername() : "";
    }

    public String getResouce() {
        SIXmppAccout accout = getAccount();
        return accout != null && !TextUtils.isEmpty(accout.getResouce()) ? accout.getResouce() : "";
    }

    public String getIMNameInGroup() {
        SIXmppAccout accout = getAccount();
        return accout != null && !TextUtils.isEmpty(accout.getIMNameInGroup()) ? accout.getIMNameInGroup() : "";
    }

    public int getConnectionStatus() {
        return mConnectionStatus.get();
    }

    public int getConnectionErrorCode() {
        return mConnectionErrorCode;
    }

    public void setConnectionErrorCode(int errorCode) {
        this.mConnectionErrorCode = errorCode;
    }

    private void initConnection() {
        SmackConfiguration.setDefaultPacketReplyTimeout(15000);

        SSLContext sslcontext;
        try {
            //初始化SSL连接上下文
            sslcontext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslcontext.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                .setDebuggerEnabled(Log.LOG_LEVEL <= 3)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setCustomSSLContext(sslcontext)
                .setHostnameVerifier(new MyHostnameVerifier())
                .setSendPresence(true)
                .setServiceName(SIXmppAccout.domain)
                .setHost(SIXmppAccout.host)
                .setPort(SIXmppAccout.port)
                .setUsernameAndPassword(getAccount().getUsername(), getAccount().getPassword());
        if (TextUtils.isEmpty(getAccount().resource)) {
            try {
                builder.setResource("android_2.0_20170626_ds" + android.os.Build.MANUFACTURER);
            } catch (Exception e) {
                builder.setResource("android_2.0_20170626");
            }
        } else {
            builder.setResource(getAccount().resource);
        }
        XMPPTCPConnectionConfiguration config = builder.build();

        mConnection = new XMPPTCPConnection(config);

        initListener();
        mConnection.addAsyncStanzaListener(mSendIQListener, mSendIQFilter);
        mConnection.addAsyncStanzaListener(mRecvIQListener, mRecvIQFilter);
        mConnection.addAsyncStanzaListener(mChatListener, mChatFilter);
        mConnection.addAsyncStanzaListener(mGroupChatListener, mGroupChatFilter);
        mConnection.addAsyncStanzaListener(mFrom900Listener, mFrom900Filter);
        mConnection.addAsyncStanzaListener(mFrom901Listener, mFrom901Filter);
        mConnection.addAsyncStanzaListener(mGroupSubjectListener, mGroupSubjectFilter);

        Presence presence = new Presence(Presence.Type.available);
        presence.setMode(Presence.Mode.available);

        //设置ping心跳
        PingManager.setDefaultPingInterval(240);
        //设置重连
        ReconnectionManager.setEnabledPerDefault(true);
        ReconnectionManager.getInstanceFor(mConnection).enableAutomaticReconnection();

        SASLAuthentication.registerSASLMechanism(new SASLMechanism() {

            @Override
            public String getName() {
                return "PLAIN";
            }

            @Override
            public int getPriority() {
                return 410;
            }

            @Override
            public void checkIfSuccessfulOrThrow() throws SmackException {

            }

            @Override
            protected void authenticateInternal(CallbackHandler cbh) throws SmackException {

            }

            @Override
            protected byte[] getAuthenticationText() throws SmackException {
                return ByteUtils.concact(toBytes('\u0000' + authenticationId),
                        toBytes('\u0000' + password));
            }

            @Override
            protected SASLMechanism newInstance() {
                return this;
            }

        });
        //监听器
        mConnection.addConnectionListener(new ConnectionListener() {

            @Override
            public void connected(final XMPPConnection connection) {
                try {
                    Log.e(Constants.LOG_TAG, "xmppconnection connected");

                    SIChatManager.getInstance().clear();
                    SIChatManager.getInstance().setChatManager(ChatManager.getInstanceFor(mConnection));
                    SIChatManager.getInstance().setMultiChatManager(MultiUserChatManager.getInstanceFor(mConnection));

                    mConnectionLogin();
                } catch (Throwable e) {
                    Log.e(Constants.LOG_TAG, e.getMessage());
                }
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                Log.e(Constants.LOG_TAG, "xmppconnection authenticated");
                notifyStatusChanged(0);
                connTimes = 0;
                loginoutSuccess(imLoginListener);
            }

            @Override
            public void connectionClosed() {
                Log.e(Constants.LOG_TAG, "xmppconnection connectionClosed");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                Log.e(Constants.LOG_TAG, "xmppconnection connectionClosedOnError", e);
                notifyStatusChanged(1);
            }

            @Override
            public void reconnectionSuccessful() {
                Log.e(Constants.LOG_TAG, "xmppconnection reconnectionSuccessful");
                notifyStatusChanged(0);
            }

            @Override
            public void reconnectingIn(int seconds) {
                if(seconds== 0) {
                    Log.e(Constants.LOG_TAG, "xmppconnection reconnectingIn");
                    notifyStatusChanged(2);
                }
            }

            @Override
            public void reconnectionFailed(Exception e) {
                Log.e(Constants.LOG_TAG, "xmppconnection reconnectionFailed", e);
                if(e instanceof SmackException.AlreadyLoggedInException){
                    notifyStatusChanged(0);
                }else {
                    notifyStatusChanged(1);
                }
            }

        });

    }

    private void loginoutSuccess(IMLoginoutListener listener) {
        IMDataDB.getInstance().clearSendingMsg();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void loginoutError(IMLoginoutListener listener, IMLoginoutListener.ERRORCODE errorcode) {
        IMDataDB.getInstance().clearSendingMsg();
        if (listener != null) {
            listener.onError(errorcode, "");
        }
    }

    private void loginFailed() {
        if (isLogining) {
            loginoutError(imLoginListener, IMLoginoutListener.ERRORCODE.ERROR);
        }
    }

    private void releaseConnection() {
        if (mConnection != null) {
            setReconnectEnabled(false);
            if (mConnection.isConnected()) {
                if (NetworkStatusCheck.isNetworkConnected(mContext)) {
                    mConnection.disconnect();
                } else {
                    mConnection.instantShutdown();
                }
            }
        }
    }

    //保存account信息
    private SharedPreferences sp = null;
    private SharedPreferences.Editor editor = null;

    private void setAccount(SIXmppAccout account) {
        this.account = account;
        editor.putString("imcm", account == null ? "" : account.getJSONString());
        editor.commit();
    }

    private SIXmppAccout account;

    private SIXmppAccout getAccount() {
        if (account == null) {
            String jsonString = sp.getString("imcm", "");
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            } else {
                account = new SIXmppAccout();
                account.parseJSONString(jsonString);
            }
        }
        return account;
    }

    //登录
    //登录监听
    private IMLoginListener imLoginListener;

    public void login(SIXmppAccout account, IMLoginListener listener) {
        this.imLoginListener = listener;
        SIXmppAccout lastAccount = getAccount();
        setAccount(account);
        if (isLogining == true) {
            return;
        }
        isLogining = true;
        if (account == null || TextUtils.isEmpty(account.getUsername()) || TextUtils.isEmpty(account.getPassword())) {
            notifyStatusChanged(1);
            isLogining = false;
            loginoutError(listener, IMLoginoutListener.ERRORCODE.ACCOUNT_MISSINFO);
            return;
        }
        if (SIXmppAccout.SDK_FOR_AHYDPUSH && !(account.getUsername().indexOf("_") >= 0)) {//用户名必须包含 _
            notifyStatusChanged(1);
            isLogining = false;
            loginoutError(listener, IMLoginoutListener.ERRORCODE.ACCOUNT_FORMAT_ERROR);
            return;
        }

        if (SIXmppAccout.SDK_FOR_AHYDPUSH && !isNumeric(account.getPassword())) {//密码必须是纯数字
            notifyStatusChanged(1);
            isLogining = false;
            loginoutError(listener, IMLoginoutListener.ERRORCODE.PASSWD_FORMAT_ERROR);
            return;
        }

        if (isConnected() == true && lastAccount != null && account.getUsername().equals(lastAccount.getUsername())) {
            notifyStatusChanged(0);
            connTimes = 0;
            loginoutSuccess(listener);
            isLogining = false;
        } else {
            releaseConnection();
            initConnection();
            mConnectionConnect();
        }
    }

    public static boolean isNumeric(String str) {
        int i = str.length();
        for (; --i >= 0; ) {
            char c1 = str.charAt(i);
            if (!Character.isDigit(c1)) {
                return false;
            }
        }
        return true;
    }

    private void mConnectionConnect() {
        try {
            notifyStatusChanged(2);

            mConnection.connect();

        } catch (SmackException.AlreadyConnectedException e) {
            mConnectionLogin();
            return;
        } catch (SmackException.AlreadyLoggedInException e) {
            notifyStatusChanged(0);
            return;
        } catch (XMPPException e) {
            notifyStatusChanged(1);
            Log.e(Constants.LOG_TAG, "login:" + e.getMessage(), e);
            loginFailed();
            return;
        } catch (SmackException e) {
            notifyStatusChanged(1);
            Log.e(Constants.LOG_TAG, "login:" + e.getMessage(), e);
            loginFailed();
            return;
        } catch (IOException e) {
            notifyStatusChanged(1);
            Log.e(Constants.LOG_TAG, "login:" + e.getMessage(), e);
            loginFailed();
            return;
        } finally {
            isLogining = false;
        }
    }

    private void mConnectionLogin() {
        try {

            mConnection.login();

        } catch (SmackException.AlreadyLoggedInException e) {
            notifyStatusChanged(0);
        } catch (XMPPException e) {
            notifyStatusChanged(1);
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            loginFailed();
        } catch (SmackException e) {
            notifyStatusChanged(1);
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            loginFailed();
        } catch (IOException e) {
            notifyStatusChanged(1);
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            loginFailed();
        } catch (Exception e) {
            notifyStatusChanged(1);
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            loginFailed();
        }
    }

    public void logout(boolean unbind, IMLogoutListener listener) {
        try {
            if (null != mConnection) {
                // 移除监听器
                if (mSendIQListener != null) {
                    mConnection.removeAsyncStanzaListener(mSendIQListener);
                }
                if (mRecvIQListener != null) {
                    mConnection.removeAsyncStanzaListener(mRecvIQListener);
                }
                if (mChatListener != null) {
                    ((ChatPacketListener) mChatListener).stop();
                    mConnection.removeAsyncStanzaListener(mChatListener);
                }
                if (mGroupChatListener != null) {
                    ((GroupChatPacketListener) mGroupChatListener).stop();
                    mConnection.removeAsyncStanzaListener(mGroupChatListener);
                }
                if (mFrom900Listener != null) {
                    mConnection.removeAsyncStanzaListener(mFrom900Listener);
                }
            }

            setReconnectEnabled(false);
            if (mConnection != null && mConnection.isConnected()) {
                synchronized (mConnection) {
                    if (NetworkStatusCheck.isNetworkConnected(mContext)) {
                        mConnection.disconnect();
                    } else {
                        mConnection.instantShutdown();
                    }
                }
            }

            mConnection = null;

            SIChatManager.getInstance().clear();

            if (unbind) {
                IMDataDB.getInstance().close();
                setAccount(null);
            }

            loginoutSuccess(listener);
        } catch (Exception e) {
            loginoutError(listener, IMLoginoutListener.ERRORCODE.ERROR);
        }
    }

    public void startHeartBeat(SIXmppAccout account) {
        if (account == null || TextUtils.isEmpty(account.getUsername()) || TextUtils.isEmpty(account.getPassword())){
            return;
        }

        if (null == getAccount() || !(account.getUsername().equals(getAccount().getUsername()) && account.getPassword().equals(getAccount().getPassword())) || mConnection == null) {
            setAccount(account);
            releaseConnection();
            initConnection();
        }

        if (NetworkStatusCheck.isNetworkConnected(mContext)) {
            setReconnectEnabled(true);
            if (!mConnection.isConnected()) {
                new Thread() {
                    @Override
                    public void run() {
                        mConnectionConnect();
                    }
                }.start();
            } else if (mConnection.isAuthenticated()) {
                notifyStatusChanged(0);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //心跳
                            PingManager.getInstanceFor(mConnection).pingMyServer();
                        } catch (SmackException.NotConnectedException e) {
                            Log.e(Constants.LOG_TAG, e.getMessage(), e);
                        }
                    }
                }.start();

            }
        } else {
            setReconnectEnabled(false);
        }
    }


    public void wakeupHeartBeat() {
        startHeartBeat(getAccount());
    }

    //设置灵活连接状态
    public synchronized void notifyStatusChanged(int status) {
        switch (status) {
            case 0:
                if (mConnectionStatus.compareAndSet(2, 0) ||
                        mConnectionStatus.compareAndSet(1, 0)
                        ) {
                    setConnStatus(0);
                }
                break;
            case 1:
                if (mConnectionStatus.compareAndSet(0, 1) ||
                        mConnectionStatus.compareAndSet(2, 1)
                        ) {
                    setConnStatus(1);
                }
                break;
            case 2:
                if (mConnectionStatus.compareAndSet(0, 2) ||
                        mConnectionStatus.compareAndSet(1, 2)
                        ) {
                    setConnStatus(2);
                }
                break;
        }
    }

    private void setConnStatus(int status) {
        ArrayList<SIXmppConnectionListener> listeners = ListenerManager.getInstance().getmConnectionListeners();
        if (listeners != null) {
            try {
                ArrayList<SIXmppConnectionListener> tmp = new ArrayList<SIXmppConnectionListener>();
                tmp.addAll(listeners);
                for (SIXmppConnectionListener listener : tmp) {
                    if (listener != null) {
                        listener.loginStatusChanged(status);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public boolean isConnected() {
        if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated() == true) {
            return true;
        }
        return false;
    }

    public boolean isMobileOn() {
        return new NetworkStatusCheck(mContext).checkMobileNetStatus();
    }

    // 判断wifi是否打开
    public boolean isWifiOn() {
        return new NetworkStatusCheck(mContext).checkWifiNetStatus();
    }

    public boolean isPhoneIdle() {
        return new NetworkStatusCheck(mContext).isPhoneIdle();
    }

    public void setConflict(boolean conflict) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("oncon_im", Context.MODE_PRIVATE).edit();
        editor.putBoolean("oncon_im_isconflict", conflict);
        editor.commit();
    }

    public boolean isConflict() {
        return mContext.getSharedPreferences("oncon_im", Context.MODE_PRIVATE).getBoolean("oncon_im_isconflict", false);
    }

    public int timeDelay() {
        if (connTimes > 10) {
            return 300000; //5 * 60 * 1000
        }
        if (connTimes > 5) {
            return 60000; //60 * 1000
        }
        if (connTimes > 3) {
            return 10000; //10 * 1000
        }
        return 5000; //5 * 1000
    }

    public void reLogin() {
        connTimes++;
        logout(false, null);
        login(getAccount(), null);
    }

    private void initListener() {
        mChatFilter = new ChatPacketFilter();
        mChatListener = new ChatPacketListener();

        mGroupChatFilter = new GroupChatPacketFilter();
        mGroupChatListener = new GroupChatPacketListener();

        mFrom900Filter = new From900PacketFilter();
        mFrom900Listener = new ManageMsgDealListener();

        mFrom901Filter = new From901PacketFilter();
        mFrom901Listener = new ManageMsgDealListener();

        mSendIQFilter = IQTypeFilter.RESULT;
        mSendIQListener = new SendIQPacketListener();

        mRecvIQFilter = IQTypeFilter.GET;
        mRecvIQListener = new ReceiveIQPacketListener();

        mGroupSubjectFilter = new AndFilter(MessageTypeFilter.GROUPCHAT, MessageWithSubjectFilter.INSTANCE);
        mGroupSubjectListener = new GroupSubjectPacketListener();
    }

    public void sendPacket(Stanza packet) {
        if (isConnected()) {
            try {
                mConnection.sendStanza(packet);
            } catch (SmackException.NotConnectedException e) {
                Log.e(Constants.LOG_TAG, e.getMessage(), e);
                wakeupHeartBeat();
            }
        }
    }

    public void setReconnectEnabled(boolean enable) {
        if (mConnection != null) {
            if (enable) {
                ReconnectionManager.getInstanceFor(mConnection).enableAutomaticReconnection();
            } else {
                ReconnectionManager.getInstanceFor(mConnection).disableAutomaticReconnection();
            }
        }
    }

    private class MyHostnameVerifier implements HostnameVerifier {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
