/*
 * Drives TicketBillActivity against a local PayServer that answers bannerList.jsp with a banner
 * list and an app list. The first test marks the user as logged in through the HshConfigData
 * preferences and waits for the app slots to be filled from the reply. It then checks that the
 * train slot opens WebBrowserActivity with its link at once. The bus slot, whose entry carries
 * operateText, must first show a notice and open its link only after confirm. The second test
 * checks that a banner with linkMode 2 opens BannerDetailActivity with its bannerUrl. Each test
 * closes its server through try-with-resources.
 */
package com.calnolor.wirelesscityahyd.activity.ticketBill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Tickets: the server's train, bus and plane apps; one with a notice is opened only after it is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class TicketBillActivityTest {

    @Test
    public void theTicketAppsOpenTheirPagesAfterTheirNotice() throws Exception {
        // Written with commit, which writes synchronously, so the login values are stored before
        // the activity is set up and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // The slots follow the order of appList. The first entry fills name_mode01 and
            // rl_train, the second name_mode02 and rl_bus, and the third name_mode03. Only the bus
            // entry has operateText, which is the case that triggers the notice.
            server.answer("bannerList.jsp", "{\"result\":\"0\",\"contents\":[],\"appList\":["
                    + "{\"name\":\"高铁票\",\"linkMode\":3,\"links\":\"http://127.0.0.1/train\",\"webTitle\":\"火车票\"},"
                    + "{\"name\":\"大巴票\",\"operateText\":\"汽车票由合作方提供\",\"linkMode\":3,\"links\":\"http://127.0.0.1/bus\",\"webTitle\":\"汽车票\"},"
                    + "{\"name\":\"机票\",\"linkMode\":3,\"links\":\"http://127.0.0.1/plane\",\"webTitle\":\"飞机票\"}]}");
            // as AppUtils' ticket entry opens it
            TicketBillActivity activity = Robolectric.buildActivity(TicketBillActivity.class).setup().get();
            TextView bus = (TextView) activity.findViewById(R.id.name_mode02);
            // The reply arrives asynchronously, so the test waits on the second slot's name. Once
            // that name is set, the third slot is read without waiting.
            PayServer.waitFor(() -> "大巴票".contentEquals(bus.getText()));
            assertEquals("机票", ((TextView) activity.findViewById(R.id.name_mode03)).getText().toString());

            activity.findViewById(R.id.rl_train).performClick();
            Intent train = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebBrowserActivity.class.getName(), train.getComponent().getClassName());
            assertEquals("http://127.0.0.1/train", train.getStringExtra("url"));

            activity.findViewById(R.id.rl_bus).performClick();
            // The bus click starts nothing yet. Its operateText must appear in a dialog first.
            assertTrue(shadowOf(activity).getNextStartedActivity() == null);
            android.app.Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(PayServer.texts(notice.getWindow().getDecorView()).contains("汽车票由合作方提供"));
            // Confirming the notice is what starts the browser with the bus link, as the next
            // assertion checks.
            notice.findViewById(R.id.queren).performClick();
            assertEquals("http://127.0.0.1/bus", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        }
    }

    @Test
    public void aBannerLinkWithoutTheChannelOpensItsPage() throws Exception {
        try (PayServer server = new PayServer()) {
            // The banner has an empty imageUrl and linkMode "2". The single train app is included
            // so its name can signal that the reply has been applied before the banner is tapped.
            server.answer("bannerList.jsp", "{\"result\":\"0\",\"contents\":[{\"imageUrl\":\"\",\"bannerUrl\":\"http://127.0.0.1/banner\",\"linkMode\":\"2\"}],"
                    + "\"appList\":[{\"name\":\"高铁票\",\"linkMode\":3,\"links\":\"http://127.0.0.1/train\",\"webTitle\":\"火车票\"}]}");
            TicketBillActivity activity = Robolectric.buildActivity(TicketBillActivity.class).setup().get();
            TextView train = (TextView) activity.findViewById(R.id.name_mode01);
            // Waiting on the train name guarantees the banner data is in place before the click on
            // iv_banner.
            PayServer.waitFor(() -> "高铁票".contentEquals(train.getText()));

            activity.findViewById(R.id.iv_banner).performClick();
            Intent banner = shadowOf(activity).getNextStartedActivity();
            assertEquals(BannerDetailActivity.class.getName(), banner.getComponent().getClassName());
            assertEquals("http://127.0.0.1/banner", banner.getStringExtra("url"));
        }
    }
}
