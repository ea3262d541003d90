/*
 * Drives the bill top-up screen under Robolectric, with a logged-in user stored in the
 * "HshConfigData" preferences and a PayServer answering the app's requests. One test types a
 * seven-digit number and expects the refusal toast. It then types an eleven-digit number, picks
 * the 50 amount, and waits for ComfirmActivity to start with that number, that amount and the
 * "billRecharge" app id. The other test types the user's own number and checks that an error
 * answer to the balance request leaves the balance text empty.
 */
package com.calnolor.wirelesscityahyd.activity.billPay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The phone-bill top-up: a number that is not eleven digits is refused, an Anhui number goes to the checkout counter. */
@RunWith(RobolectricTestRunner.class)
public class BillPayMainTest {

    @Test
    public void aShortNumberIsRefusedAndAnAnhuiNumberIsOrdered() throws Exception {
        // Committed before the activity is built, so the login state is already in place when the
        // screen is set up.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // Only getAhmobile.msp gets a success answer; every other path gets PayServer's
            // default answer, which has retcode "1".
            server.answer("getAhmobile.msp", "{\"retcode\":\"0\"}");
            // as AppUtils' "billRecharge" entry opens it
            BillPayMain activity = Robolectric.buildActivity(BillPayMain.class).setup().get();
            EditText number = (EditText) activity.findViewById(R.id.bill_edit_number);

            // Seven digits is short of eleven, so the click must raise the toast and start
            // nothing.
            number.setText("1390000");
            activity.findViewById(R.id.bill_press).performClick();
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

            number.setText("13900000000");
            // Picks the 50 amount by calling the handler directly, with null as the clicked view.
            activity.onbill_S50(null);
            activity.findViewById(R.id.bill_press).performClick();
            // The order screen starts only after the server's answer is handled on the main
            // looper, so the test polls until a started intent is queued.
            PayServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent order = shadowOf(activity).getNextStartedActivity();
            assertEquals(ComfirmActivity.class.getName(), order.getComponent().getClassName());
            assertEquals("billRecharge", order.getStringExtra("appId"));
            assertEquals("13900000000", order.getStringExtra("payNumber"));
            assertEquals("50", order.getStringExtra("payMoney"));
        }
    }

    @Test
    public void anErrorAnswerToTheOwnNumbersBalanceShowsNoBalance() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            BillPayMain activity = Robolectric.buildActivity(BillPayMain.class).setup().get();
            ((EditText) activity.findViewById(R.id.bill_edit_number)).setText("13800000000");
            // Waits until the balance request reaches the server. The next two lines then let half
            // a second more pass, so the error answer has been handled before the empty balance is
            // checked.
            PayServer.waitFor(() -> server.form("getAccount.msp") != null);
            long answered = System.currentTimeMillis() + 500;
            PayServer.waitFor(() -> System.currentTimeMillis() > answered);
            assertEquals("", ((TextView) activity.findViewById(R.id.bill_yue)).getText().toString());
        }
    }
}
