/*
 * Calls AppUtils.gotoLinkApp twice from a plain activity: a known id must start MyCommunication,
 * and an unknown id must show the toast asking the user to upgrade to the newest version.
 */
package com.calnolor.wirelesscityahyd.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calnolor.wirelesscityahyd.activity.MyCommunication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** AppUtils' dispatch of the app ids that the home grid, banners and pushes carry. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsDispatchTest {

    @Test
    public void anIdOpensItsScreenAndAnUnknownIdAsksForAnUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.getInstance().gotoLinkApp(activity, "callFreeAndFlow");
        // Robolectric records the start instead of running it, so the intent is read back from the
        // activity's shadow.
        assertEquals(MyCommunication.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppUtils.getInstance().gotoLinkApp(activity, "noSuchApp");
        assertEquals("请升级至最新版本体验本应用", ShadowToast.getTextOfLatestToast());
    }
}
