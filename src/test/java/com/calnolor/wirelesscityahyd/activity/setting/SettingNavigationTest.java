/*
 * Tests the settings area under Robolectric: the rows and the screens they open, the update check
 * and the download hand-off, the password change, the push toggle and the nickname edit. Most
 * tests start ServicesPortal, give it canned answers per path and read back the forms it records,
 * and stopPortal stops it after each test. Row handlers such as userData or about are called
 * directly with a null view. The next started activity is read from the Robolectric shadow after
 * each call, so calls and asserts must stay in step.
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;
import com.calnolor.wirelesscityahyd.activity.update.Update;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

/** 设置: its rows open the user's data, feedback, push settings and about; 检查更新 asks the portal; the password is changed after the old one is checked. */
@RunWith(RobolectricTestRunner.class)
public class SettingNavigationTest {

    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    @Test
    public void theSettingRowsOpenTheirScreens() throws Exception {
        ServicesPortal.start();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.feedback).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked right
        // after it and the next call sees only the following start.
        assertEquals(FeedBack.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.userData(null);
        assertEquals(UserInfo.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.openmsg(null);
        assertEquals(pushSetActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.about(null);
        assertEquals(About.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateAsksThePortalAndShowsTheNewVersionsNotes() throws Exception {
        // no private update, so the helife package is checked, which has one
        ServicesPortal.start().answer("/noAuth/updatePrivate.msp", "{\"flag\":\"0\"}").answer("/noAuth/update.msp",
                "{\"flag\":\"1\",\"resultMsg\":\"修复了若干问题\",\"downloadUrl\":\"http://127.0.0.1:8443/helife.apk\",\"version\":\"2.0\"}");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Button update = (Button) setting.findViewById(R.id.btn_updata);
        // The update check runs as the screen is set up, so the test waits for the button text to
        // change before clicking.
        ServicesPortal.waitFor(() -> "发现新版本".equals(update.getText().toString()));
        assertEquals("发现新版本", update.getText().toString());
        update.performClick();
        PortalServer.awaitTicking(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.update_content) != null);
        assertEquals("修复了若干问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_content)).getText().toString());
    }

    @Test
    public void theDownloadedUpdateGoesToTheInstallerAsAContentAddressItMayRead() throws Exception {
        // A 64 KiB package of zero bytes is served for each request, and its length is compared
        // with what the installer can read back.
        byte[] apk = new byte[64 * 1024];
        // The handler answers each request with the package. The server is stopped in finally so
        // that a failed assertion does not leave it running.
        HttpServer server = PortalServer.startProxy(exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        try {
            // FileProvider keeps the folders of the first test that used it; each test has folders of its own
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            Update update = Robolectric.buildActivity(Update.class, new Intent()
                    .putExtra("url", "http://127.0.0.1:8443/helife.apk").putExtra("version", "2.0")).setup().get();
            // Update finishes itself once it has handed the file on, so finishing marks the end of
            // the download.
            ServicesPortal.waitFor(update::isFinishing);
            Intent installer = shadowOf(update).getNextStartedActivity();
            assertEquals("content", installer.getData().getScheme());
            // The installer gets a content address with the read-grant flag, and reading that
            // address through the resolver must yield all 65,536 bytes.
            assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals(apk.length, update.getContentResolver().openInputStream(installer.getData()).readAllBytes().length);
        } finally {
            PortalServer.stopProxy(server);
        }
    }

    @Test
    public void aNewPasswordIsSentOnlyWithSixDigitsInEachBoxAndAfterTheOldOneIsChecked() throws Exception {
        ServicesPortal portal = ServicesPortal.start()
                .answer("/clt/validatePwd.msp", "{\"retcode\":\"0\"}");
        ModifyPsw screen = Robolectric.buildActivity(ModifyPsw.class).setup().get();
        ((EditText) screen.findViewById(R.id.setup_psw)).setText("123456");
        ((EditText) screen.findViewById(R.id.newPSW)).setText("654321");
        // With only two of the three boxes filled, the button stays disabled. It is enabled once
        // the repeat box also holds six digits.
        assertFalse(screen.findViewById(R.id.button_press).isEnabled());
        ((EditText) screen.findViewById(R.id.repeatPSW)).setText("654321");
        assertTrue(screen.findViewById(R.id.button_press).isEnabled());
        screen.findViewById(R.id.button_press).performClick();
        assertEquals("13800000000", portal.form("/clt/validatePwd.msp").get("user.username"));
        // The old password is sent encoded by ModifyPsw.encrypt, and user.username is the
        // signed-in phone number.
        assertEquals(ModifyPsw.encrypt("123456"), portal.form("/clt/validatePwd.msp").get("user.password"));
    }

    @Test
    public void pushIsTurnedOffAtOnceButBackOnOnlyWhileTheSystemAllowsNotifications() throws Exception {
        ServicesPortal.start();
        pushSetActivity push = Robolectric.buildActivity(pushSetActivity.class).setup().get();
        android.content.SharedPreferences prefs = push.getSharedPreferences("HshConfigData", 0);
        // From the default on state, one toggle turns push off without regard to system
        // notification settings.
        push.togglePush();
        assertFalse(prefs.getBoolean("isPushEnable", true));

        // With system notifications disabled, toggling from off leaves push off; once they are
        // enabled again, the same toggle turns it on. Each read uses the opposite default to the
        // expected value, so a missing key would fail the assert.
        shadowOf((android.app.NotificationManager) push.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        push.togglePush();
        assertFalse(prefs.getBoolean("isPushEnable", true));
        shadowOf((android.app.NotificationManager) push.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        push.togglePush();
        assertTrue(prefs.getBoolean("isPushEnable", false));
    }

    @Test
    public void aNewNicknameFromTheUserInfoScreenIsSentWithTheCityAndKept() throws Exception {
        ServicesPortal portal = ServicesPortal.start().answer("/clt/changeUser.msp", "{\"retcode\":\"0\"}");
        UserInfo info = Robolectric.buildActivity(UserInfo.class).setup().get();
        info.nicName(null);
        // The editor is built from the intent UserInfo started, so it gets exactly the extras the
        // nickname row sets.
        ChangeUserInfo change = Robolectric.buildActivity(ChangeUserInfo.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.edit_info)).setText("小红");
        change.Preservation(null);
        assertEquals("小红", portal.form("/clt/changeUser.msp").get("user.nickname"));
        // The city is posted alongside the nickname even though the test never types one.
        assertEquals("合肥", portal.form("/clt/changeUser.msp").get("user.city"));
        // The stored nickname is checked only after the editor finishes, once the portal's answer
        // has been handled.
        ServicesPortal.waitFor(change::isFinishing);
        assertEquals("小红", change.getSharedPreferences("HshConfigData", 0).getString("nickname", ""));
    }
}
