/*
 * Drives the fuel-card order screen under Robolectric against a local PayServer that answers the
 * order request with canned JSON. Each test first writes a logged-in flag and a phone number into
 * shared preferences. It then starts the screen with the card, product and amount extras and taps
 * confirm. Because the answer arrives after the click returns, PayServer.waitFor polls until the
 * result shows up. The first test checks the failure screen that follows and the posted form. The
 * second checks that choosing SMS sends that mode and the typed number.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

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

/** The fuel-card order: placed with the card, product and amount to the fen, then paid through the pay service, which answers "not paid". */
@RunWith(RobolectricTestRunner.class)
public class MakeOrderActivityTest {

    @Test
    public void theOrderIsPlacedAndNotPaid() throws Exception {
        // The login state is committed before the screen is built, so it is already in place when
        // the screen starts. commit writes synchronously, unlike apply, so the values are there at
        // once.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // The answer carries an order id and a session id. The assertions below expect the
            // failure screen with the "not paid" message after it.
            server.answer("gasCard_payByHB.msp", "{\"retcode\":0,\"retdata\":{\"orderId\":\"O1\",\"SESSIONID\":\"S1\"}}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeOrderActivity.class)
                    .putExtra("billMoney", "98.5").putExtra("paynumber", "100").putExtra("newNumber", "1000113400001234567")
                    .putExtra("productId", "P100").putExtra("faceValueType", "1");
            MakeOrderActivity activity = Robolectric.buildActivity(MakeOrderActivity.class, intent).setup().get();
            activity.findViewById(R.id.billconfirm_press).performClick();
            // The started activity appears only after the request has been answered, so it is
            // polled for instead of read straight after the click.
            PayServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent failed = shadowOf(activity).getNextStartedActivity();
            assertEquals(RefuelBillDefeatedActivity.class.getName(), failed.getComponent().getClassName());
            assertEquals("未支付：本机没有和包支付", failed.getStringExtra("msg"));
            String form = server.form("gasCard_payByHB.msp");
            // The billMoney extra 98.5 is expected as productPrice=98.50, with two decimals. The
            // card number and product id pass through unchanged.
            assertTrue(form, form.contains("gasCardNo=1000113400001234567") && form.contains("productId=P100")
                    && form.contains("productPrice=98.50"));
        }
    }

    @Test
    public void anSmsOrderGoesToTheNumberTypedAfterChoosingSms() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            server.answer("gasCard_payByHB.msp", "{\"retcode\":0,\"retdata\":{\"orderId\":\"O2\"}}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeOrderActivity.class)
                    .putExtra("billMoney", "100").putExtra("paynumber", "100").putExtra("newNumber", "1000113400001234567")
                    .putExtra("productId", "P100").putExtra("faceValueType", "1");
            MakeOrderActivity activity = Robolectric.buildActivity(MakeOrderActivity.class, intent).setup().get();
            // chooseSms is called directly with a null view. It switches the order to SMS payment,
            // which the payMode check below relies on.
            activity.chooseSms(null);
            ((EditText) activity.findViewById(R.id.sms_pay_number)).setText("13900000000");
            activity.findViewById(R.id.billconfirm_press).performClick();
            // Only the posted form is waited for, not a started screen, since this test checks the
            // request alone.
            PayServer.waitFor(() -> server.form("gasCard_payByHB.msp") != null);
            String form = server.form("gasCard_payByHB.msp");
            assertTrue(form, form.contains("payMode=sms") && form.contains("phoneNo=13900000000"));
        }
    }
}
