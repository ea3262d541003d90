/*
 * Exercises the scenic video screen, opened with the intent AppUtils builds for "jingqv", against
 * stubbed portal answers. The first test checks the area and camera lists, the user id in the
 * request, and that tapping a camera starts IjkPlayActivity with its device number and name. The
 * other tests check that: cancelling the login prompt closes the screen; a refused reload empties
 * both lists; the edit text toggles the favourites checkboxes; a favourites group still opens
 * after its reload fails. Static flags on CityJingQvShiPinActivity and ExpandableShipinAdapter are
 * set or read directly by the tests.
 */
package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.cityShipin.ExpandableShipinAdapter;
import com.calnolor.wirelesscityahyd.activity.cityShipin.IjkPlayActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The scenic video screen that the home screen's "jingqv" entry opens. */
@RunWith(RobolectricTestRunner.class)
public class ScenicVideoTest {

    /**
     * Two areas: the first holds cameras d1 and d2, the second holds d3. So the area list has two
     * rows while the camera list has three, with is_collect differing between cameras.
     */
    private static final String AREAS = "{\"retcode\":\"0\",\"retdata\":["
            + "{\"araName\":\"黄山\",\"devList\":[{\"dev_dimension\":30.1,\"dev_longitude\":118.1,\"device_name\":\"迎客松\",\"device_no\":\"d1\",\"is_collect\":\"1\"},"
            + "{\"dev_dimension\":30.2,\"dev_longitude\":118.2,\"device_name\":\"光明顶\",\"device_no\":\"d2\",\"is_collect\":\"0\"}]},"
            + "{\"araName\":\"九华山\",\"devList\":[{\"dev_dimension\":30.5,\"dev_longitude\":117.8,\"device_name\":\"天台\",\"device_no\":\"d3\",\"is_collect\":\"1\"}]}]}";

