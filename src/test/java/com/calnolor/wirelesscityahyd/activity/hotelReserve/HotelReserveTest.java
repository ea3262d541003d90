/*
 * Drives HotelReserveActivity under Robolectric against ServicesPortal. Before each screen is
 * built, the portal is given the JSON to return for the banner-list path. One test counts the list
 * rows that the reply produces. The other taps a row whose entry has isNeedLogin "1" twice: first
 * with the stored havelogin flag at "false", and then, after the screen has been cycled back to
 * resumed, with the flag at "true". Each time it checks which activity the tap started.
 */
package com.calnolor.wirelesscityahyd.activity.hotelReserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 酒店预订, as AppUtils opens it for vacationTravel: the hotel services of the portal. */
@RunWith(RobolectricTestRunner.class)
public class HotelReserveTest {

    /**
     * Runs after every test, so a portal started by one test is not left running into the next.
     */
    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    @Test
    public void theHotelServicesAreListed() throws Exception {
        // Set before setup(), because the list's adapter only appears once the portal has replied.
        // The two appList entries give the two rows asserted below.
        ServicesPortal.start().answer("/publish/clt/resource/portal/v1/bannerList.jsp",
                "{\"result\":\"0\",\"appList\":[{\"appName\":\"同程酒店\",\"linkMode\":1,\"linkApp\":\"tongcheng\"},{\"appName\":\"门票\",\"linkMode\":1,\"linkApp\":\"scenicSpot\"}]}");
        HotelReserveActivity screen = Robolectric.buildActivity(HotelReserveActivity.class).setup().get();
        ListView hotels = (ListView) screen.findViewById(R.id.hotel_reserve);
        // The adapter is attached only after the portal's reply arrives. The test polls for it
        // instead of reading it straight after setup().
        ServicesPortal.waitFor(() -> hotels.getAdapter() != null);
        assertEquals(2, hotels.getAdapter().getCount());
    }

    @Test
    public void anItemThatNeedsALoginOpensOnceTheUserLoggedInAndCameBack() throws Exception {
        ServicesPortal.start().answer("/publish/clt/resource/portal/v1/bannerList.jsp",
                "{\"result\":\"0\",\"appList\":[{\"appName\":\"特价酒店\",\"linkMode\":2,\"isNeedLogin\":\"1\",\"bannerUrl\":\"http://127.0.0.1/hotel\"}]}");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is already "false" when the screen is built
        // and the row is tapped.
        prefs.edit().putString("havelogin", "false").commit();
        ActivityController<HotelReserveActivity> controller = Robolectric.buildActivity(HotelReserveActivity.class).setup();
        HotelReserveActivity screen = controller.get();
        ListView hotels = (ListView) screen.findViewById(R.id.hotel_reserve);
        ServicesPortal.waitFor(() -> hotels.getAdapter() != null);
        hotels.performItemClick(null, 0, 0);
        // With havelogin at "false", the tap shows a dialog instead of opening the page. Its
        // confirm button leads to LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // logged in on the login screen, then back
        prefs.edit().putString("havelogin", "true").commit();
        // Takes the screen through the lifecycle a return from the login screen would trigger. The
        // next tap then meets the flag at "true".
        controller.pause().stop().restart().start().resume();
        hotels.performItemClick(null, 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), page.getComponent().getClassName());
        // The url extra carries the entry's bannerUrl, which is used for a linkMode 2 entry.
        assertEquals("http://127.0.0.1/hotel", page.getStringExtra("url"));
    }
}
