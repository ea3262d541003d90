/*
 * Runs the city-video screens against a local PortalServer that gives canned answers and records
 * each request by its endpoint name. The first test follows the whole path. A logged-in map asks
 * for nearby cameras, its list button opens NewBaiduMapActivity, that screen loads the device
 * list, and tapping a camera starts IjkPlayActivity with that camera's id and name. The second
 * test shows that the nearby request waits for a login and is sent once the map comes back to the
 * front. The third feeds a GPS fix to the city chooser and expects the manual-choice message.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.cityShipin.widget.ShipincityActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The city video ("urbanRealities"): the map asks for the cameras near the user, its list plays one. */
@RunWith(RobolectricTestRunner.class)
public class CityVideoTest {

    @Test
    public void theMapAsksForNearbyCamerasAndItsListPlaysACamera() throws Exception {
        // Storing "havelogin" and "username" before the activity is built lets the map send its
        // nearby request on its own. The second test shows that no request is made without these
        // keys.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
        // The nearby answer has empty device and collect lists. The device list answer has one
        // area, 蜀山区, with one camera, c1 天鹅湖, marked as collected.
        try (PortalServer portal = new PortalServer()
                .answer("cityVideo_nearbyDevsList.msp", "{\"retcode\":\"0\",\"retdata\":[{\"showRange\":2,\"devList\":[],\"collectList\":[]}]}")
                .answer("cityVideo_getDeviceList.msp", "{\"retcode\":\"0\",\"retdata\":[{\"araName\":\"蜀山区\",\"devList\":["
                        + "{\"dev_dimension\":31.8,\"dev_longitude\":117.2,\"device_name\":\"天鹅湖\",\"device_no\":\"c1\",\"is_collect\":\"1\"}]}]}")) {
            // The intent comes from the app's own entry point for "urbanRealities", so the test
            // opens the map the way the home screen would.
            shipinActivity map = Robolectric.buildActivity(shipinActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "urbanRealities")).setup().get();
            // The test waits until the portal has recorded the nearby request before it reads the
            // request's text.
            PortalServer.await(() -> portal.request("cityVideo_nearbyDevsList.msp") != null);
            assertTrue(portal.request("cityVideo_nearbyDevsList.msp").contains("userId=13800000000"));

            // The click handler is called directly with a null View, so the test doesn't depend on
            // finding the header button.
            map.list(null); // the header's 列表, its layout's onClick
            Intent listIntent = shadowOf(map).getNextStartedActivity();
            assertEquals(NewBaiduMapActivity.class.getName(), listIntent.getComponent().getClassName());
            NewBaiduMapActivity list = Robolectric.buildActivity(NewBaiduMapActivity.class, listIntent).setup().get();
            final ExpandableListView cameras = (ExpandableListView) list.findViewById(R.id.shipin_listView);
            // ExpandableListView.getCount counts groups plus the children of expanded groups. A
            // count of 2 means the 蜀山区 group is open and shows its single camera.
            PortalServer.await(() -> cameras.getExpandableListAdapter() != null && cameras.getCount() == 2);
            assertTrue(portal.request("cityVideo_getDeviceList.msp").contains("12"));

            // Flat position 1 is the first child under the area group at position 0, so the tap
            // lands on the c1 camera row.
            cameras.performItemClick(cameras.getAdapter().getView(1, null, cameras), 1, 1);
            // Running the main looper for 100 ms lets delayed work from the click run before the
            // started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent play = shadowOf(list).getNextStartedActivity();
            assertEquals(IjkPlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("c1", play.getStringExtra("deviceId"));
            assertEquals("天鹅湖", play.getStringExtra("name"));
        }
    }

    @Test
    public void afterLoggingInFromThePromptTheMapAsksForNearbyCameras() throws Exception {
        try (PortalServer portal = new PortalServer()
                .answer("cityVideo_nearbyDevsList.msp", "{\"retcode\":\"0\",\"retdata\":[{\"showRange\":2,\"devList\":[],\"collectList\":[]}]}")) {
            ActivityController<shipinActivity> map = Robolectric.buildActivity(shipinActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "urbanRealities")).setup();
            // With no login stored, the map is given half a second of main-looper time, and the
            // portal is then checked to have had no nearby request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNull(portal.request("cityVideo_nearbyDevsList.msp"));

            // the prompt's 确定 opens the login screen; the user logs in there and comes back
            map.get().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                    .putString("username", "13800000000").putString("havelogin", "true").commit();
            // Cycling through pause, stop, restart, start and resume acts as a return from the
            // login screen. The request that follows carries the stored username, so the map reads
            // the login state again when it resumes.
            map.pause().stop().restart().start().resume();
            PortalServer.await(() -> portal.request("cityVideo_nearbyDevsList.msp") != null);

            assertTrue(portal.request("cityVideo_nearbyDevsList.msp").contains("userId=13800000000"));
        }
    }

    @Test
    public void aFixWithoutAnAddressAsksForTheCityByHand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so the chooser can receive the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.82);
        here.setLongitude(117.23);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS provider is enabled before the fix is simulated, so the fix is available once
        // the chooser starts listening.
        shadowOf(locations).simulateLocation(here);

        ShipincityActivity chooser = Robolectric.buildActivity(ShipincityActivity.class,
                new Intent().putExtra("city", "合肥")).setup().get();
        final TextView current = (TextView) chooser.findViewById(R.id.cur_city);
        // The chooser starts by showing the 合肥 it was given, and the test waits until that text
        // changes.
        PortalServer.await(() -> !"合肥".equals(current.getText().toString()));

        // No address is set up for these coordinates, so the chooser falls back to asking the user
        // to pick the city by hand.
        assertEquals("未能获取到您的位置,请手动选择城市", current.getText().toString());
    }
}