    /**
     * The same intent the app builds for the "jingqv" entry, so the screen gets the extras it
     * would get from the home screen.
     */
    private Intent opening() {
        return AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "jingqv");
    }

    @Test
    public void theAreasAndTheirCamerasComeFromThePortalAndACameraPlays() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
        try (PortalServer portal = new PortalServer().answer("cityVideo_getScenicDevices.msp", AREAS)) {
            final CityJingQvShiPinActivity screen = Robolectric.buildActivity(CityJingQvShiPinActivity.class, opening())
                    .setup().get();
            final ListView areas = (ListView) screen.findViewById(R.id.lv_left);
            final ListView cameras = (ListView) screen.findViewById(R.id.lv_Right);
            // Waits for a camera count of 3, so the camera list must hold the cameras of both
            // areas.
            PortalServer.await(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 3);

            assertEquals(2, areas.getAdapter().getCount());
            // The title must follow the first area.
            assertEquals("黄山", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(portal.request("cityVideo_getScenicDevices.msp").contains("userId=13800000000"));

            // Taps the second camera, d2, then idles the main looper for 100 ms so that any
            // delayed start has run before the started intent is read.
            cameras.getAdapter().getView(1, null, cameras).findViewById(R.id.ll_shipin_item).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent play = shadowOf(screen).getNextStartedActivity();
            assertEquals(IjkPlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("d2", play.getStringExtra("deviceId"));
            assertEquals("光明顶", play.getStringExtra("name"));
        }
    }

    @Test
    public void withoutLoginTheScreenAsksAndCancelLeaves() {
        // No login is stored, so the screen must show its login prompt; the loop keeps the last
        // shown dialog that has a city_text view, since other dialogs may be shown too.
        CityJingQvShiPinActivity screen = Robolectric.buildActivity(CityJingQvShiPinActivity.class, opening()).setup().get();
        Dialog prompt = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.city_text) != null) {
                prompt = shown;
            }
        }
        assertEquals("您还未登录，确定登录吗？", ((TextView) prompt.findViewById(R.id.city_text)).getText().toString());
        // Cancelling must finish the screen rather than just close the dialog.
        prompt.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReloadThatTheServerRefusesLeavesNoStaleRows() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
        try (PortalServer portal = new PortalServer().answer("cityVideo_getScenicDevices.msp", AREAS)) {
            final CityJingQvShiPinActivity screen = Robolectric.buildActivity(CityJingQvShiPinActivity.class, opening())
                    .setup().get();
            final ListView areas = (ListView) screen.findViewById(R.id.lv_left);
            final ListView cameras = (ListView) screen.findViewById(R.id.lv_Right);
            // Waits on drawn rows (child count), because the checks after the reload are about
            // rows still on screen.
            PortalServer.await(() -> cameras.getChildCount() == 3);

            // The stub is switched to an error answer before the reload is triggered.
            portal.answer("cityVideo_getScenicDevices.msp", "{\"retcode\":\"1\",\"retmsg\":\"系统繁忙\"}");
            CityJingQvShiPinActivity.scenicRefreshEnabled = true; // as after a camera was collected
            // Switching to the favourites tab and back to the scenic tab triggers the reload that
            // the flag allows.
            screen.findViewById(R.id.colshipin).performClick();
            screen.findViewById(R.id.jingqueshipin).performClick();
            // Gives delayed work 300 ms on the main looper before polling for the emptied lists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            PortalServer.await(() -> areas.getChildCount() == 0 && cameras.getChildCount() == 0);

            // A row still shown would name an area that is gone; tapping it indexes the emptied list.
            assertEquals(0, areas.getChildCount());
            assertEquals(0, cameras.getChildCount());
        }
    }

    @Test
    public void theFirstTapOnEditShowsTheFavouritesCheckboxes() {
        // Runs with no login and no server; only the edit toggle on the favourites tab is checked.
        CityJingQvShiPinActivity screen = Robolectric.buildActivity(CityJingQvShiPinActivity.class, opening()).setup().get();
        screen.findViewById(R.id.colshipin).performClick();
        TextView edit = (TextView) screen.findViewById(R.id.tv_edit);
        // The first tap must show "完成" and set the adapter's static checkboxVisible flag; the
        // second must restore "编辑" and clear it.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertTrue(ExpandableShipinAdapter.checkboxVisible);
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertFalse(ExpandableShipinAdapter.checkboxVisible);
    }

    @Test
    public void whenTheScenicFavouritesFailOnAReloadTheScenicGroupStillOpens() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
        // scenicDown makes the scenic favourites request fail; asked counts every favourites
        // request the proxy receives.
        final AtomicBoolean scenicDown = new AtomicBoolean();
        final AtomicInteger asked = new AtomicInteger();
        // A custom proxy handler is used because the answer must depend on both the posted form
        // and a flag.
        HttpServer server = PortalServer.startProxy(exchange -> {
            String form = PortalServer.body(exchange);
            boolean favourites = exchange.getRequestURI().getPath().endsWith("cityVideo_queryCollect.msp");
            if (favourites) {
                asked.incrementAndGet();
            }
            // Paths other than cityVideo_queryCollect.msp get null, which becomes a 404. A
            // favourites request gets the one-camera list, unless scenicDown is set and its form
            // contains groupId=11, in which case it also gets a 404.
            String answer = !favourites || (scenicDown.get() && form.contains("groupId=11")) ? null
                    : "{\"retcode\":\"0\",\"retdata\":[{\"list\":[{\"device_name\":\"天鹅湖\",\"device_no\":\"c1\"}]}]}";
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes("UTF-8");
            // A length of -1 tells HttpServer that no body follows, which is what the empty 404
            // needs.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // The proxy was started outside try-with-resources, so finally stops it even when an
        // assertion fails.
        try {
            final CityJingQvShiPinActivity screen = Robolectric.buildActivity(CityJingQvShiPinActivity.class, opening())
                    .setup().get();
            final ExpandableListView favourites = (ExpandableListView) screen.findViewById(R.id.shoucang_listView);
            // The first load answers both favourites groups with the one-camera list.
            PortalServer.await(() -> favourites.getExpandableListAdapter() != null);

            scenicDown.set(true);
            CityJingQvShiPinActivity.favoriteRefreshEnabled = true; // as after a camera was collected
            screen.findViewById(R.id.colshipin).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The count rises when requests arrive, not when their answers are handled, so the
            // loop that follows keeps draining.
            PortalServer.await(() -> asked.get() == 4); // the city and the scenic favourites, twice
            // Fifty rounds of a 10 ms sleep and an idle let the failed answer's callbacks reach
            // the main looper before the click.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Flat position 1 is the second group's header while the first group is collapsed;
            // clicking it must expand that group.
            favourites.performItemClick(favourites.getAdapter().getView(1, null, favourites), 1, 1);
            assertTrue(favourites.isGroupExpanded(1));
            // The group must still hold the one camera from the first load, even though its reload
            // failed.
            assertEquals(1, favourites.getExpandableListAdapter().getChildrenCount(1));
        } finally {
            // Stops the custom proxy, which no PortalServer instance owns here.
            PortalServer.stopProxy(server);
        }
    }
}
