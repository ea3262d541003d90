/*
 * Opens the electricity account screen, rejects an empty account number, then looks one up through
 * a PayServer and checks the bill screen it starts. A second test tears down the host of a bills
 * fragment and checks that the follow-up bill request is never sent.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The living-pay bills: a household's bills, and the electricity bill looked up by account number. */
@RunWith(RobolectricTestRunner.class)
public class ElectricFeeActivityTest {

    @Test
    public void anEmptyAccountIsRefusedAndAnAccountsBillIsShown() throws Exception {
        // as the living-pay screen's electricity entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectricFeeActivity.class)
                .putExtra("FORWARD_PAGE", "FORWARD_ADD").putExtra("FAMILY_NAME", "我家").putExtra("FAMILY_CITY", "合肥");
        // FORWARD_ADD makes this the add-account form, titled 新增电费账户.
        ElectricFeeActivity activity = Robolectric.buildActivity(ElectricFeeActivity.class, intent).setup().get();
        assertEquals("新增电费账户", ((TextView) activity.findViewById(R.id.layout_header_title_text)).getText().toString());

        // With the field empty, the click shows the empty-number dialog.
        activity.findViewById(R.id.next_step_button).performClick();
        assertTrue(PayServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("户号不能为空"));

        try (PayServer server = new PayServer()) {
            // amout -35.50 is passed on as the same string, with its sign and decimals kept.
            server.answer("queryFamilyPay_queryBill.msp", "{\"retcode\":0,\"retdata\":{\"rcaFlag\":\"0\",\"name\":\"张三\","
                    + "\"amout\":\"-35.50\",\"businessNum\":\"1234567890\",\"orgNo\":\"3401\",\"address\":\"合肥路1号\"}}");
            ((EditText) activity.findViewById(R.id.business_num_edit)).setText("1234567890");
            activity.findViewById(R.id.next_step_button).performClick();
            PayServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent bill = shadowOf(activity).getNextStartedActivity();
            assertEquals(ElectricFee_SearchActivity.class.getName(), bill.getComponent().getClassName());
            assertEquals("张三", bill.getStringExtra("NAME"));
            assertEquals("-35.50", bill.getStringExtra("AMOUT"));
            // The query form must carry the number typed in.
            assertTrue(server.form("queryFamilyPay_queryBill.msp").contains("1234567890"));
        }
    }

    @Test
    public void aHouseholdsBillsAnsweredAfterTheScreenIsLeftAreDropped() throws Exception {
        try (PayServer server = new PayServer()) {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            LivingPayFragment bills = new LivingPayFragment();
            Bundle record = new Bundle();
            // The FALIMY_RECORD key is used as spelled, and the family record is passed as JSON
            // text.
            record.putString("FALIMY_RECORD", "{\"familyIndex\":1,\"familyName\":\"我家\",\"familyCity\":\"合肥\"}");
            bills.setArguments(record);
            // commitNow attaches the fragment at once, so it starts its remind request before the
            // host is torn down.
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, bills).commitNow();
            host.pause().stop().destroy();
            // The arrival of the remind request shows the fragment did start loading.
            PayServer.waitFor(() -> server.form("queryFamilyPay_getFalimyRemind.msp") != null);
            // A further 500 ms is then allowed for any bill request that the remind answer could
            // trigger.
            long answered = System.currentTimeMillis() + 500;
            PayServer.waitFor(() -> System.currentTimeMillis() > answered);
            // No queryBillAll form ever arrived, so no bills were asked for after the screen was
            // left.
            assertNull(server.form("queryFamilyPay_queryBillAll.msp"));
        }
    }
}
