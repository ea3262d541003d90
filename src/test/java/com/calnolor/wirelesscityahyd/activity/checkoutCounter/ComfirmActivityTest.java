/*
 * Drives ComfirmActivity for three kinds of order, a phone bill, a work card and a game, against a
 * local PayServer that answers appDiscount.jsp and the order's pay request. Each test stores a
 * logged-in user, builds the screen's intent with its order extras, and hands it to payAndGetNext.
 * That helper waits for the pay modes, presses pay and returns the next started activity. The
 * assertions then check where the pay answer led and, for the bill, the form the screen sent.
 */
package com.calnolor.wirelesscityahyd.activity.checkoutCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.PayInfo;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The checkout counter: a phone-bill order is placed and paid through the pay service, which answers "not paid". */
@RunWith(RobolectricTestRunner.class)
public class ComfirmActivityTest {

    @Test
    public void aPhoneBillPaymentReachesThePayServiceAndIsNotPaid() throws Exception {
        // Written with commit so the user is stored before the screen is built; every test repeats
        // this.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // The safe payType and the redirect from farePay.msp are the only answers this test
            // gives.
            server.answer("appDiscount.jsp", "{\"result\":0,\"content\":[{\"isShowAddress\":\"0\",\"selectType\":\"0\",\"payType\":\"safe\"}]}")
                    .answer("farePay.msp", "{\"retcode\":0,\"retdata\":{\"redirecturl\":\"http://127.0.0.1/pay?SESSIONID=S1\"}}");
            ArrayList<String> order = new ArrayList<String>();
            order.add("手机：13900000000");
            order.add("话费：￥50");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirmActivity.class)
                    .putExtra("appId", "billRecharge").putStringArrayListExtra("orderList", order)
                    .putExtra("payNumber", "13900000000").putExtra("payMoney", "50");
            Intent next = payAndGetNext(server, intent);
            // Although farePay.msp answered with retcode 0, the screen ends in PayFailedAcitivity.
            assertEquals(PayFailedAcitivity.class.getName(), next.getComponent().getClassName());
            assertEquals("未支付：本机没有和包支付", next.getStringExtra("failedMsg"));
            // The form sent for farePay.msp is read back from the server.
            String form = server.form("farePay.msp");
            // payMoney 50 is sent as chargeAmout=5000, a hundredfold, and payNumber goes out as
            // chargeNo.
            assertTrue(form, form.contains("chargeAmout=5000") && form.contains("chargeNo=13900000000")
                    && form.contains("payMode=app"));
        }
    }

    @Test
    public void aWorkCardRechargeByAlipayOpensThePayPageOfThePlainRetdata() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // Here retcode is a string and retdata a plain URL, unlike the object farePay.msp
            // returns.
            server.answer("appDiscount.jsp", "{\"result\":0,\"content\":[{\"isShowAddress\":\"0\",\"selectType\":\"0\",\"payType\":\"ALIPAY\"}]}")
                    .answer("MealCard_reCharge.msp", "{\"retcode\":\"0\",\"retdata\":\"http://127.0.0.1/alipay?order=7\"}");
            ArrayList<String> order = new ArrayList<String>();
            order.add("工卡：1001");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirmActivity.class)
                    .putExtra("appId", "cardRecharge").putStringArrayListExtra("orderList", order)
                    .putExtra("name", "张三").putExtra("amount", "20").putExtra("businessNum", "1001");
            Intent next = payAndGetNext(server, intent);
            assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
            // The retdata URL is passed on unchanged.
            assertEquals("http://127.0.0.1/alipay?order=7", next.getStringExtra("url"));
        }
    }

    @Test
    public void aGameOrderByAlipayOpensThePayPageOfItsOrder() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // retdata is a list whose one entry gives status, payUrl and params separately.
            server.answer("appDiscount.jsp", "{\"result\":0,\"content\":[{\"isShowAddress\":\"0\",\"selectType\":\"0\",\"payType\":\"ALIPAY\"}]}")
                    .answer("gameNew_orderRecharge.msp", "{\"retcode\":0,\"retdata\":[{\"status\":\"1\","
                            + "\"payUrl\":\"http://127.0.0.1/alipay\",\"params\":\"SESSIONID=S7\"}]}");
            // The game order travels as a PayInfo extra instead of payMoney or amount.
            PayInfo game = new PayInfo();
            game.setGameName("王者");
            game.setPayMoney("10");
            ArrayList<String> order = new ArrayList<String>();
            order.add("游戏：王者");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirmActivity.class)
                    .putExtra("appId", "gamePay").putStringArrayListExtra("orderList", order)
                    .putExtra("FLAG_RECHARGE_PAY_INFO", game);
            Intent next = payAndGetNext(server, intent);
            assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
            // payUrl and params are joined with a question mark into the one URL.
            assertEquals("http://127.0.0.1/alipay?SESSIONID=S7", next.getStringExtra("url"));
        }
    }

    /** Opens the confirm screen as its callers do, waits for its pay modes, presses pay and returns the screen it opens. */
    private static Intent payAndGetNext(PayServer server, Intent intent) throws Exception {
        ComfirmActivity activity = Robolectric.buildActivity(ComfirmActivity.class, intent).setup().get();
        // Pay is pressed only once the appDiscount.jsp form has reached the server.
        PayServer.waitFor(() -> server.form("appDiscount.jsp") != null);

        activity.findViewById(R.id.comfirm_bottom_pay_btn).performClick();
        // peek leaves the intent in place, so the get below still returns it.
        PayServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
