/*
 * Drives the smart home screens against a PortalServer that answers named .msp requests and
 * records each request line, checking both the views and the query parameters sent. Before each
 * test the user is written into HshConfigData as logged in. After each test, any SmartHomeActivity
 * kept in opened is destroyed so its static reload flag is reset. gatewayPortal supplies one bound
 * gateway plus a device list holding that gateway and a lock, and devicesOfTheHome waits for both
 * to appear as rows. Other tests open the lock keypad, the two rename screens and the mini gateway
 * screen directly, and call the static wifi-name parser.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The smart home screens: the user's gateway and its devices, the door lock's keypad, a rename. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {

    @Before
    public void loggedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
    }

    /**
     * The device list names gw-1 with type D8 and then lock-1 with type 70, both under topDeviceId
     * gw-1; rows 0 and 1 of the home list follow that order.
     */
    private static PortalServer gatewayPortal() throws Exception {
        return new PortalServer()
                .answer("smart_getSmartGatewayList.msp", "{\"retcode\":\"0\",\"retdata\":{\"boundDevices\":"
                        + "[{\"deviceId\":\"gw-1\",\"name\":\"客厅网关\",\"softVersion\":\"1.2\",\"state\":\"1\"}]}}")
                .answer("smart_getSmartGatewayDevice.msp", "{\"retcode\":\"0\",\"retdata\":{\"devices\":["
                        + "{\"deviceId\":\"gw-1\",\"deviceType\":\"D8\",\"name\":\"客厅网关\",\"status\":\"1\",\"topDeviceId\":\"gw-1\"},"
                        + "{\"deviceId\":\"lock-1\",\"deviceType\":\"70\",\"name\":\"大门\",\"status\":\"1\",\"topDeviceId\":\"gw-1\"}]}}");
    }

    /**
     * Stays null in tests that never open the home screen, so closeTheHome skips them.
     */
    private ActivityController<SmartHomeActivity> opened;

    /** Closes the smart home screen, which keeps whether to reload in a static flag until then. */
    @After
    public void closeTheHome() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    /** The smart home screen as the home screen's entry opens it, with the gateway's devices listed. */
    private ListView devicesOfTheHome(SmartHomeActivity[] home) throws Exception {
        Intent open = AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "smartHome");
        opened = Robolectric.buildActivity(SmartHomeActivity.class, open).setup();
        // The activity is handed back through the one-element array, since the method already
        // returns the list.
        home[0] = opened.get();
        final ListView devices = (ListView) home[0].findViewById(R.id.my_gateway_list);
        // The list fills only after two requests, the gateway list and then that gateway's
        // devices, so it is polled until the adapter holds both rows.
        PortalServer.await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 2);
        return devices;
    }

    @Test
    public void theGatewaysDevicesAreListedAndTheLockOpensFromThem() throws Exception {
        try (PortalServer portal = gatewayPortal()) {
            SmartHomeActivity[] home = new SmartHomeActivity[1];
            ListView devices = devicesOfTheHome(home);

            // The row is built straight from the adapter with no recycled view, which is enough to
            // read its label and to pass to performItemClick.
            View lockRow = devices.getAdapter().getView(1, null, devices);
            assertEquals("大门", ((TextView) lockRow.findViewById(R.id.gateway_name)).getText().toString());
            // The device request names the gateway by the deviceId from the gateway list.
            assertTrue(portal.request("smart_getSmartGatewayDevice.msp").contains("deviceId=gw-1"));
            // Tapping the lock row should start SmartLockActivity with that row's deviceId.
            devices.performItemClick(lockRow, 1, 1);
            Intent lock = shadowOf(home[0]).getNextStartedActivity();
            assertEquals(SmartLockActivity.class.getName(), lock.getComponent().getClassName());
            assertEquals("lock-1", lock.getStringExtra("deviceId"));
        }
    }

    @Test
    public void theMiniGatewayShowsItsDevicesAndIsUnboundThroughThePortal() throws Exception {
        try (PortalServer portal = gatewayPortal().answer("smart_removeSmartGateway.msp", "{\"retcode\":\"0\",\"retmsg\":\"解绑成功\"}")) {
            SmartHomeActivity[] home = new SmartHomeActivity[1];
            ListView devices = devicesOfTheHome(home);
            // Row 0 is the gateway itself, and tapping it should open SmartMiniCenterActivity
            // instead.
            devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
            Intent open = shadowOf(home[0]).getNextStartedActivity();
            assertEquals(SmartMiniCenterActivity.class.getName(), open.getComponent().getClassName());
            // The started intent is built into a real activity, so the mini screen sees exactly
            // the extras the home screen passed.
            final SmartMiniCenterActivity mini = Robolectric.buildActivity(SmartMiniCenterActivity.class, open).setup().get();
            // The label shows the gateway id and the device count, 2 here from the two listed
            // devices.
            assertEquals("网关号：gw-1    设备：2个", ((TextView) mini.findViewById(R.id.mini_device)).getText().toString());

            mini.findViewById(R.id.successfu_lconnection).performClick();
            // The confirm dialog must be accepted before the unbind request is sent.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            // Returning to the home screen is the last step, so once it is seen the request and
            // the toast are done.
            PortalServer.await(() -> shadowOf(mini).peekNextStartedActivity() != null);

            String sent = portal.request("smart_removeSmartGateway.msp");
            // The unbind request sends the gateway id together with adminFlag=1.
            assertTrue(sent, sent.contains("deviceId=gw-1") && sent.contains("adminFlag=1"));
            assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
            assertEquals(SmartHomeActivity.class.getName(), shadowOf(mini).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theKeypadsSixDigitsOpenTheLockThroughTheGateway() throws Exception {
        try (PortalServer portal = new PortalServer()
                .answer("smart_controlDevice.msp", "{\"retcode\":\"0\",\"retmsg\":\"开锁成功\"}")) {
            final SmartLockActivity lock = Robolectric.buildActivity(SmartLockActivity.class,
                    new Intent().putExtra("deviceId", "lock-1")).setup().get();
            // Six presses build the password 123456 one digit at a time.
            for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6}) {
                lock.findViewById(id).performClick();
            }
            lock.findViewById(R.id.btn_open_lock).performClick();
            // The success view shows only after the reply arrives, so it is polled.
            PortalServer.await(() -> lock.findViewById(R.id.success_open).getVisibility() == View.VISIBLE);

            assertEquals(View.VISIBLE, lock.findViewById(R.id.success_open).getVisibility());
            String sent = portal.request("smart_controlDevice.msp");
            // The request carries the device id, the typed digits as password, and openClose=open.
            assertTrue(sent, sent.contains("deviceId=lock-1") && sent.contains("password=123456") && sent.contains("openClose=open"));
        }
    }

    @Test
    public void aShortPasswordOrAnEmptyNameIsRefusedWithoutAsking() throws Exception {
        try (PortalServer portal = new PortalServer()) {
            SmartLockActivity lock = Robolectric.buildActivity(SmartLockActivity.class,
                    new Intent().putExtra("deviceId", "lock-1")).setup().get();
            // One digit is below the six needed, so the open press is refused with a toast.
            lock.findViewById(R.id.btn_9).performClick();
            lock.findViewById(R.id.btn_open_lock).performClick();
            assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());

            SmartAdapterDiviceNameActivity rename = Robolectric.buildActivity(SmartAdapterDiviceNameActivity.class,
                    new Intent().putExtra("deviceId", "lock-1")).setup().get();
            // Confirming with the name field left empty is refused as well.
            rename.findViewById(R.id.confirm_text).performClick();
            assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
            // The sleep gives any stray request time to reach the portal; a null answer for ".msp"
            // is then taken to mean neither screen sent anything.
            Thread.sleep(200);
            assertNull(portal.request(".msp"));
        }
    }

    @Test
    public void aRenamedGatewayIsSentAndBecomesTheCurrentName() throws Exception {
        try (PortalServer portal = new PortalServer()
                .answer("smart_modifySmartGatewayName.msp", "{\"retcode\":\"0\"}")) {
            final SmartAdapterMiniNameActivity rename = Robolectric.buildActivity(SmartAdapterMiniNameActivity.class,
                    new Intent().putExtra("topDeviceId", "gw-1").putExtra("deviceName", "gw-1")).setup().get();
            ((TextView) rename.findViewById(R.id.edit_first)).setText("书房网关");
            // The new name is sent as deviceName; on success the screen is expected to finish and
            // store the name under smartCurrentName.
            rename.findViewById(R.id.confirm_text).performClick();
            // Finishing marks the end of the round trip, so the checks after it need no further
            // wait.
            PortalServer.await(rename::isFinishing);

            assertTrue(rename.isFinishing());
            assertTrue(portal.request("smart_modifySmartGatewayName.msp").contains("deviceName=书房网关"));
            assertEquals("书房网关", rename.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE)
                    .getString("smartCurrentName", ""));
        }
    }

    @Test
    public void theGatewaysWifiListReadsNamesOrSsidObjectsOnce() {
        // Plain strings and objects with an ssid field both yield names; the repeated home appears
        // only once, and first-seen order is kept.
        assertEquals(java.util.Arrays.asList("home", "office"),
                ConfigWifiActivity.parseWifiNames("[\"home\",{\"ssid\":\"office\"},\"home\"]"));
        // Input that is not JSON yields an empty list rather than an error.
        assertTrue(ConfigWifiActivity.parseWifiNames("not json").isEmpty());
    }

    @Test
    public void aGatewayWithoutDevicesIsAskedForOnce() throws Exception {
        try (PortalServer portal = new PortalServer()
                .answer("smart_getSmartGatewayList.msp", "{\"retcode\":\"0\",\"retdata\":{\"boundDevices\":"
                        + "[{\"deviceId\":\"gw-1\",\"name\":\"客厅网关\",\"softVersion\":\"1.2\",\"state\":\"1\"}]}}")
                .answer("smart_getSmartGatewayDevice.msp", "{\"retcode\":\"0\",\"retdata\":{}}")) {
            // The device reply has an empty retdata, and the screen must not keep asking for the
            // gateway list because of it.
            opened = Robolectric.buildActivity(SmartHomeActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "smartHome")).setup();
            // The wait gives the screen time to send a second gateway-list request; the count
            // below must still be one.
            PortalServer.await(() -> portal.requests.stream().filter(r -> r.contains("smart_getSmartGatewayList.msp?")).count() > 1);

            assertEquals(1, portal.requests.stream().filter(r -> r.contains("smart_getSmartGatewayList.msp?")).count());
            // The device list for gw-1 is still requested once after the gateway list arrives.
            assertTrue(portal.request("smart_getSmartGatewayDevice.msp").contains("deviceId=gw-1"));
        }
    }
}
