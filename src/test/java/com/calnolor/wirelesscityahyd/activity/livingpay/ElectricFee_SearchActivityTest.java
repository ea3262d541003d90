/*
 * Checks ElectricFee_SearchActivity, which ElectricFeeActivity opens with a found bill. The open
 * helper builds the screen with a given balance, and pay types an amount, clicks pay and returns
 * the latest toast. One test walks through the refusal messages. The other checks the intent sent
 * to ComfirmActivity for an accepted amount.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The electricity bill's amount: what the pay button refuses, and the order it sends to the checkout counter. */
@RunWith(RobolectricTestRunner.class)
public class ElectricFee_SearchActivityTest {

    /**
     * Builds the screen with the bill's extras. amount is the AMOUT balance, where a negative
     * value is asserted below as arrears that the payment must cover.
     */
    private ElectricFee_SearchActivity open(String amount) {
        // as ElectricFeeActivity opens it with the bill found
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectricFee_SearchActivity.class)
                .putExtra("FAMILY_CITY", "合肥").putExtra("NAME", "张三").putExtra("AMOUT", amount)
                .putExtra("BUSINESS_NUM", "1234567890").putExtra("orgNo", "3401").putExtra("qfje", "35.50")
                .putExtra("address", "合肥路1号");
        return Robolectric.buildActivity(ElectricFee_SearchActivity.class, intent).setup().get();
    }

    /**
     * Sets the amount field, clicks pay and returns the latest toast text. The text may have been
     * left by an earlier call if this click shows none.
     */
    private String pay(ElectricFee_SearchActivity activity, String input) {
        ((EditText) activity.findViewById(R.id.amount_edit)).setText(input);
        activity.findViewById(R.id.payment_button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void amountsBelowTheArrearsZeroOrTooLargeAreRefused() {
        // A balance of -35.50 means 35.50 is owed. An empty field is refused first, and then 10 is
        // refused because it is below 35.50.
        ElectricFee_SearchActivity owing = open("-35.50");
        assertEquals("缴费金额不能为空", pay(owing, ""));
        assertEquals("缴费金额不能少于欠费金额", pay(owing, "10"));
        // With a positive balance of 20, the arrears check no longer applies. Here 0 is refused,
        // and 20000000 is refused for exceeding 10000000.
        ElectricFee_SearchActivity paid = open("20");
        assertEquals("缴费金额不能为0", pay(paid, "0"));
        assertEquals("缴费金额不能大于10000000", pay(paid, "20000000"));
    }

    @Test
    public void theOrderGoesToTheCheckoutCounter() {
        ElectricFee_SearchActivity activity = open("-35.50");
        // "40." is accepted (40 is at least 35.50), and the amount extra is sent as "40" without
        // the trailing dot.
        pay(activity, "40.");
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComfirmActivity.class.getName(), order.getComponent().getClassName());
        // appId "lifePay" and type "power" mark the order as an electricity payment. The bill's
        // BUSINESS_NUM is passed on as the account.
        assertEquals("lifePay", order.getStringExtra("appId"));
        assertEquals("power", order.getStringExtra("type"));
        assertEquals("40", order.getStringExtra("amount"));
        assertEquals("1234567890", order.getStringExtra("account"));
    }
}
