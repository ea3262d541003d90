/*
 * Opens the highway camera screen with the intent the app's roadCondition entry builds, while a
 * PortalServer answers the city and device list paths. Tests check the grouped list, the map and
 * player launches, and that a city picked on the city screen is used by a later highway screen.
 * One test runs RoadDataParser's grouping alone. Each PortalServer sits in try-with-resources, so
 * it is closed when its test ends.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.cityShipin.BaiduMapActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The highway cameras ("roadCondition"): the roads of the city from the portal, grouped, a camera's place on the map and its player. */
@RunWith(RobolectricTestRunner.class)
public class HighwayVideoTest {

    /**
     * One road with two cameras; r2, at latitude 31.9, is the camera the map and player checks
     * use.
     */
    private static final String ROADS = "{\"retcode\":\"0\",\"retdata\":["
            + "{\"araName\":\"合肥绕城\",\"devList\":[{\"dev_dimension\":31.8,\"dev_longitude\":117.2,\"device_name\":\"大蜀山互通\",\"device_no\":\"r1\",\"is_collect\":\"1\"},"
            + "{\"dev_dimension\":31.9,\"dev_longitude\":117.3,\"device_name\":\"包河互通\",\"device_no\":\"r2\",\"is_collect\":\"0\"}]}]}";

    /**
     * Returns -1 while the adapter is missing or has no group, so a polled condition stays false
     * instead of throwing before the list loads.
     */
    private static int childrenOfFirstRoad(ExpandableListView roads) {
        return roads.getExpandableListAdapter() == null || roads.getExpandableListAdapter().getGroupCount() == 0
                ? -1 : roads.getExpandableListAdapter().getChildrenCount(0);
    }

    @Test
    public void theCitysRoadCamerasAreListedUnderTheirRoad() throws Exception {
        try (PortalServer portal = new PortalServer().answer("cityVideo_getDeviceList.msp", ROADS)
                .answer("cityVideo_getCityList.msp", "{\"retcode\":\"0\",\"retdata\":[{\"list\":[{\"cityId\":\"551\",\"cityName\":\"合肥\",\"state\":1}]}]}")) {
            // AppUtils.openActivity with the roadCondition key gives the same intent the app's own
            // entry uses.
            HighSpeedActivity highway = Robolectric.buildActivity(HighSpeedActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "roadCondition")).setup().get();
            final ExpandableListView roads = (ExpandableListView) highway.findViewById(R.id.lv_road_item);
            PortalServer.await(() -> childrenOfFirstRoad(roads) == 2);

            assertEquals(1, roads.getExpandableListAdapter().getGroupCount());
            assertEquals(2, childrenOfFirstRoad(roads));
            assertTrue(portal.request("cityVideo_getDeviceList.msp").contains("10"));

            // Group 0, child 1 is the second camera. Tapping its location view must open the map
            // with that camera's coordinates and name.
            roads.getExpandableListAdapter().getChildView(0, 1, false, null, roads).findViewById(R.id.didian).performClick();
            Intent map = shadowOf(highway).getNextStartedActivity();
            assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
            assertEquals(31.9, map.getDoubleExtra("dev_dimension", 0), 1e-9);
            assertEquals("包河互通", map.getStringExtra("device_name"));
            // The map screen is built from that intent to check that it starts with those extras.
            Robolectric.buildActivity(BaiduMapActivity.class, map).setup();

            // Flat positions count the group header first: header at 0, r1 at 1 and r2 at 2. So
            // position 2 is r2 while the group is expanded.
            roads.performItemClick(roads.getAdapter().getView(2, null, roads), 2, 2);
            // Lets main-looper work posted with a short delay run before the started activity is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent play = shadowOf(highway).getNextStartedActivity();
            assertEquals(TextIjkPlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("r2", play.getStringExtra("deviceId"));
        }
    }

    @Test
    public void aCityPickedInTheRoadCityListIsTheHighwayScreensCityNextTime() throws Exception {
        // The city screen opens with 合肥 as the current city, and tapping entry 1 picks another
        // city.
        HighSpeedCityActivity cities = Robolectric.buildActivity(HighSpeedCityActivity.class,
                new Intent().putExtra("city", "合肥")).setup().get();
        android.widget.ListView list = (android.widget.ListView) cities.findViewById(R.id.city_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // No paths are primed here, so the header text can come only from the pick made on the
        // city screen, which must outlive that screen.
        try (PortalServer portal = new PortalServer()) {
            HighSpeedActivity highway = Robolectric.buildActivity(HighSpeedActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "roadCondition")).setup().get();
            assertEquals("芜湖", ((android.widget.TextView) highway.findViewById(R.id.header_text)).getText().toString());
        }
    }

    @Test
    public void groupsKeepTheServersOrderAndNamelessOnesShareOneName() throws Exception {
        LinkedHashMap<String, List<RoadDataBean>> groups = RoadDataParser.parseGroupedRoads(new JSONObject(
                "{\"retcode\":\"0\",\"retdata\":[{\"araName\":\"乙\",\"devList\":[]},{\"araName\":\"甲\",\"devList\":[{\"device_name\":\"a\"}]},"
                        + "{\"devList\":[{\"device_name\":\"b\"}]},{\"araName\":\"\",\"devList\":[{\"device_name\":\"c\"},{\"device_name\":\"d\"}]}]}"));
        // Keys keep the server's order (乙 before 甲), and an empty devList still makes a group. The
        // group with no araName and the one with an empty araName both map to 景区, which appears
        // only once.
        assertEquals("[乙, 甲, 景区]", groups.keySet().toString());
        // 景区 ends up holding 2 entries, the c and d cameras, not 3.
        assertEquals(2, groups.get("景区").size());
        // A non-zero retcode with no retdata yields an empty map.
        assertTrue(RoadDataParser.parseGroupedRoads(new JSONObject("{\"retcode\":\"1\"}")).isEmpty());
    }
}
