package com.calnolor.wirelesscityahyd.activity.hotelReserve;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 酒店预订, as AppUtils opens it for vacationTravel: the hotel services of the portal. */
@RunWith(RobolectricTestRunner.class)
public class HotelReserveTest {

    @Test
    public void theHotelServicesAreListed() throws Exception {
        ServicesPortal.start().answer("/publish/clt/resource/portal/v1/bannerList.jsp",
                "{\"result\":\"0\",\"appList\":[{\"appName\":\"同程酒店\",\"linkMode\":1,\"linkApp\":\"tongcheng\"},{\"appName\":\"门票\",\"linkMode\":1,\"linkApp\":\"scenicSpot\"}]}");
        HotelReserveActivity screen = Robolectric.buildActivity(HotelReserveActivity.class).setup().get();
        ListView hotels = (ListView) screen.findViewById(R.id.hotel_reserve);
        ServicesPortal.waitFor(() -> hotels.getAdapter() != null);
        assertEquals(2, hotels.getAdapter().getCount());
    }
}
