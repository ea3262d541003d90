/*
 * Shows the financial products screen with a logged-in user and a PayServer that answers the
 * content list with one product. The test waits for the grid to hold that one product, taps it,
 * and checks that WebBrowserActivity is started with the product's link as its "url" extra.
 */
package com.calnolor.wirelesscityahyd.activity.financial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The financial products: the server's products are shown and one opens its page. */
@RunWith(RobolectricTestRunner.class)
public class FinancialingProductActivityTest {

    @Test
    public void aProductOpensItsPage() throws Exception {
        // The login keys are written before setup, because the activity's creation runs inside
        // setup().
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // There is one app with linkMode 3, and the banner and management lists are empty. The
            // asserts show that this mode opens the product's links in the web browser.
            server.answer("appContentList.jsp", "{\"result\":\"0\",\"bannerList\":[],\"appList\":["
                    + "{\"name\":\"活期宝\",\"linkMode\":3,\"links\":\"http://127.0.0.1/hqb\",\"webTitle\":\"活期宝\"}],"
                    + "\"currentManagement\":[],\"regularManagement\":[]}");
            // as AppUtils' financial entry opens it
            FinancialingProductActivity activity = Robolectric.buildActivity(FinancialingProductActivity.class).setup().get();
            GridView apps = (GridView) activity.findViewById(R.id.gridview);
            // The test waits for the adapter to exist and to hold exactly the one product from the
            // answer.
            PayServer.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 1);
            assertEquals(1, apps.getAdapter().getCount());
            // A real row view from the adapter is passed for position 0, so the click handler gets
            // a view and not null.
            apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
            // The "links" value from the answer is passed on unchanged as the "url" extra.
            assertEquals("http://127.0.0.1/hqb", page.getStringExtra("url"));
        }
    }
}
