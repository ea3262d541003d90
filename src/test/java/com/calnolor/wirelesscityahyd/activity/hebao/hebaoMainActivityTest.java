/*
 * Checks the wallet screen and the red-packet bill list in Robolectric against PayServer, which
 * answers each service name with canned JSON and is closed by try-with-resources. The balance
 * tests store a logged-in user in HshConfigData, open the wallet, and poll for the texts the
 * replies produce. They cover a reply that asks for an SMS code, the dialog's refusal of an empty
 * code, the sums shown once a code is given, and a cash value that is not a number. The bill test
 * takes both times from the current clock, so its month labels hold on any run day.
 */
package com.calnolor.wirelesscityahyd.activity.hebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet: its balance is asked for with an SMS code; an empty code is refused, a code shows cash and coupons. */
@RunWith(RobolectricTestRunner.class)
public class hebaoMainActivityTest {

    @Test
    public void theBalanceIsShownOnceTheSmsCodeIsGiven() throws Exception {
        // Stores a logged-in user with a phone number in HshConfigData before the activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        // try-with-resources closes the server when the test ends, passed or failed.
        try (PayServer server = new PayServer()) {
            // The first reply has retcode 106 with the message 需要验证码, and the balance is then
            // expected to read 点击查询.
            server.answer("hebao_queryBalanceAndListNew.msp", "{\"retcode\":\"106\",\"retmsg\":\"需要验证码\"}");
            // as the mine tab's wallet entry opens it
            hebaoMainActivity activity = Robolectric.buildActivity(hebaoMainActivity.class).setup().get();
            TextView balance = (TextView) activity.findViewById(R.id.hebao_balance);
            PayServer.waitFor(() -> server.form("hebao_queryBalanceAndListNew.msp") != null);
            PayServer.waitFor(() -> "点击查询".contentEquals(balance.getText()));

            // Tapping the cash row opens the SMS dialog; pressing query with the code left empty
            // must give the toast 验证码不能为空.
            activity.findViewById(R.id.hebao_cash_layout).performClick();
            Dialog sms = ShadowDialog.getLatestDialog();
            sms.findViewById(R.id.hebao_query).performClick();
            assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

            // The next reply gives cash 12.5 and coupons 3.2; the total is their sum to two
            // places, 12.5 + 3.2 = 15.70, and the parts read 12.50 and 3.20.
            server.answer("hebao_queryBalanceAndListNew.msp", "{\"retcode\":\"000000\",\"currentTime\":\"10:00\","
                    + "\"retdata\":{\"MER_RED_BAL\":\"3.2\",\"AVL_TOT_BAL\":\"12.5\"}}");
            ((EditText) sms.findViewById(R.id.hebao_sms)).setText("123456");
            // The second press must come more than a second after the first, or it is not taken.
            Thread.sleep(1100); // the button takes one press a second
            sms.findViewById(R.id.hebao_query).performClick();
            PayServer.waitFor(() -> "15.70".contentEquals(balance.getText()));
            assertEquals("15.70", balance.getText().toString());
            assertEquals("12.50", ((TextView) activity.findViewById(R.id.hebao_cash_text)).getText().toString());
            assertEquals("3.20", ((TextView) activity.findViewById(R.id.hebao_ecoupon_text)).getText().toString());
        }
    }

    @Test
    public void aBalanceThatIsNotANumberIsLeftToQuery() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // AVL_TOT_BAL is --, so the cash text stays 点击查询 and the total stays 0, while the
            // coupons still read 3.20.
            server.answer("hebao_queryBalanceAndListNew.msp", "{\"retcode\":\"000000\",\"currentTime\":\"10:00\","
                    + "\"retdata\":{\"MER_RED_BAL\":\"3.2\",\"AVL_TOT_BAL\":\"--\"}}");
            hebaoMainActivity activity = Robolectric.buildActivity(hebaoMainActivity.class).setup().get();
            TextView coupons = (TextView) activity.findViewById(R.id.hebao_ecoupon_text);
            PayServer.waitFor(() -> "3.20".contentEquals(coupons.getText()));
            assertEquals("点击查询", ((TextView) activity.findViewById(R.id.hebao_cash_text)).getText().toString());
            assertEquals("0", ((TextView) activity.findViewById(R.id.hebao_balance)).getText().toString());
        }
    }

    @Test
    public void onlyThisYearsRedPacketsOfThisMonthAreMarkedThisMonth() throws Exception {
        // One packet is dated now and one exactly a year earlier, so the two share a month but not
        // a year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar day = Calendar.getInstance();
        String now = format.format(day.getTime());
        day.add(Calendar.YEAR, -1);
        String yearAgo = format.format(day.getTime());
        try (PayServer server = new PayServer()) {
            server.answer("hebaoRedBill_getHeBaoRedBills.msp", "{\"retcode\":\"0\",\"retdata\":["
                    + "{\"opTime\":\"" + now + "\",\"amount\":\"1.00\"},{\"opTime\":\"" + yearAgo + "\",\"amount\":\"2.00\"}]}");
            hongbaoZhangdanActivity activity = Robolectric.buildActivity(hongbaoZhangdanActivity.class).setup().get();
            View list = activity.findViewById(R.id.rv_bill_list);
            // Waits until the list's texts include the older packet's amount, 2.00.
            PayServer.waitFor(() -> PayServer.texts(list).contains("2.00"));
            // Today's packet gets 当月 above its time.
            assertTrue(PayServer.texts(list).contains("当月\n" + now));
            // A packet from an earlier year gets its month digits instead: substring(5, 7) takes
            // the MM part, so a May time reads 05月.
            assertTrue(PayServer.texts(list).contains(yearAgo.substring(5, 7) + "月\n" + yearAgo));
        }
    }
}
