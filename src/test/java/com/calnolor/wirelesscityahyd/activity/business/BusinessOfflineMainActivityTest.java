package com.calnolor.wirelesscityahyd.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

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
            // as MainActivity's open-by-class-name message opens it
            Intent intent = new Intent().setClassName(app, BusinessOfflineMainActivity.class.getName());
            BusinessOfflineMainActivity activity = Robolectric.buildActivity(BusinessOfflineMainActivity.class, intent).setup().get();
            activity.findViewById(R.id.business_offline_layout_city).performClick();
            Dialog cities = ShadowDialog.getLatestDialog();
            assertTrue(cities.isShowing());
            GridView grid = (GridView) cities.findViewById(R.id.gridview_id);
            assertEquals(16, grid.getAdapter().getCount());
            grid.performItemClick(null, 1, 1);
            assertEquals("芜湖", ((TextView) activity.findViewById(R.id.business_offline_text_city)).getText().toString());
        }
    }
}
