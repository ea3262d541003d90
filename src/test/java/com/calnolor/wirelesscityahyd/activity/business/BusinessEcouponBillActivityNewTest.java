/*
 * Lists the user's coupon orders from a stubbed elec_getOrderListNew.msp answer and checks the row
 * of a waiting order. The first test serves one order in state 4, made now with a 15-minute
 * time-out, and expects its money of 1250 to be drawn as "¥12.50". It then taps the row's pay
 * button and expects PayFailedAcitivity with the asserted message. The second test dates the order
 * at the last 12:30 that has passed and sets the time-out to end six hours after now, so the row
 * must still show the remaining time and a visible pay button.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayFailedAcitivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The coupon orders: an order still waiting for payment is paid from its row through the pay service, which answers "not paid". */
@RunWith(RobolectricTestRunner.class)
public class BusinessEcouponBillActivityNewTest {

    @Test
    public void aWaitingOrderIsPaidFromItsRowAndNotPaid() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        // The creation time is now, in the pattern the answer uses, so with a 15-minute time-out
        // the order is still open when the list draws.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try (PayServer server = new PayServer()) {
            // money is given in hundredths: 1250 must appear in the row as "¥12.50".
            server.answer("elec_getOrderListNew.msp", "{\"retcode\":0,\"retdata\":[{\"couponName\":\"十元券\",\"num\":1,"
                    + "\"money\":1250,\"state\":4,\"createTime\":\"" + now + "\",\"timeOut\":15,\"payMode\":\"CMPAY\",\"sessionid\":\"S1\"}]}");
            // as the business tab's "my orders" entry opens it
            BusinessEcouponBillActivityNew activity = Robolectric.buildActivity(BusinessEcouponBillActivityNew.class).setup().get();
            ListView orders = (ListView) activity.findViewById(R.id.rv_bill_list);
            // Rows exist only after the server's answer has been handled on the main looper.
            PayServer.waitFor(() -> orders.getChildCount() > 0);
            assertTrue(PayServer.texts(orders.getChildAt(0)).contains("¥12.50"));

            // The pay button sits in the first row. Its pay flow must end in the failure screen
            // with the exact message asserted below.
            orders.getChildAt(0).findViewById(R.id.gopay).performClick();
            PayServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent failed = shadowOf(activity).getNextStartedActivity();
            assertEquals(PayFailedAcitivity.class.getName(), failed.getComponent().getClassName());
            assertEquals("未支付：本机没有和包支付", failed.getStringExtra("failedMsg"));
        }
    }

    @Test
    public void anOrderMadeInTheNoonHourIsStillWaitingForPayment() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        // the latest 12:30 that has passed, and a time-out that ends six hours after now
        Calendar made = Calendar.getInstance();
        // Sets the calendar to 12:30:00 today; the next check moves it to yesterday if that time
        // is still ahead, e.g. when the test runs at 09:00.
        made.set(Calendar.HOUR_OF_DAY, 12);
        made.set(Calendar.MINUTE, 30);
        made.set(Calendar.SECOND, 0);
        if (made.getTimeInMillis() > System.currentTimeMillis()) {
            made.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Minutes since the order was made, plus 360, so the order expires six hours from now at
        // any run time. For example, at 15:00 the same day this is 150 + 360 = 510.
        long timeOut = (System.currentTimeMillis() - made.getTimeInMillis()) / 60000 + 6 * 60;
        String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(made.getTime());
        try (PayServer server = new PayServer()) {
            server.answer("elec_getOrderListNew.msp", "{\"retcode\":0,\"retdata\":[{\"couponName\":\"十元券\",\"num\":1,"
                    + "\"money\":1250,\"state\":4,\"createTime\":\"" + createTime + "\",\"timeOut\":" + timeOut + "}]}");
            BusinessEcouponBillActivityNew activity = Robolectric.buildActivity(BusinessEcouponBillActivityNew.class).setup().get();
            ListView orders = (ListView) activity.findViewById(R.id.rv_bill_list);
            PayServer.waitFor(() -> orders.getChildCount() > 0);
            // The row must carry the remaining-time text, and the next check requires its pay
            // button to stay visible.
            assertTrue(PayServer.texts(orders.getChildAt(0)).contains("还剩"));
            assertEquals(View.VISIBLE, orders.getChildAt(0).findViewById(R.id.gopay).getVisibility());
        }
    }
}
