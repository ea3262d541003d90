/*
 * Opens each "more" screen the way the app does, through AppUtils.gotoLinkApp from a plain caller
 * activity, and checks that it draws both rows of a stubbed portal answer. listOf captures the
 * intent the caller started and builds a running activity of the class named in it. Each test runs
 * listOf inside a PortalServer that answers that screen's jsp with ROWS.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The business tab's 更多 screens, opened by their app ids: each draws the portal's rows. */
@RunWith(RobolectricTestRunner.class)
public class BusinessMoreScreensTest {

    /**
     * Two rows with linkMode "7" and web links; both tests expect exactly these two rows drawn.
     */
    private static final String ROWS = "[{\"webTitle\":\"甲\",\"imageUrl\":\"http://img/1.png\",\"linkMode\":\"7\",\"links\":\"http://a\"},"
            + "{\"webTitle\":\"乙\",\"imageUrl\":\"http://img/2.png\",\"linkMode\":\"7\",\"links\":\"http://b\"}]";

    /** The list of the screen that AppUtils opens for the id, once its rows are drawn. */
    private ListView listOf(String appId) throws Exception {
        // A bare Activity only serves as the caller whose started intent can be captured.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.getInstance().gotoLinkApp(caller, appId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The class is loaded from the name in the intent, so one helper covers whatever screen
        // AppUtils maps the id to; passing the intent hands its extras to that screen.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.gridview_id);
        // Rows are drawn only after the portal's answer arrives, so the helper polls for two
        // children.
        PortalServer.await(() -> list.getChildCount() >= 2);
        return list;
    }

    @Test
    public void theOnlineMallsAreDrawn() throws Exception {
        try (PortalServer portal = new PortalServer().answer("onLineMallMore.jsp", "{\"result\":0,\"onLineMallMore\":" + ROWS + "}")) {
            assertEquals(2, listOf("onLineMall_more").getChildCount());
        }
    }

    @Test
    public void theHotActivitiesAreDrawn() throws Exception {
        try (PortalServer portal = new PortalServer().answer("hotActivityMore.jsp", "{\"result\":0,\"hotActivity\":" + ROWS + "}")) {
            assertEquals(2, listOf("hotActivity_more").getChildCount());
        }
    }
}
