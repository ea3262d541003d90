package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.cityShipin.IjkPlayActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The scenic video screen that the home screen's "jingqv" entry opens. */
@RunWith(RobolectricTestRunner.class)
public class ScenicVideoTest {

    private static final String AREAS = "{\"retcode\":\"0\",\"retdata\":["
            + "{\"araName\":\"黄山\",\"devList\":[{\"dev_dimension\":30.1,\"dev_longitude\":118.1,\"device_name\":\"迎客松\",\"device_no\":\"d1\",\"is_collect\":\"1\"},"
            + "{\"dev_dimension\":30.2,\"dev_longitude\":118.2,\"device_name\":\"光明顶\",\"device_no\":\"d2\",\"is_collect\":\"0\"}]},"
            + "{\"araName\":\"九华山\",\"devList\":[{\"dev_dimension\":30.5,\"dev_longitude\":117.8,\"device_name\":\"天台\",\"device_no\":\"d3\",\"is_collect\":\"1\"}]}]}";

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
            PortalServer.await(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 3);

            assertEquals(2, areas.getAdapter().getCount());
            assertEquals("黄山", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(portal.request("cityVideo_getScenicDevices.msp").contains("userId=13800000000"));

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
        CityJingQvShiPinActivity screen = Robolectric.buildActivity(CityJingQvShiPinActivity.class, opening()).setup().get();
        Dialog prompt = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.city_text) != null) {
                prompt = shown;
            }
        }
        assertEquals("您还未登录，确定登录吗？", ((TextView) prompt.findViewById(R.id.city_text)).getText().toString());
        prompt.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
