/*
 * Starts the banner detail activity against a local PortalServer. The server answers the banner
 * path with an activity that has a title, a date range and one text block. The test checks that
 * the start and end dates are joined into the time line.
 */
package com.calnolor.wirelesscityahyd.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner detail: the activity that the portal describes at the banner's link. */
@RunWith(RobolectricTestRunner.class)
public class BannerDetailActivityTest {

    @Test
    public void anActivityWithNeitherLinkedAppsNorImagesIsShown() throws Exception {
        try (PortalServer portal = new PortalServer().answer("spring", "{\"result\":0,\"title\":\"春节活动\","
                + "\"startTime\":\"2026-01-20\",\"endTime\":\"2026-02-20\",\"content\":[{\"content\":\"到店消费满百减十\"}]}")) {
            // PortalServer makes itself the HTTP proxy, so the request for this url reaches it and
            // is matched because its path ends in spring. The c extra is left empty.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class)
                    .putExtra("url", "http://127.0.0.1:8443/banner/spring").putExtra("c", "");
            BannerDetailActivity detail = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
            final TextView time = (TextView) detail.findViewById(R.id.banner_detail_time);
            // The text is filled only after the answer arrives. await idles the main looper in 10
            // ms steps until the text is non-empty, giving up after 500 tries.
            PortalServer.await(() -> time.getText().length() > 0);
            // startTime and endTime are joined by 至, so the result is 2026-01-20至2026-02-20.
            assertEquals("2026-01-20至2026-02-20", time.getText().toString());
        }
    }
}
