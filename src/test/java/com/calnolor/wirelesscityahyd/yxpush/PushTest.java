package com.calnolor.wirelesscityahyd.yxpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calnolor.wirelesscityahyd.XiaoMIMessageReceiver;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.yxpush.receiver.DaemonReceiver;
import com.calnolor.wirelesscityahyd.yxpush.service.PushService;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push service and its receivers, as the system and the push SDK start them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void bootStartsThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        new DaemonReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aClickedPushOpensItsScreenThroughTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        String content = "{\"extra\":{\"buttons\":[{\"operateType\":\"2\",\"linkApp\":\"lifePay\"}]}}";
        new XiaoMIMessageReceiver().onNotificationMessageClicked(app, new MiPushMessage("1", "缴费", content, true));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("operateType"));
        assertEquals("lifePay", started.getStringExtra("linkApp"));
    }
}
