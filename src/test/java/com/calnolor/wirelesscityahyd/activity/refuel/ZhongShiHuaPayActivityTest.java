/*
 * Exercises ZhongShiHuaPayActivity's card-number checks and pricing against a PayServer that
 * answers named .msp requests, and calls its service-hours check directly. open stores a logged-in
 * user in HshConfigData before building the activity, so every test starts past the login gate.
 * The button-press test depends on a server time reply that lies inside service hours. The pricing
 * and no-product tests rely on the activity querying the card as soon as a full-length number is
 * typed, with no button press.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Sinopec fuel card top-up: the card number and the service hours it checks. */
@RunWith(RobolectricTestRunner.class)
public class ZhongShiHuaPayActivityTest {

    private ZhongShiHuaPayActivity open() {
        // Preferences are committed before buildActivity because the activity reads them during
        // setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        // as RefuelCardPayActivity's Sinopec entry opens it
        return Robolectric.buildActivity(ZhongShiHuaPayActivity.class).setup().get();
    }

    @Test
    public void anEmptyOrShortCardNumberIsRefusedInServiceHours() throws Exception {
        try (PayServer server = new PayServer()) {
            // The time reply is what lets a press go on to validate the number, so it must fall
            // inside service hours.
            server.answer("busCard_getTime.msp", "{\"retcode\":\"0\",\"retdata\":\"20240105103000\"}");
            ZhongShiHuaPayActivity activity = open();
            EditText number = (EditText) activity.findViewById(R.id.bill_edit_number);
            number.setText("");
            activity.findViewById(R.id.bill_press).performClick();
            // The toast appears only after the server round trip, so it is polled for rather than
            // read at once.
            PayServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
            // Cleared so that the next wait sees the second toast and not the first one still
            // lying there.
            ShadowToast.reset();
            // Twelve digits in three groups is too short a number, so the format check refuses it.
            number.setText("1000 1134 5678");
            activity.findViewById(R.id.bill_press).performClick();
            PayServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("卡号格式不正确", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aValidCardNumberPricesItsFirstFaceValue() throws Exception {
        try (PayServer server = new PayServer()) {
            server.answer("gasCard_getGasCardInfo.msp", "{\"retcode\":\"0\",\"retdata\":{\"gasCardStatus\":\"04\",\"gasCardType\":\"1\",\"list\":["
                    + "{\"productId\":\"a\",\"productPrice\":\"100\",\"productType\":\"1\"},{\"productId\":\"b\",\"productPrice\":\"200\",\"productType\":\"1\"}]}}");
            ZhongShiHuaPayActivity activity = open();
            ((EditText) activity.findViewById(R.id.bill_edit_number)).setText("1000 1134 5678 9012 345");
            // Typing the nineteen-digit number is enough to trigger the card query; the bill comes
            // from the first product in the list, 100 shown as 100.00元, not the 200 one.
            TextView bill = (TextView) activity.findViewById(R.id.tv_bill_money);
            PayServer.waitFor(() -> "100.00元".equals(bill.getText().toString()));
            assertEquals("100.00元", bill.getText().toString());
        }
    }

    @Test
    public void aCardWithNoProductsIsRefused() throws Exception {
        try (PayServer server = new PayServer()) {
            // Status and type match the pricing test, so only the empty list can explain the
            // refusal.
            server.answer("gasCard_getGasCardInfo.msp", "{\"retcode\":\"0\",\"retdata\":{\"gasCardStatus\":\"04\",\"gasCardType\":\"1\",\"list\":[]}}");
            ZhongShiHuaPayActivity activity = open();
            ((EditText) activity.findViewById(R.id.bill_edit_number)).setText("1000 1134 5678 9012 345");
            PayServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("此卡不可被交易", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void topUpsAreTakenFromHalfPastNineToEightOClock() {
        ZhongShiHuaPayActivity activity = open();
        // Stamps ending 0929 and 2001 fall outside the window and 0930 and 2000 inside it, so both
        // ends count as service hours.
        assertFalse(activity.isInRechargeTime("202401050929"));
        assertTrue(activity.isInRechargeTime("202401050930"));
        assertTrue(activity.isInRechargeTime("202401052000"));
        assertFalse(activity.isInRechargeTime("202401052001"));
    }
}
