/*
 * Tests the rail transit screens against ServicesPortal stubs keyed by request path, stopping the
 * portal after each test. The first test opens RailTransportationActivity with isOpenSubway set to
 * "1". It checks three things: the balance text built from the stubbed amount, that top-up without
 * a chosen amount only raises a toast, and that a chosen amount reaches ComfirmActivity with its
 * payment extras. The second test loads the payment records, then switches to an earlier month
 * whose query fails. It checks that the list drops to a single item.
 */
package com.calnolor.wirelesscityahyd.activity.transportation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 轨道交通, as AppUtils opens it once the service is open: balance, top-up to the checkout, records. */
@RunWith(RobolectricTestRunner.class)
public class RailTransportationTest {

    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    @Test
    public void anOpenServiceShowsItsBalanceAndTopsUpTheChosenAmount() throws Exception {
        // The amount comes back as 1250 and is shown as 12.50, so the screen reads the value in
        // hundredths.
        ServicesPortal.start().answer("/clt/subwayOne_getSubwayOneAmount.msp", "{\"retcode\":\"0\",\"retdata\":\"1250\"}");
        RailTransportationActivity screen = Robolectric.buildActivity(RailTransportationActivity.class,
                new Intent().putExtra("isOpenSubway", "1")).setup().get();
        TextView balance = (TextView) screen.findViewById(R.id.tv_subway_amount);
        ServicesPortal.waitFor(() -> balance.getText().length() > 0);
        // The closed-service layout is hidden because the isOpenSubway extra is "1".
        assertEquals("余额：￥12.50", balance.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_subway_closed).getVisibility());

        screen.findViewById(R.id.btn_subway_recharge).performClick();
        // The toast is checked before any amount has been picked in the grid.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        GridView amounts = (GridView) screen.findViewById(R.id.choose_money);
        // Picks the third grid item, position 2. The payMoney extra below shows its amount is 50.
        amounts.performItemClick(null, 2, 2);
        screen.findViewById(R.id.btn_subway_recharge).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComfirmActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("railTransportation", pay.getStringExtra("appId"));
        assertEquals("50", pay.getStringExtra("payMoney"));
        assertEquals("13800000000", pay.getStringExtra("payNumber"));

        screen.findViewById(R.id.layout_consume).performClick();
        assertEquals(RailTransportationPaymentActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherMonthWhoseQueryFailsLeavesNoOldRowToScrollTo() throws Exception {
        StringBuilder rows = new StringBuilder();
        // Builds ten records, s1 to s10, each with orderMoney 300. The day is written as i % 10,
        // so i = 1 to 9 give days 01 to 09, while i = 10 gives 0 and the tenth date reads
        // 2023-04-00.
        for (int i = 1; i <= 10; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"orderMoney\":300,\"ordersn\":\"s").append(i)
                    .append("\",\"orderTime\":\"2023-04-0").append(i % 10).append("T08:00:00\",\"type\":\"1\",\"inBound\":\"A\",\"outBound\":\"B\"}");
        }
        ServicesPortal portal = ServicesPortal.start()
                .answer("/clt/busCard_getTime.msp", "{\"retcode\":\"0\",\"retdata\":\"20230415\"}")
                .answer("/clt/subwayOne_getSubwayOneConsume.msp", "{\"retcode\":\"0\",\"retdata\":[" + rows + "]}");
        RailTransportationPaymentActivity screen = Robolectric.buildActivity(RailTransportationPaymentActivity.class).setup().get();
        RecyclerView records = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Ten records give eleven adapter items, so the adapter holds one item beyond the rows.
        // The test waits for that full count before switching month.
        ServicesPortal.waitFor(() -> records.getAdapter().getItemCount() == 11);

        // Answering the same path again replaces its reply, so the next month's query fails with
        // retcode 1.
        portal.answer("/clt/subwayOne_getSubwayOneConsume.msp", "{\"retcode\":\"1\",\"retmsg\":\"x\"}");
        // Clears the recorded forms so the form read below belongs only to the month switch.
        portal.clearForms();
        screen.findViewById(R.id.layout_month_selector).performClick();
        ListView months = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        // Picks position 1 of the popup list shown by the month selector.
        months.performItemClick(null, 1, 1);
        assertEquals("202303", portal.form("/clt/subwayOne_getSubwayOneConsume.msp").get("currDate"));
        // After the failed query only one item is left. The scroll checks that no old rows remain
        // for the list to reach.
        records.scrollBy(0, 5000);
        assertEquals(1, records.getAdapter().getItemCount());
    }
}
