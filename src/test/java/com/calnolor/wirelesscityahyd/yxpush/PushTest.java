/*
 * Exercises the push path in Robolectric. A boot broadcast to DaemonReceiver starts PushService,
 * and the service signs in with the push account kept in the HshConfigData preferences. The main
 * screen registers a push account at a local portal and starts the service. Messages handed to
 * MsgManager become notifications whose content intents open MainActivity with the button's
 * linkApp. The newest notifications are read from the end of the list.
 */
package com.calnolor.wirelesscityahyd.yxpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.yxpush.client.PushClient;
import com.calnolor.wirelesscityahyd.yxpush.receiver.DaemonReceiver;
import com.calnolor.wirelesscityahyd.yxpush.service.PushService;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.List;

/** The push service and its receivers, as the system and the push SDK start them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void bootStartsThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        new DaemonReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver's start is recorded, not run, so the service intent is read from the app's
        // shadow.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theServiceKeepsThePortalsPushAccountConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Committed before the service is created; the test expects the service to sign in as
        // yxpushName.
        app.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit().putString("username", "13800000000")
                .putString("yxpushName", "460001_1").putString("yxpushWord", "123456").commit();
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        assertEquals("460001_1", ConnectionManager.getInstance().getUsername());
        // The service is destroyed before the trust manager is reset below.
        service.destroy();
        // the connection's TLS set-up made the JVM keep its default trust manager: drop it, so a
        // later test's trust store counts
        Field trust = Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField("defaultX509TrustManager");
        trust.setAccessible(true);
        trust.set(null, null);
    }

    @Test
    public void theMainScreenStartsThePushServiceOnceThePushLoginIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an account without "_" is refused before any connection is made
        try (PortalServer portal = new PortalServer().answer("/clt/push_pushAccountRegister.msp",
                "{\"retcode\":\"0\",\"retdata\":{\"resCode\":\"000000\",\"account\":\"460002\",\"password\":\"654321\"}}")) {
            // setup() starts the screen; the register request and the service start follow
            // asynchronously, hence the wait.
            Robolectric.buildActivity(MainActivity.class).setup();
            PortalServer.await(() -> shadowOf(app).getAllStartedServices().stream()
                    .anyMatch(started -> PushService.class.getName().equals(started.getComponent().getClassName())));
            // The account from the portal's answer reached ConnectionManager even though its
            // sign-in was refused.
            assertEquals("460002", ConnectionManager.getInstance().getUsername());
            assertTrue(shadowOf(app).getAllStartedServices().stream()
                    .anyMatch(started -> PushService.class.getName().equals(started.getComponent().getClassName())));
        } finally {
            OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
        }
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensItsScreenThroughTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The push client is created before any message is delivered.
        PushClient.getInstance();
        SIXmppMessage message = new SIXmppMessage();
        String push = "{\"extra\":{\"title\":\"Bill\",\"content\":\"due\",\"buttons\":[{\"operateType\":\"2\",\"linkApp\":\"lifePay\"}]}}";
        // The payload travels Base64-encoded as the message text; the button's linkApp is what the
        // notification must open.
        message.textContent = Base64.encodeToString(push.getBytes(), Base64.DEFAULT);
        MsgManager.notifyReceiveMessage("push", message);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification is last in the list.
        Notification note = shown.get(shown.size() - 1);
        assertEquals("Bill", shadowOf(note).getContentTitle().toString());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("lifePay", open.getStringExtra("linkApp"));
    }

    @Test
    public void anEarlierNotificationStillOpensItsOwnScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PushClient.getInstance();
        // Two messages in a row; each notification must keep the linkApp of its own message, so
        // the earlier one still carries lifePay after busCard arrives.
        for (String linkApp : new String[]{"lifePay", "busCard"}) {
            SIXmppMessage message = new SIXmppMessage();
            String push = "{\"extra\":{\"title\":\"Bill\",\"content\":\"due\",\"buttons\":[{\"operateType\":\"2\",\"linkApp\":\"" + linkApp + "\"}]}}";
            message.textContent = Base64.encodeToString(push.getBytes(), Base64.DEFAULT);
            MsgManager.notifyReceiveMessage("push", message);
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("lifePay", shadowOf(shown.get(shown.size() - 2).contentIntent).getSavedIntent().getStringExtra("linkApp"));
        assertEquals("busCard", shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent().getStringExtra("linkApp"));
    }
}
