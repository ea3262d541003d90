/*
 * Drives the local news screen and the channel editor under Robolectric against a PortalServer
 * that answers named .msp requests, then checks both the views and what ChannelStore holds. The
 * first test opens NewsMainActivity through the intent AppUtils builds for "localNews". It waits
 * for the portal's shown channels to fill the tab strip, then reads back the stored show and hide
 * lists. The second test seeds the store itself, taps one channel in each grid of ChannelActivity,
 * and leaves with back. It then checks the stored order, the result code and the request sent.
 * Both tests query ChannelStore under the same key, "123456".
 */
package com.calnolor.wirelesscityahyd.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.bean.ChannelBean;
import com.calnolor.wirelesscityahyd.database.dao.ChannelStore;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local news ("localNews"): the channel strip from the portal, and the channel editor. */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelsTest {

    @Test
    public void theChannelsThePortalSendsBecomeTabsAndAreKept() throws Exception {
        // The reply lists two channels under customizeCat and one under other; the test expects
        // the first pair to become tabs and the other one to be stored as hidden.
        try (PortalServer portal = new PortalServer().answer("news_getCustomizeCategory.msp",
                "{\"retcode\":0,\"retdata\":{\"customizeCat\":[{\"ch_name\":\"头条\",\"en_name\":\"top\"},{\"ch_name\":\"本地\",\"en_name\":\"local\"}],"
                        + "\"other\":[{\"ch_name\":\"体育\",\"en_name\":\"sports\"}]}}")) {
            final NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "localNews")).setup().get();
            final LinearLayout strip = (LinearLayout) news.findViewById(R.id.mRadioGroup_content);
            // The load finishes off the test thread, so the strip is polled until it holds exactly
            // the two customizeCat entries before anything is read.
            PortalServer.await(() -> strip.getChildCount() == 2);

            // Child 1 is the second tab, so its label shows that the strip keeps the portal's
            // order.
            assertEquals("本地", ((TextView) strip.getChildAt(1).findViewById(R.id.news_channel)).getText().toString());
            // A fresh ChannelStore reads the lists back, which shows the reply was persisted and
            // not only displayed.
            ChannelStore store = new ChannelStore(news);
            assertEquals(2, store.queryChannels("123456", "show").size());
            assertEquals("sports", store.queryChannels("123456", "hide").get(0).getEnName());
        }
    }

    @Test
    public void theEditorMovesATappedChannelAndSendsTheNewChoice() throws Exception {
        ChannelStore store = new ChannelStore(RuntimeEnvironment.getApplication());
        // Seed: top at position 0 and local at 1 are shown, and sports is hidden; the editor is
        // expected to start from these rows.
        store.insertChannels(Arrays.asList(new ChannelBean("头条", "top", "show", "123456", 0),
                new ChannelBean("本地", "local", "show", "123456", 1), new ChannelBean("体育", "sports", "hide", "123456", 0)));
        try (PortalServer portal = new PortalServer().answer("news_updateCustomizeCategory.msp", "{\"retcode\":0}")) {
            ChannelActivity editor = Robolectric.buildActivity(ChannelActivity.class).setup().get();
            GridView shown = (GridView) editor.findViewById(R.id.gv_user_channel);
            GridView other = (GridView) editor.findViewById(R.id.gv_other_channel);
            // Tapping sports in the other grid should add it after the shown channels, giving top,
            // local, sports; tapping position 0 of the shown grid then moves top out, leaving
            // local, sports.
            other.performItemClick(null, 0, 0);
            shown.performItemClick(null, 0, 0);
            // The new choice is only saved and sent when the editor is left, so back is pressed
            // before any check.
            editor.onBackPressed();
            // The update request goes out asynchronously, so the test waits for the portal to
            // record it before reading the store.
            PortalServer.await(() -> portal.request("news_updateCustomizeCategory.msp") != null);

            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            List<ChannelBean> now = store.queryChannels("123456", "show");
            assertEquals("local", now.get(0).getEnName());
            assertEquals("sports", now.get(1).getEnName());
            assertEquals("top", store.queryChannels("123456", "hide").get(0).getEnName());
            // The shown channels are sent as a comma-joined list of their en_name values.
            assertTrue(portal.request("news_updateCustomizeCategory.msp").contains("customizeCat=local,sports"));
        }
    }
}
