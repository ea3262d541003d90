/*
 * Checks the list of e-coupons on sale against stubbed elec_getElecCoupon.msp answers. The first
 * test serves two coupons and expects at least two adapter items, the empty layout not visible,
 * and a request starting at offset 0. The second test serves a coupon whose activityPrice is the
 * string "null" and whose payAmount is 1000, and expects its price row to read "10元".
 */
package com.calnolor.wirelesscityahyd.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The e-coupons for sale: the server's coupons are listed; without any the empty page shows. */
@RunWith(RobolectricTestRunner.class)
public class BusinessEcouponMainActivityTest {

    @Test
    public void theCouponsOnSaleAreListed() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            server.answer("elec_getElecCoupon.msp", "{\"retcode\":0,\"retdata\":["
                    + "{\"id\":\"1\",\"elecCouponName\":\"十元代金券\"},{\"id\":\"2\",\"elecCouponName\":\"五元代金券\"}]}");
            // as the business tab's e-coupon entry opens it
            BusinessEcouponMainActivity activity = Robolectric.buildActivity(BusinessEcouponMainActivity.class).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.business_offline_listview);
            // Uses ">= 2" rather than an exact count, the same bound the assertion below checks.
            PayServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
            assertTrue(list.getAdapter().getItemCount() >= 2);
            assertTrue(activity.findViewById(R.id.business_offline_none_layout).getVisibility() != View.VISIBLE);
            // PayServer keeps the last decoded form for each path, so this reads the parameters of
            // the list request; the first page must start at 0.
            assertTrue(server.form("elec_getElecCoupon.msp").contains("start=0"));
        }
    }

    @Test
    public void aCouponWhoseActivityPriceIsNullShowsItsPrice() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // activityPrice is the text "null", not a JSON null, so the screen must treat that
            // string as absent and show payAmount instead.
            server.answer("elec_getElecCoupon.msp", "{\"retcode\":0,\"retdata\":["
                    + "{\"id\":\"1\",\"elecCouponName\":\"十元代金券\",\"activityPrice\":\"null\",\"payAmount\":\"1000\"}]}");
            BusinessEcouponMainActivity activity = Robolectric.buildActivity(BusinessEcouponMainActivity.class).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.business_offline_listview);
            // RecyclerView creates item views only during layout, so each poll measures the list
            // and lays it out at 480×1600 before looking for the price view.
            PayServer.waitFor(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 480, 1600);
                return list.findViewById(R.id.business_online_listitem_price) != null;
            });
            // A payAmount of 1000 must be drawn as "10元", i.e. divided by 100.
            assertEquals("10元", ((TextView) list.findViewById(R.id.business_online_listitem_price)).getText().toString());
        }
    }
}
