/*
 * Gives the nearby-shops screen a GPS fix at 31.82, 117.23, with both location permissions
 * granted, and serves two shops from a stubbed mer_queryShopForNearByFilter.msp. It checks that
 * both shops reach the list adapter and that the request sent to the server carried the same
 * latitude and longitude.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nearby shops: where the user is goes to the server, and the shops it finds are listed under the map. */
@RunWith(RobolectricTestRunner.class)
public class BusinessNearShopMainActivityTest {

    @Test
    public void theShopsNearTheUserAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        // Permissions are granted on the application before the activity is built, so the screen
        // can use location from its first setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.82);
        here.setLongitude(117.23);
        here.setTime(System.currentTimeMillis());
        // The GPS provider is enabled before the fix is simulated, so the fix is delivered as that
        // provider's.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        try (PayServer server = new PayServer()) {
            // Two shops placed close to the fix; the test counts them and does not check their
            // order or distances.
            server.answer("mer_queryShopForNearByFilter.msp", "{\"retcode\":0,\"retdata\":["
                    + "{\"SHOP_NAME\":\"便利店\",\"LAT\":\"31.821\",\"LON\":\"117.231\",\"MER_ID\":\"M1\",\"TYPE\":\"1\",\"DISTANCE\":\"120\"},"
                    + "{\"SHOP_NAME\":\"面包房\",\"LAT\":\"31.822\",\"LON\":\"117.232\",\"MER_ID\":\"M2\",\"TYPE\":\"3\",\"DISTANCE\":\"300\"}]}");
            // as the business tab's nearby-shops entry opens it
            BusinessNearShopMainActivity activity = Robolectric.buildActivity(BusinessNearShopMainActivity.class).setup().get();
            ListView shops = (ListView) activity.findViewById(R.id.business_nearshop_listview);
            // Waits for exactly two adapter items, since the answer arrives asynchronously after
            // setup.
            PayServer.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
            assertEquals(2, shops.getAdapter().getCount());
            String asked = server.form("mer_queryShopForNearByFilter.msp");
            // The form itself is the failure message, so a mismatch shows everything that was
            // sent.
            assertTrue(asked, asked.contains("lat=31.82") && asked.contains("lon=117.23"));
        }
    }
}
