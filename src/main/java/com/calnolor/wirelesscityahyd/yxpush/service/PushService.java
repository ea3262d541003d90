/*
 * Runs as an unbound service whose static instance marks it as running from onCreate until
 * onDestroy, which PushStarter checks. On creation it passes itself, its class and the value 60 to
 * Daemon.run. On each start it wakes the push connection's heartbeat for the stored account.
 */
package com.calnolor.wirelesscityahyd.yxpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.daemon.Daemon;
import com.calnolor.wirelesscityahyd.yxpush.client.PushClient;
import com.calnolor.wirelesscityahyd.yxpush.account.AccountStore;

public class PushService extends Service {
    private static PushService instance;

    public static boolean isRunning() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        instance = this;
        Daemon.run(PushService.this, PushService.class, 60);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base onStartCommand is what calls onStart, so this super call is what makes the
        // heartbeat step run.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // With no stored username the heartbeat is left alone and the start only reaches the base
        // class.
        if (!TextUtils.isEmpty(AccountStore.getInstance().getUsername())) {
            SIXmppAccout account = new SIXmppAccout(AccountStore.getInstance().getUsername(), AccountStore.getInstance().getPassword(), false);
            PushClient.getInstance().getConnection().wakeupHeartBeat(account);
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
