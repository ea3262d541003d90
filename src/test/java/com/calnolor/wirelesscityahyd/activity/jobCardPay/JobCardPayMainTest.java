/*
 * Builds the job-card top-up screen with and without a login stored in HshConfigData. It checks
 * either the login prompt or the intent that opens the amount screen after a card lookup answered
 * by a PayServer.
 */
package com.calnolor.wirelesscityahyd.activity.jobCardPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The job-card top-up: a logged-out user is asked to log in; a found card goes on to the amount. */
@RunWith(RobolectricTestRunner.class)
public class JobCardPayMainTest {

    @Test
    public void aLoggedOutUserIsAskedToLogIn() {
        // No login is stored in this test's fresh preferences, so setup alone brings up the
        // prompt.
        JobCardPayMain activity = Robolectric.buildActivity(JobCardPayMain.class).setup().get();
        assertTrue(PayServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未登录，确定登录吗？"));
    }

    @Test
    public void aFoundCardGoesOnToTheAmount() throws Exception {
        // 12300 fen is 123 yuan, which is passed on as banlence "123".
        Intent amount = lookUpCardWithBalance("12300");
        assertEquals(JobPayMoney.class.getName(), amount.getComponent().getClassName());
        assertEquals("A1001", amount.getStringExtra("businessNum"));
        assertEquals("李四", amount.getStringExtra("name"));
        assertEquals("123", amount.getStringExtra("banlence"));
    }

    @Test
    public void aBalanceUnderOneYuanOpensTheAmountWithZero() throws Exception {
        // A 0 fen balance opens the amount screen with banlence "0".
        assertEquals("0", lookUpCardWithBalance("0").getStringExtra("banlence"));
    }

    /** A logged-in user looks up card A1001, whose balance in fen the server gives; returns the screen it opens. */
    private static Intent lookUpCardWithBalance(String balance) throws Exception {
        // Written before the screen is built, since the first test shows the login prompt appears
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            server.answer("MealCard_getBalance.msp", "{\"retcode\":\"0\",\"retdata\":{\"Balance\":\"" + balance + "\",\"PersonName\":\"李四\"}}");
            JobCardPayMain activity = Robolectric.buildActivity(JobCardPayMain.class).setup().get();
            ((EditText) activity.findViewById(R.id.job_number)).setText("A1001");
            activity.findViewById(R.id.job_press).performClick();
            // peek leaves the intent queued, so getNextStartedActivity can still return it.
            PayServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            return shadowOf(activity).getNextStartedActivity();
        }
    }
}
