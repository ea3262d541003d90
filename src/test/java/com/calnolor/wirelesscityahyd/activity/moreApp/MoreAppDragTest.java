/*
 * Checks the all-apps screen of MoreAppActivity against ServicesPortal, which answers the app-list
 * query and the save request. The app helper builds one app's JSON, and touch sends a motion event
 * at the centre of a grid child. One test long-presses an app and drags it over another, then
 * checks the order that 完成 posts. The other adds an app, saves, cancels a later edit with back,
 * and checks that adding the same app again does not duplicate it.
 */
package com.calnolor.wirelesscityahyd.activity.moreApp;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;
import com.calnolor.wirelesscityahyd.activity.moreApp.view.DragGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 全部应用: the user's apps are dragged into a new order, which 完成 saves. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppDragTest {

    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    /**
     * Builds one app entry with the fields the list parses. The name is used for both appName and
     * name, and every entry has the type gooutService.
     */
    private static String app(String name, String link, String isDefault) {
        return "{\"appName\":\"" + name + "\",\"linkApp\":\"" + link + "\",\"imageUrl\":\"\",\"name\":\"" + name
                + "\",\"srcContId\":\"1\",\"appCorner\":\"\",\"clientType\":\"1\",\"isDefault\":\"" + isDefault
                + "\",\"appType\":\"gooutService\"}";
    }

    /**
     * Dispatches the event at the target's centre. For example, a target with left 100 and width
     * 50 gets x = 100 + 50 / 2 = 125. The y coordinate is computed the same way from top and
     * height.
     */
    private static void touch(View view, int action, View target) {
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void anAppDraggedOverAnotherTakesItsPlaceAndTheOrderIsSaved() throws Exception {
        // Three apps. Only 公交 has isDefault "1".
        String apps = "[" + app("公交", "bus", "1") + "," + app("地铁", "subway", "0") + "," + app("违章", "illegal", "0") + "]";
        // The same three apps serve as both the gooutService list and the user's own list, so the
        // user grid gets three children.
        ServicesPortal portal = ServicesPortal.start()
                .answer("/publish/clt/resource/portal/v1/moreNewAppList.jsp", "{\"retcode\":0,\"gooutService\":" + apps
                        + ",\"lifeService\":[],\"correspondService\":[],\"clusteringService\":[],\"entertainmentShoppingService\":[],"
                        + "\"intelligentFamilyService\":[],\"recommendAppList\":[],\"myAppList\":" + apps + "}")
                .answer("/clt/myApp_saveMyapp.msp", "{\"retcode\":\"0\"}");
        MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        DragGrid grid = (DragGrid) screen.findViewById(R.id.userGridView);
        ServicesPortal.waitFor(() -> grid.getChildCount() == 3);

        // Calls the long-click listener directly on child 1 (地铁). This starts dragging and
        // switches the edit label to 完成.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        assertEquals("完成", ((TextView) screen.findViewById(R.id.tv_edit)).getText().toString());
        // A move followed by an up over child 2 drops 地铁 there, which puts 违章 at position 1.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        // The grid redraws after the drop, so the test polls for the new name at position 1.
        ServicesPortal.waitFor(() -> "违章".equals(((TextView) grid.getChildAt(1).findViewById(R.id.text_item)).getText().toString()));

        screen.findViewById(R.id.linear_tv_edit).performClick();
        // The posted appid lists the links in the new order, without bus.
        assertEquals("illegal,subway", portal.form("/clt/myApp_saveMyapp.msp").get("appid"));
    }

    @Test
    public void anAppAddedAndSavedIsNotAddedAgainAfterALaterEditIsCancelled() throws Exception {
        // Two go-out apps, and the user's list holds only 公交, so 地铁 can be added.
        String goout = "[" + app("公交", "bus", "1") + "," + app("地铁", "subway", "0") + "]";
        ServicesPortal.start()
                .answer("/publish/clt/resource/portal/v1/moreNewAppList.jsp", "{\"retcode\":0,\"gooutService\":" + goout
                        + ",\"lifeService\":[],\"correspondService\":[],\"clusteringService\":[],\"entertainmentShoppingService\":[],"
                        + "\"intelligentFamilyService\":[],\"recommendAppList\":[],\"myAppList\":[" + app("公交", "bus", "1") + "]}")
                .answer("/clt/myApp_saveMyapp.msp", "{\"retcode\":\"0\"}");
        MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        DragGrid mine = (DragGrid) screen.findViewById(R.id.userGridView);
        GridView goOut = (GridView) screen.findViewById(R.id.moveGridView);
        ServicesPortal.waitFor(() -> goOut.getChildCount() == 2);

        View edit = screen.findViewById(R.id.linear_tv_edit);
        edit.performClick();
        // While editing, tapping 地铁 in the go-out grid adds it to the user's grid, which then has
        // two children.
        goOut.performItemClick(goOut.getChildAt(1), 1, 1); // 地铁 is added
        ServicesPortal.waitFor(() -> mine.getChildCount() == 2);
        edit.performClick(); // 完成 saves
        // The condition is already true; the call is only a pass of ServicesPortal.waitFor before
        // the next step.
        ServicesPortal.waitFor(() -> true);
        edit.performClick();
        // A third click starts another edit, and back cancels it, which must not undo or replay
        // the earlier addition.
        screen.onBackPressed(); // this edit is cancelled
        ServicesPortal.waitFor(() -> true);

        edit.performClick();
        // Adding 地铁 again in a new edit must leave two apps, not three.
        goOut.performItemClick(goOut.getChildAt(1), 1, 1);
        assertEquals(2, mine.getAdapter().getCount());
    }
}
