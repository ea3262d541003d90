/*
 * Opens the offline shops screen by an explicit class-name intent, with PayServer answering
 * mer_queryShopList.msp. The first test opens the city dialog from the city row, expects a 16-city
 * grid, and checks that picking position 1 sets the city label to "芜湖". It then waits for OkHttp's
 * running calls to drain. The second test serves two shops, picks the same city, and checks three
 * things: the next shop request carries cityId=芜湖, the loading dialog is closed, and two shops are
 * listed.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The offline shops: the city row opens the city grid, and a city picked there filters the shops. */
@RunWith(RobolectricTestRunner.class)
public class BusinessOfflineMainActivityTest {

    @Test
    public void theCityRowOffersTheCitiesAndTakesThePickedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // An empty result keeps the list empty; this test only checks picking a city.
            server.answer("mer_queryShopList.msp", "{\"result\":[]}");
            // as MainActivity's open-by-class-name message opens it
            Intent intent = new Intent().setClassName(app, BusinessOfflineMainActivity.class.getName());
            BusinessOfflineMainActivity activity = Robolectric.buildActivity(BusinessOfflineMainActivity.class, intent).setup().get();
            activity.findViewById(R.id.business_offline_layout_city).performClick();
            // The city grid lives in the most recently shown dialog.
            Dialog cities = ShadowDialog.getLatestDialog();
            assertTrue(cities.isShowing());
            GridView grid = (GridView) cities.findViewById(R.id.gridview_id);
            assertEquals(16, grid.getAdapter().getCount());
            // Invokes the grid's item click for position 1, the second city, with no row view.
            grid.performItemClick(null, 1, 1);
            assertEquals("芜湖", ((TextView) activity.findViewById(R.id.business_offline_text_city)).getText().toString());
            // the shop requests end before the server closes, so no late answer reaches another test
            PayServer.waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        }
    }

    @Test
    public void aPickedCityReplacesTheShopsWithThatCitysShops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (PayServer server = new PayServer()) {
            server.answer("mer_queryShopList.msp", "{\"result\":[{\"SHOP_ID\":\"1\",\"SHOP_NAME\":\"徽菜馆\"},"
                    + "{\"SHOP_ID\":\"2\",\"SHOP_NAME\":\"茶楼\"}]}");
            Intent intent = new Intent().setClassName(app, BusinessOfflineMainActivity.class.getName());
            BusinessOfflineMainActivity activity = Robolectric.buildActivity(BusinessOfflineMainActivity.class, intent).setup().get();
            ListView shops = (ListView) activity.findViewById(R.id.business_offline_listview);
            // Also waits for the loading dialog to close, so the first load is fully handled
            // before the city changes.
            PayServer.waitFor(() -> shops.getAdapter().getCount() == 2 && !activity.loadingDialog.isShowing());

            activity.findViewById(R.id.business_offline_layout_city).performClick();
            ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview_id)).performItemClick(null, 1, 1);
            // Picking a city starts a new request; the loading dialog closing marks its answer as
            // handled.
            PayServer.waitFor(() -> !activity.loadingDialog.isShowing());
            assertFalse(activity.loadingDialog.isShowing());
            // PayServer keeps only the last form for each path, so this reads the request made
            // after the pick.
            assertTrue(server.form("mer_queryShopList.msp").contains("cityId=芜湖"));
            // The stub gives the same two shops for any city, so after the reload the list must
            // again hold two.
            assertEquals(2, shops.getAdapter().getCount());
        }
    }
}
