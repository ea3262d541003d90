/*
 * Runs the camera settings screen against the Closeli SDK, with the device settings calls replaced
 * by ShadowSetting. The test initialises the SDK, registers an account, binds one device and loads
 * the camera list. It then opens SettingActivity for that device, picks the LED row and chooses
 * the second option in its dialog. Finally it checks the toast and what the shadow recorded as
 * saved.
 */
package com.elmerex.video.closeli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Setting;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.closeli.CameraInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The camera settings screen: a setting chosen there is saved to the camera's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingActivityTest.ShadowSetting.class)
public class SettingActivityTest {

    /** The camera's settings on the settings service of the device. */
    @Implements(Setting.class)
    public static class ShadowSetting {
        /**
         * What GetCurrentSetting returns; the test sets it before the screen is built.
         */
        static Profile current;
        /**
         * Path and profile of the last SaveSettingByPaths call, static so the test can read what
         * the screen passed.
         */
        static int[] savedPath;
        static Profile saved;

        @Implementation
        protected static Profile GetCurrentSetting(String userId, String sessionId, String deviceId, int type) {
            return current;
        }

        /**
         * Records its arguments and reports success without any service call.
         */
        @Implementation
        protected static int SaveSettingByPaths(String userId, String sessionId, int[] path, Profile profile,
                Boolean isOverWrite, String lbs, String callback, int timeout) {
            savedPath = path;
            saved = profile;
            return Setting.SETTING_SUCCESS;
        }
    }

    @After
    public void tearDown() {
        Closeli.uninit();
    }

    /**
     * Polls up to 500 times, 10 ms apart, about five seconds, idling the main looper. It returns
     * without failing when the condition never holds, leaving the assertions to report it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void savesTheLedSettingChosenFromTheList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Closeli.init(app, "key", "secret", ServerConfig.ServerType.CMCC);
        // register and the device calls below come only after P2P has reached its initialised
        // state.
        waitFor(() -> P2pManager.getInstance().getP2pStatus() == P2pManager.Status_Initialized);
        Closeli.register("settings@example.com", "pw", true);
        DeviceInfo device = new DeviceInfo();
        device.sDeviceID = "xxxxS_00aa11bb22cc";
        device.sDeviceName = "Door";
        device.sProductKey = "key";
        LeCam.bindDevice("settings@example.com", device);
        assertEquals(0, CameraInfoManager.getInstance().loadCameraList());
        ShadowSetting.current = new Profile();
        // The light starts on, so the option chosen later shows up as false in the saved profile.
        ShadowSetting.current.bStatusLight = true;

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("CameraInfo", device.sDeviceID)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.setting_lv_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Each row is rendered in turn to find the one titled LED, so the test does not depend on
        // its position.
        int led = 0;
        while (!"LED".equals(((TextView) list.getAdapter().getView(led, null, list).findViewById(R.id.item_tv_title))
                .getText().toString())) {
            led++;
        }
        list.performItemClick(list.getAdapter().getView(led, null, list), led, led);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Option index 1 in the dialog; the assertions below show that it switches the light off.
        shadowOf(dialog).clickOnItem(1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Configurate success", ShadowToast.getTextOfLatestToast());
        // Only the status-light path is saved, not the whole profile.
        assertArrayEquals(new int[] {Setting.eu_General_statusLight}, ShadowSetting.savedPath);
        assertFalse(ShadowSetting.saved.bStatusLight);
    }
}
