/*
 * Builds the coupon screen without a server and checks three things: its pager holds two pages,
 * the right title selects page 1, and the left title selects page 0.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.calnolor.wirelesscityahyd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupons: the coupons to take and the user's own, switched by their titles. */
@RunWith(RobolectricTestRunner.class)
public class BusinessYHQMainActivityTest {

    @Test
    public void theTitlesSwitchBetweenTheTwoPages() {
        // as AppUtils' "tradingArea_Coupon" entry opens it
        BusinessYHQMainActivity activity = Robolectric.buildActivity(BusinessYHQMainActivity.class).setup().get();
        ViewPager pages = (ViewPager) activity.findViewById(R.id.business_yhq_main_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        // The right title is tapped first because the pager starts at page 0, where tapping the
        // left title would show no change.
        activity.findViewById(R.id.business_yhq_main_right).performClick();
        assertEquals(1, pages.getCurrentItem());
        activity.findViewById(R.id.business_yhq_main_left).performClick();
        assertEquals(0, pages.getCurrentItem());
    }
}
