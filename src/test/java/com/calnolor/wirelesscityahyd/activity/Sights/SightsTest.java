/*
 * Opens the scenic-spot screen with the intent AppUtils builds for the scenicSpot entry, against a
 * PortalServer that answers the tips and a one-spot banner list. A spot with linkMode 3 and a
 * description first shows that description in a dialog. Confirming the dialog starts the web
 * browser with the spot's link and web title. A spot with linkMode 2 and no description starts
 * BannerDetailActivity with its link and an empty c extra.
 */
package com.calnolor.wirelesscityahyd.activity.Sights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The scenic spot tickets ("scenicSpot"): tips and spots from the portal; a spot with a note asks first. */
@RunWith(RobolectricTestRunner.class)
public class SightsTest {

    @Test
    public void aSpotWithANoteOpensItsTicketPageAfterTheNoteIsConfirmed() throws Exception {
        // Only this test stores a logged-in user; the banner-detail test runs without one.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
        // Answers match on the end of the path, so heCommon.jsp serves the tips and bannerList.jsp
        // serves the spots, whatever portal URL the settings give.
        try (PortalServer portal = new PortalServer()
                .answer("heCommon.jsp", "{\"result\":\"0\",\"contents\":[{\"description\":\"门票当日有效\"}]}")
                .answer("bannerList.jsp", "{\"result\":\"0\",\"appList\":[{\"imageUrl\":\"\",\"linkMode\":3,"
                        + "\"links\":\"http://127.0.0.1:8443/ticket/huangshan\",\"isSSOLogin\":\"0\",\"webTitle\":\"黄山门票\","
                        + "\"isShare\":\"1\",\"name\":\"黄山\",\"description\":\"请携带身份证入园\"}]}")) {
            // openActivity returns the intent the app uses for the scenicSpot entry, and the
            // activity is built from that intent.
            SightsActivity sights = Robolectric.buildActivity(SightsActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "scenicSpot")).setup().get();
            final ListView spots = (ListView) sights.findViewById(R.id.listView);
            // The list fills after the banner list arrives. Waiting for exactly one row matches
            // the single appList entry.
            PortalServer.await(() -> spots.getAdapter() != null && spots.getAdapter().getCount() == 1);

            spots.performItemClick(null, 0, 0);
            // The click shows a dialog instead of starting an activity. ShadowDialog returns the
            // most recently shown dialog.
            Dialog note = ShadowDialog.getLatestDialog();
            assertEquals("请携带身份证入园", ((TextView) note.findViewById(R.id.dialog_message_label)).getText().toString());
            // The ticket page is started only when the confirm button is clicked.
            note.findViewById(R.id.queren).performClick();

            Intent page = shadowOf(sights).getNextStartedActivity();
            assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1:8443/ticket/huangshan", page.getStringExtra("url"));
            assertEquals("黄山门票", page.getStringExtra("title"));
        }
    }

    @Test
    public void aBannerSpotWhoseLinkHasNoChannelOpensItsDetail() throws Exception {
        // Here linkMode is 2 and the entry has no description, so the click starts an activity at
        // once, with no confirming step.
        try (PortalServer portal = new PortalServer()
                .answer("bannerList.jsp", "{\"result\":\"0\",\"appList\":[{\"imageUrl\":\"\",\"linkMode\":2,"
                        + "\"links\":\"http://127.0.0.1:8443/banner/huangshan\",\"name\":\"黄山\"}]}")) {
            SightsActivity sights = Robolectric.buildActivity(SightsActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "scenicSpot")).setup().get();
            final ListView spots = (ListView) sights.findViewById(R.id.listView);
            PortalServer.await(() -> spots.getAdapter() != null && spots.getAdapter().getCount() == 1);

            spots.performItemClick(null, 0, 0);
            Intent page = shadowOf(sights).getNextStartedActivity();
            assertEquals(BannerDetailActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1:8443/banner/huangshan", page.getStringExtra("url"));
            // The c extra is the empty string, the same value BannerDetailActivityTest passes.
            assertEquals("", page.getStringExtra("c"));
        }
    }
}
