/*
 * Sends the push service's message broadcast to this app carrying a MiPushMessage whose JSON
 * content holds one button. After the main looper runs, MainActivity must have been started with
 * that button's operateType and linkApp copied as extras.
 */
package com.xiaomi.mipush.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calnolor.wirelesscityahyd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's push receiver (XiaoMIMessageReceiver) as the push service reaches it. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void aClickedNotificationOpensTheAppThatItsButtonLinks() {
        Application app = RuntimeEnvironment.getApplication();
        String content = "{\"extra\":{\"buttons\":[{\"operateType\":\"2\",\"linkApp\":\"busPay\"}]}}";
        // setPackage limits delivery to receivers in this app.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", new MiPushMessage("m1", "公交充值", content, true)));
        // Robolectric delivers the broadcast on the main looper, so idling it runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("operateType"));
        assertEquals("busPay", opened.getStringExtra("linkApp"));
    }
}
