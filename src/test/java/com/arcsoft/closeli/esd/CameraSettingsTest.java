/*
 * Checks that camera settings reach the device's settings service in the right shape, with
 * Robolectric swapping Setting's save call for a recorder. Tests send settings through Closeli or
 * a settings task, then inspect the path and the Profile that the recorder kept. The other tests
 * round-trip a PTZ reply, a schedule and a region parse without going through the service.
 */
package com.arcsoft.closeli.esd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.MotionRegionInfo;
import com.arcsoft.closeli.model.ScheduleInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.closeli.xmpp.XmppPtzResponse;
import com.arcsoft.closeli.xmpp.XmppSettingsResponse;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/** A camera setting saved through the SDK, and the encoding of its schedules and regions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraSettingsTest.ShadowSetting.class)
public class CameraSettingsTest {

    /** The settings service of the device: keeps what is saved. */
    @Implements(Setting.class)
    public static class ShadowSetting {
        /**
         * Static, so the SDK's call and the test's assertions share them. Each save overwrites the
         * previous one, and the values carry over between tests until overwritten.
         */
        static int[] savedPath;
        static Profile savedProfile;

        @Implementation
        protected static int SaveSettingByPaths(String userId, String sessionId, int[] path, Profile profile,
                Boolean isOverWrite, String lbs, String callback, int timeout) {
            savedPath = path;
            savedProfile = profile;
            // Always reports success, so any non-zero code comes from checks made before the save.
            return Setting.SETTING_SUCCESS;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** The SDK's working directory, where the installation id is kept, as Closeli.init sets it up. */
    @Before
    public void setUp() {
        DirectoryUtils.init(context);
    }

    @Test
    public void savesMotionRegionsUnderTheirPath() {
        CameraSettingParams params = new CameraSettingParams();
        params.setSrcId("xxxxS_00aa11bb22cc");
        // The assertions below expect the second region's sensitivity, the value 5, to arrive in
        // list[1].
        params.setMotionRegions(Arrays.asList(new MotionRegionInfo(1, 0, 0, 50, 50, 3, 0),
                new MotionRegionInfo(2, 50, 50, 100, 100, 5, 0)), false);

        CameraSettingResult result = Closeli.changeCameraSettings(context,
                CameraSettingParams.CameraSettingType.MotionRegion, params);

        assertEquals(0, result.getCode());
        assertArrayEquals(new int[] {Setting.eu_General_motionRegions}, ShadowSetting.savedPath);
        assertEquals(2, ShadowSetting.savedProfile.cMotionRegions.num);
        assertEquals(5, ShadowSetting.savedProfile.cMotionRegions.list[1].sensitivity);
        // setMotionRegions(..., false) stores enable 1, which the profile carries as true
        assertTrue(ShadowSetting.savedProfile.cMotionRegions.list[0].enable);
        // An empty params object must be refused with 4097 rather than reaching the save.
        assertEquals(4097, Closeli.changeCameraSettings(context, CameraSettingParams.CameraSettingType.MotionRegion,
                new CameraSettingParams()).getCode());
    }

    @Test
    public void aSettingReplyToNoRequestOfTheTaskLeavesItsSave() {
        CameraSettingParams params = new CameraSettingParams();
        params.setSrcId("xxxxS_00aa11bb22cc");
        params.setCameraName("Door");
        CameraSettingTask task = new CameraSettingTask(context, CameraSettingParams.CameraSettingType.CameraName, params);

        // The reply arrives before start, with session 1. The task must not take it as its own
        // answer, or the save asserted below would not happen.
        task.messageListener.onCameraMessage(OnCameraMessageListener.MessageType.Setting,
                new XmppSettingsResponse("xxxxS_00aa11bb22cc", "{\"msgSession\":1,\"msgContent\":{\"response\":0}}"));

        assertEquals(0, task.start().getCode());
        assertEquals("Door", ShadowSetting.savedProfile.sTitle);
    }

    @Test
    public void aPtzReplyThatIsNotJsonReadsAsNoResponse() {
        // The content is cut off mid-JSON. Parsing it must give Response_Unknown and no PTZ info
        // rather than throw.
        XmppPtzResponse reply = new XmppPtzResponse("xxxxS_00aa11bb22cc", "{\"msgContent\":");

        assertEquals(ErrorDef.Response_Unknown, reply.getResponse());
        assertNull(reply.getPtzInfo());
    }

    @Test
    public void scheduleDaysMoveToUtcAndBack() {
        CameraInfo camera = new CameraInfo("xxxxS_00aa11bb22cc");
        camera.setTimeZone("Asia/Shanghai");
        ScheduleInfo schedule = new ScheduleInfo(context, camera);
        // 2024-01-06 (a Saturday) 02:00 in Shanghai is Friday 18:00 in UTC
        schedule.setStartTime(String.valueOf(1704477600L));
        // Bit 64 and bit 2 are the two local days that the assertions below read back as Saturday
        // and Monday.
        schedule.setRepeat(64 | 2);

        // Moving to UTC shifts each day one earlier, which is one bit lower: 64 >> 1 = 32 and 2 >>
        // 1 = 1, so 66 becomes 33.
        assertEquals(32 | 1, schedule.getUtcRepeat());
        // toValueInfo encodes the days in UTC, and parse converts them back through the camera's
        // time zone, so the local days must reappear.
        ScheduleInfo back = ScheduleInfo.parse(context, schedule.toValueInfo(), camera);
        assertTrue(back.isSaturdayRepeat() && back.isMondayRepeat());
        assertFalse(back.isSundayRepeat());
        // A null value parses to null rather than throwing.
        assertNull(MotionRegionInfo.parse(null));
    }
}
