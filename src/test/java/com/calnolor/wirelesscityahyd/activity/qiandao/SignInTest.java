/*
 * Checks that SignInActivity asks ServicesPortal for this month's sign-in list and shows the count
 * and one grid cell per list entry. The portal is static: each test starts it with a canned reply,
 * and it is stopped after every test so no answer leaks into the next. The second test first marks
 * the user as logged out in the HshConfigData preferences and confirms the login prompt leads to
 * LoginActivity. It then flips the flag and walks the activity back to resumed, showing the list
 * loads on return.
 */
package com.calnolor.wirelesscityahyd.activity.qiandao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 签到, as the home and mine tabs open it: this month's sign-in days and awards. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Runs after every test, so the next start gets a fresh portal.
     */
    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    @Test
    public void theMonthsSignInsAreCountedAndListed() throws Exception {
        ServicesPortal.start().answer("/clt/sign_list.msp", "{\"retcode\":\"0\",\"retdata\":{\"dateStr\":\"2017-05-08\",\"signCount\":\"3\","
                + "\"list\":[{\"ID\":1,\"GROUP_NAME\":\"第1天\",\"GROUP_DATE\":\"1\",\"IS_EXTRA\":0},{\"ID\":2,\"GROUP_NAME\":\"第2天\",\"GROUP_DATE\":\"2\",\"IS_EXTRA\":0}]}}");
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TextView count = (TextView) screen.findViewById(R.id.qian_num);
        // The count is set when the asynchronous reply arrives, so the text is polled for the
        // signCount value before the full string is compared.
        ServicesPortal.waitFor(() -> count.getText().toString().contains("3"));
        assertEquals("本月已累计签到3天", count.getText().toString());
        // The reply's list has two entries, so the adapter is expected to hold two cells.
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridview_id)).getAdapter().getCount());
    }

    @Test
    public void afterLoggingInFromThePromptTheMonthsSignInsAreListed() throws Exception {
        ServicesPortal.start().answer("/clt/sign_list.msp", "{\"retcode\":\"0\",\"retdata\":{\"dateStr\":\"2017-05-08\",\"signCount\":\"3\","
                + "\"list\":[{\"ID\":1,\"GROUP_NAME\":\"第1天\",\"GROUP_DATE\":\"1\",\"IS_EXTRA\":0}]}}");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // commit writes synchronously, so the activity sees the logged-out state as soon as it is
        // built.
        prefs.edit().putString("havelogin", "false").commit();
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity screen = controller.get();
        // The prompt is the latest dialog; its confirm button should start the login screen rather
        // than load the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // logged in on the login screen, then back
        prefs.edit().putString("havelogin", "true").commit();
        // Cycling from pause through resume runs the lifecycle that a return from the login screen
        // would, which is where the activity is expected to recheck the flag and fetch the list.
        controller.pause().stop().restart().start().resume();
        TextView count = (TextView) screen.findViewById(R.id.qian_num);
        ServicesPortal.waitFor(() -> count.getText().toString().contains("3"));
        assertEquals("本月已累计签到3天", count.getText().toString());
    }
}
