package com.calnolor.wirelesscityahyd.activity.dailySentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily sentence ("dailySentence"): the issues from the portal, newest first, paged back and round. */
@RunWith(RobolectricTestRunner.class)
public class DailySentenceTest {

    @Test
    public void theNewestIssueShowsAndTheButtonPagesBackThenRoundToIt() throws Exception {
        try (PortalServer portal = new PortalServer().answer("dailySentence.jsp", "{\"retcode\":\"0\",\"dailyList\":["
                + "{\"imageUrl\":\"http://127.0.0.1:8443/d/1.png\",\"qrcodeUrl\":\"http://x\",\"qrcodeWords\":\"1\"},"
                + "{\"imageUrl\":\"http://127.0.0.1:8443/d/2.png\",\"qrcodeUrl\":\"http://x\",\"qrcodeWords\":\"2\"}]}")) {
            DailySentenceActivity daily = Robolectric.buildActivity(DailySentenceActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "dailySentence")).setup().get();
            final LoopViewPager pager = (LoopViewPager) daily.findViewById(R.id.viewpage);
            PortalServer.await(() -> pager.getAdapter() != null);

            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            ImageView next = (ImageView) daily.findViewById(R.id.next_pic);
            next.performClick();
            PortalServer.await(() -> pager.getCurrentItem() == 0);
            assertEquals(0, pager.getCurrentItem());
            next.performClick();
            PortalServer.await(() -> pager.getCurrentItem() == 1);
            assertEquals(1, pager.getCurrentItem());
            assertTrue(portal.request("dailySentence.jsp") != null);
        }
    }
}
