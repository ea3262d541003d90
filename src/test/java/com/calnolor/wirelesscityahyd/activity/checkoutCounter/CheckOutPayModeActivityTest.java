/*
 * Opens the pay-mode picker as ComfirmActivity's pay-mode row would, with "safe" as the current
 * mode and three allowed modes. It checks that there is one row for each mode and that picking the
 * third row finishes the picker with result code 100 and "WXPAY" as the payMode extra.
 */
package com.calnolor.wirelesscityahyd.activity.checkoutCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.calnolor.wirelesscityahyd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checkout counter's pay modes: one row for each mode the order allows; the chosen one goes back. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutPayModeActivityTest {

    @Test
    public void theChosenPayModeGoesBackToTheCounter() {
        // as ComfirmActivity's pay-mode row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOutPayModeActivity.class)
                .putExtra("payMode", "safe").putExtra("payType", "safe,ALIPAY,WXPAY");
        CheckOutPayModeActivity activity = Robolectric.buildActivity(CheckOutPayModeActivity.class, intent).setup().get();
        ViewGroup modes = (ViewGroup) activity.findViewById(R.id.comfirm_paymode_paytypes_layout);
        assertEquals(3, modes.getChildCount());
        assertTrue(PayServer.texts(modes).contains("微信支付"));

        // The click goes to the item layout inside the row, not to the row view itself.
        modes.getChildAt(2).findViewById(R.id.comfirm_paymode_item_layout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("WXPAY", shadowOf(activity).getResultIntent().getStringExtra("payMode"));
    }
}
