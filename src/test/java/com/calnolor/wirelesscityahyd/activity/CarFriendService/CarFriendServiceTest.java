package com.calnolor.wirelesscityahyd.activity.CarFriendService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;
import com.calnolor.wirelesscityahyd.activity.illegalquery.IllegalQueryActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 车友服务: its violation and car services from the portal; the violation service opens the user's cars. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendServiceTest {

    @Test
    public void servicesAreListedAndTheViolationServiceOpensTheCars() throws Exception {
        ServicesPortal.start().answer("/publish/clt/resource/portal/v1/CarFriendServiceAppJk.jsp",
                "{\"retcode\":\"0\",\"CarFriendBanner\":[],\"CarFriendIllegalService\":[{\"appName\":\"违法代办\",\"linkApp\":\"IllegalProxy\",\"webTitle\":\"违法代办\"}],"
                        + "\"CarFriendContent\":[{\"appName\":\"加油卡\",\"linkMode\":1,\"linkApp\":\"refuelCard\"},{\"appName\":\"挪车\",\"linkMode\":1,\"linkApp\":\"moveCar\"}]}");
        CarFriendServiceActivity screen = Robolectric.buildActivity(CarFriendServiceActivity.class).setup().get();
        GridView illegal = (GridView) screen.findViewById(R.id.illegal_server);
        GridView cars = (GridView) screen.findViewById(R.id.car_server);
        ServicesPortal.waitFor(() -> cars.getAdapter() != null && illegal.getAdapter() != null);
        assertEquals(2, cars.getAdapter().getCount());
        illegal.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(IllegalQueryActivityNew.class.getName(), next.getComponent().getClassName());
    }
}
