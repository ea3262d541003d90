/*
 * Runs the phone live room against a PortalServer that serves shows from
 * CellPhoneLiveInterface.jsp and accepts collections at illegal_saveCollect.msp. The screen is
 * opened with the intent AppUtils.openActivity builds for "CellPhoneLive". The first test expects
 * two shows, the second show's watch count drawn as "30人观看", and that collecting that show moves
 * it to the top and sends contid=c2. The second test logs the user in only after the screen is
 * open, then checks that the collect request carries that user's id.
 */
package com.calnolor.wirelesscityahyd.activity.cellPhoneLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone live room ("CellPhoneLive"): the shows from the portal, a collected show first. */
@RunWith(RobolectricTestRunner.class)
public class CellPhoneLiveTest {

    private static String firstName(ListView list) {
        // Builds the row through the adapter instead of reading a child view, so the result does
        // not depend on which rows the list has laid out.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cell_item_name)).getText().toString();
    }

    @Test
    public void theShowsAreListedAndACollectedShowMovesToTheTop() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
        try (PortalServer portal = new PortalServer()
                .answer("CellPhoneLiveInterface.jsp", "{\"retcode\":\"0\",\"CellPhoneLive\":["
                        + "{\"linkMode\":1,\"contId\":\"c1\",\"liveName\":\"黄山日出\",\"zhibo_type\":\"风景\",\"whachNum\":\"12\",\"status\":\"0\"},"
                        + "{\"linkMode\":1,\"contId\":\"c2\",\"liveName\":\"巢湖晚霞\",\"zhibo_type\":\"风景\",\"whachNum\":\"30\",\"status\":\"0\"}]}")
                .answer("illegal_saveCollect.msp", "{\"retcode\":\"0\"}")) {
            CellPhoneLiveActivity live = Robolectric.buildActivity(CellPhoneLiveActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "CellPhoneLive")).setup().get();
            final ListView list = (ListView) live.findViewById(R.id.listView);
            PortalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            // The second show's whachNum of "30" must be drawn with its suffix.
            assertEquals("30人观看", ((TextView) list.getAdapter().getView(1, null, list)
                    .findViewById(R.id.cell_item_number)).getText().toString());

            // A fresh row view from the adapter carries the collect button wired to the show at
            // position 1.
            list.getAdapter().getView(1, null, list).findViewById(R.id.collect).performClick();
            // The reorder follows the collect answer, so the test polls until the collected show
            // is first.
            PortalServer.await(() -> "巢湖晚霞".equals(firstName(list)));

            assertTrue(portal.request("illegal_saveCollect.msp").contains("contid=c2"));
            assertEquals("巢湖晚霞", firstName(list));
        }
    }

    @Test
    public void aShowCollectedAfterLoggingInIsCollectedForThatUser() throws Exception {
        try (PortalServer portal = new PortalServer()
                .answer("CellPhoneLiveInterface.jsp", "{\"retcode\":\"0\",\"CellPhoneLive\":["
                        + "{\"linkMode\":1,\"contId\":\"c1\",\"liveName\":\"黄山日出\",\"status\":\"0\"}]}")
                .answer("illegal_saveCollect.msp", "{\"retcode\":\"0\"}")) {
            CellPhoneLiveActivity live = Robolectric.buildActivity(CellPhoneLiveActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "CellPhoneLive")).setup().get();
            final ListView list = (ListView) live.findViewById(R.id.listView);
            PortalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

            // the user logs in from another screen and comes back
            live.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                    .putString("username", "13800000000").putString("havelogin", "true").commit();
            list.getAdapter().getView(0, null, list).findViewById(R.id.collect).performClick();
            // Nothing on screen changes to poll on, so the test waits for the request to reach the
            // portal.
            PortalServer.await(() -> portal.request("illegal_saveCollect.msp") != null);

            assertTrue(portal.request("illegal_saveCollect.msp").contains("userid=13800000000"));
        }
    }
}
