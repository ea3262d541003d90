/*
 * Owns one XMPP push connection. The private constructor points the connection at the configured
 * host and port, registers a message listener and a status listener, and starts a watchdog thread.
 * Incoming messages are Base64-decoded and handed to PushNotifier.parsePushExtra. login passes
 * credentials to the connection and keeps the account name for status logging. reportTerminalInfo
 * sends device and vendor push tokens to the push platform on its own thread, while the watchdog
 * calls notifyListeners whenever it finds the static reportScheduled flag set.
 */
package com.calnolor.wirelesscityahyd.yxpush.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppConnection;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.api.util.Log;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.SystemUtils;
import com.xiaomi.mipush.sdk.f;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushClient {

    private static PushClient instance;
    protected NetInterface netInterface;

    private String account;

    /**
     * The flag is static, so it is shared by every PushClient and outlives any one instance; the
     * watchdog clears it when it fires.
     */
    private static AtomicBoolean reportScheduled = new AtomicBoolean(false);
    private ArrayList<PushClient.PushListener> listeners = new ArrayList<PushListener>();
    /**
     * Refreshed on each watchdog pass while the flag is clear, so it marks the last pass before a
     * report was requested.
     */
    private long lastActiveTime = System.currentTimeMillis();
    private boolean stopped = false;
    private Thread watchdog = new Thread() {
        public void run() {
            while (!stopped) {
                if (reportScheduled.get()) {
                    long period = System.currentTimeMillis() - lastActiveTime;
                    // lastActiveTime was refreshed on the previous pass, so about 2000 ms have
                    // passed here, the 1000 ms check holds, and listeners fire on the first pass
                    // after the flag is set. Example: a pass at t=0 with the flag clear, the flag
                    // set at t=500, and the next pass at t=2000 sees a period of 2000 and
                    // notifies.
                    if (period >= 1000) {
                        lastActiveTime = System.currentTimeMillis();
                        reportScheduled.set(false);

                        notifyListeners();
                    }
                } else {
                    lastActiveTime = System.currentTimeMillis();
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    // 获取单例对象
    public static synchronized PushClient getInstance() {
        // The method is synchronized, so concurrent first callers still share one instance and the
        // constructor, which starts a thread, runs once.
        if (null == instance) {
            instance = new PushClient();
        }

        return instance;
    }

    private SIXmppConnection connection;

    private PushClient() {

        SIXmppAccout.SDK_FOR_AHYDPUSH=true;
        connection = new SIXmppConnection(MyApplication.getInstance().getApplicationContext());
        connection.setDomain("push.example","conference.push.example");
        try {
            ConfigUtils config = ConfigUtils.getInstance(MyApplication.getInstance());
            // An IOException while reading the config is logged and leaves the host and port
            // unset.
            connection.setHostPort(config.getAttrValue("PUSH_HOST"), Integer.parseInt(config.getAttrValue("PUSH_PORT")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        connection.addReceivedMessageListener(new SIXmppReceiveMessageListener() {
            @Override
            public void receiveMessage(String conidOrGroupid,
                                       SIXmppMessage message) {
                try {
                    //打印收到的消息
                    String text = "push im receiveMessage:"+message.from + ";;;message textContent:=="+message.textContent;
                    AppUtils.Trace("pushtext=="+text);
                    AppUtils.Trace("push  onconidOrGroupid=="+conidOrGroupid);

                    // textContent is Base64 text. A decode error throws IllegalArgumentException,
                    // which the catch below logs, so a bad message is dropped without a
                    // notification.
                    String text22=new String(Base64.decode(message.textContent, Base64.DEFAULT));
                    AppUtils.Trace("pushtext22=="+text22);
                    PushNotifier.getInstance().parsePushExtra(text22);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void viewMessage(String conidOrGroupid,
                                    ArrayList<SIXmppMessage> messageList) {
            }

        });

        // 登录状态监听
        connection.addConnectionListener(new SIXmppConnectionListener() {

            @Override
            public void loginStatusChanged(int loginStatus) {
                try {
                    String status = "FAILED";
                    // Only 0 and 2 are named here; any other status is logged as FAILED.
                    if (loginStatus == 0) {
                        status = "SUCCESS";
                    } else if (loginStatus == 2) {
                        status = "CONNECTING";
                    }
                    System.out.println(account + ",loginStatusChanged:"
                            + status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Log.LOG_LEVEL = 3;

        // The watchdog is started last, after both listeners are attached.
        watchdog.start();
    }


    public SIXmppConnection getConnection() {
        return connection;
    }

    /**
     * Overwrites the stored account, so the status log names the most recent login.
     */
    public void login(String account, String password, IMLoginListener loginListener) {
        this.account = account;


        SIXmppAccout version_test_acc = new SIXmppAccout(this.account,
                password, false);
        connection.login(version_test_acc, loginListener);

    }

    public void notifyListeners() {
        try {

            // The loop runs over a copy, so listeners added or removed during a callback do not
            // break it. An exception from one listener ends the loop and skips the rest.
            ArrayList<PushClient.PushListener> listeners = new ArrayList<PushClient.PushListener>();
            listeners.addAll(this.listeners);

            for (PushClient.PushListener listener : listeners) {
                if (null != listener) {
                    listener.onNotify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*******开始上报终端的配置信息**********/
    public void reportTerminalInfo(final Context context, final boolean isRecNotify) {
        //  sys_miui  sys_emui
        AppUtils.Trace("push report_terminal_info");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This store supplies the platform token, the Huawei token and the user name.
                    SharedPreferences prefs = context.getSharedPreferences("HshConfigData", android.content.Context.MODE_PRIVATE);
                    String oncontoken = prefs.getString("yxpushName", "");//若没有，返回空字符串
                    String otherappid = "";        //小米app id或华为app id
                    String othertoken = "";        //小米token或华为token

                    String system = SystemUtils.getSystem();//系统名称
                    // On any other system, both vendor fields stay empty and are sent as empty
                    // strings.
                    if ("sys_miui".equals(system)) {
                        otherappid = "YOUR_MIPUSH_APP_ID";
                        othertoken = f.n(context);
                    } else if ("sys_emui".equals(system)) {
                        otherappid = "YOUR_HUAWEI_PUSH_APP_ID";
                        othertoken = prefs.getString("huaWeiPushToken", "");//若没有，返回空字符串
                    }

                    String onconappid = "YOUR_ONCON_APP_ID";     //推送平台提供的app id 编号
                    Constants.Sandbox sandbox = Constants.Sandbox.PRODUCT;
                    String usralias = AppUtils.getIMSI(context);
                    String usrid = prefs.getString("username", "");
                    // The caller's isRecNotify decides whether notifications are reported as open
                    // or closed.
                    Constants.Ntfyopen ntfyopen = isRecNotify ? Constants.Ntfyopen.OPEN : Constants.Ntfyopen.CLOSE;
                    // A fresh NetInterface replaces the one in the shared field on every report.
                    netInterface = new NetInterface();
                    AppUtils.Trace("onconappid=" + onconappid + ",oncontoken=" + oncontoken + ",otherappid=" + otherappid + ",othertoken=" + othertoken + ",sandbox=" + sandbox + ",usralias=" + usralias + ",usrid=" + usrid);
                    // The report call runs on this worker thread and only its status is logged;
                    // any exception is caught and logged below.
                    AppUtils.Trace("push report_terminal_info NetIFStatusData getStatus =" + netInterface.report_terminal_info(onconappid, oncontoken, otherappid, othertoken, sandbox, usralias, usrid, ntfyopen, "", "").getStatus());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /*******结束上报终端的配置信息**********/

    public interface  PushListener {
        void onNotify();
    }
}
