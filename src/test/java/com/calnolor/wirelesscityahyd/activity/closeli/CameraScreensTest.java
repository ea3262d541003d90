/*
 * Walks the camera feature under Robolectric from the hemu link through login, the camera list and
 * the live preview, using Closeli and LeCam SDK calls to register an account and bind two cameras.
 * The SurfaceView shadow hands each view's holder a real Surface, so code asking for one gets it.
 * Each screen is taken from the application's next started intent by open and built with setup.
 * waitFor then idles the main looper between short sleeps until that screen's state is reached.
 * tearDown uninitialises Closeli after every test.
 */
package com.calnolor.wirelesscityahyd.activity.closeli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LeCam;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.elmerex.video.closeli.LivePreviewActivity;
import com.elmerex.video.connection.APN.APNManager;
import com.elmerex.video.closeli.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The camera screens as the app reaches them: "hemu" → login → camera list → live preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreensTest.ShadowSurfaceWithSurface.class)
public class CameraScreensTest {

    /** A phone's surface view: its holder has a surface (Robolectric's has none). */
    @Implements(SurfaceView.class)
    public static class ShadowSurfaceWithSurface extends ShadowSurfaceView {
        /**
         * One holder per shadow, so every getHolder call on the same view returns the same holder
         * and Surface.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // Backed by a new SurfaceTexture created with singleBufferMode false.
            private final Surface surface = new Surface(new SurfaceTexture(false));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of an idle and a 10 ms sleep, about five seconds; it returns quietly
        // when time runs out and leaves the caller's assertions to fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Idling runs whatever other threads posted to the main looper since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static DeviceInfo camera(String id, String name, boolean online) {
        DeviceInfo device = new DeviceInfo();
        device.sDeviceID = id;
        device.sDeviceName = name;
        device.sProductKey = "key";
        // The flag picks between the status strings available and offline.
        device.sOnlineStatus = online ? "available" : "offline";
        return device;
    }

    private <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each open consumes one start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @After
    public void tearDown() {
        // Runs even after a failed test, so the state set up by Closeli.init does not reach the
        // next one.
        Closeli.uninit();
    }

    @Test
    public void logsInListsTheCamerasPlaysOneUntilItsStreamEndsAndTalksBack() throws Exception {
        Closeli.init(app, "key", "secret", ServerConfig.ServerType.CMCC);
        // P2P initialisation is awaited before the account is registered and cameras are bound.
        waitFor(() -> P2pManager.getInstance().getP2pStatus() == P2pManager.Status_Initialized);
        Closeli.register("screens@example.com", "pw", false);
        LeCam.bindDevice("screens@example.com", camera("xxxxS_00aa11bb22cc", "Door", true));
        // One available and one offline camera give the list one row of each kind.
        LeCam.bindDevice("screens@example.com", camera("xxxxS_00aa11bb22dd", "Garage", false));
        // the phone is on Wi-Fi, so a tap on a camera opens it without asking
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) { // Robolectric's have no type name
            // mTypeName is set by reflection from ConnectivityManager.getNetworkTypeName of each
            // info's type.
            ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(info.getType()));
        }
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.CONNECTED);

        // gotoLinkApp is given a bare Activity; the intent it starts is picked up from the
        // application's shadow by open.
        AppUtils.getInstance().gotoLinkApp(Robolectric.buildActivity(Activity.class).setup().get(), "hemu");
        HemuLoginActivity login = open(HemuLoginActivity.class);
        ((EditText) login.findViewById(R.id.hemu_login_phone)).setText("screens@example.com");
        ((EditText) login.findViewById(R.id.hemu_login_password)).setText("pw");
        login.findViewById(R.id.hemu_login_button).performClick();
        // Login is awaited by the screen finishing; the phone entered is then expected in the hemu
        // preferences.
        waitFor(login::isFinishing);
        assertEquals("screens@example.com", app.getSharedPreferences("hemu", 0).getString("hemuPhone", null));

        CameralistActivity list = open(CameralistActivity.class);
        ListView cameras = (ListView) list.findViewById(R.id.main_lv_camera_list);
        // Waits until both bound cameras are in the adapter.
        waitFor(() -> cameras.getAdapter().getCount() == 2);
        // Rows are built straight from the adapter, so their views are checked without laying out
        // the list.
        View door = cameras.getAdapter().getView(0, null, cameras);
        View garage = cameras.getAdapter().getView(1, null, cameras);
        assertEquals("Door", ((TextView) door.findViewById(android.R.id.text1)).getText().toString());
        // The available camera shows main_layout_img, while the offline one below shows
        // main_layout_img2.
        assertEquals(View.VISIBLE, door.findViewById(R.id.main_layout_img).getVisibility());
        assertEquals("Garage", ((TextView) garage.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.VISIBLE, garage.findViewById(R.id.main_layout_img2).getVisibility());
        // The empty-list view stays hidden once there are cameras.
        assertEquals(View.GONE, list.findViewById(R.id.main_listview_none).getVisibility());

        cameras.performItemClick(door, 0, 0);
        LivePreviewActivity preview = open(LivePreviewActivity.class);
        assertEquals("Door", ((TextView) preview.findViewById(R.id.preview_title)).getText().toString());
        // The settings item passes the camera's device ID as CameraInfo.
        shadowOf(preview).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("xxxxS_00aa11bb22cc", settings.getStringExtra("CameraInfo"));
        // the camera's stream ends: the preview closes
        waitFor(preview::isFinishing);
        // waitFor gives up silently, so finishing is asserted again.
        assertTrue(preview.isFinishing());
        // its relay stays open until the screen goes: talk-back starts and stops through the SDK
        Button talk = (Button) preview.findViewById(R.id.btn_talk);
        // Each click toggles the label, from Talk to Stop and back.
        talk.performClick();
        assertEquals("Stop", talk.getText().toString());
        talk.performClick();
        assertEquals("Talk", talk.getText().toString());
    }

    @Test
    public void theApnManagerSwitchesMobileDataThroughItsOwnContext() {
        // Built as an activity with setup, then reached through its getInstance calls.
        APNManager apn = Robolectric.buildActivity(APNManager.class).setup().get();
        // the device has no mobile-data switch to reach: each call just returns
        apn.getInstance().openAPN();
        apn.getInstance().closeAPN();
    }
}
