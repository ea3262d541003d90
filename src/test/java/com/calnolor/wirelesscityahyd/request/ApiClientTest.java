/*
 * Drives the coupon web screen against a local portal that answers the coupon's sign-on info
 * request but leaves the sign-on request itself unanswered. The test checks that the phone number
 * from the first answer is sent in the second request, that the loading bar goes away and that the
 * 404 is shown as a toast.
 */
package com.calnolor.wirelesscityahyd.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.webBrowser.EcouponWebBrowserActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The request client as the coupon area uses it: its sign-on request failing reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void aFailedCouponSignOnReachesTheCouponScreen() throws Exception {
        // Committed before the screen is built, so the havelogin flag is already stored when the
        // activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").commit();
        try (PortalServer portal = new PortalServer()) {
            // the coupon's sign-on values come; the sign-on itself is not answered (404)
            portal.answer("elec_getCouponSSOInfo.msp", "{\"retcode\":\"0\",\"retdata\":{\"MBL_NO\":\"13800000000\"}}");
            EcouponWebBrowserActivity coupons = Robolectric.buildActivity(EcouponWebBrowserActivity.class,
                    new Intent().putExtra("elecCouponID", "c-1")).setup().get();
            View bar = coupons.findViewById(R.id.pb_loading);
            // Polls until the loading bar is gone, which is how the test sees that the failed
            // sign-on was handled.
            PortalServer.await(() -> bar.getVisibility() == View.GONE);
            assertTrue(portal.request("elec_couponSSOLogin.msp").contains("MBL_NO=13800000000"));
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals("request failed, response code: 404", ShadowToast.getTextOfLatestToast());
        } finally {
            // Drops pooled connections to the now closed portal, so a later test does not reuse
            // them.
            OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
        }
    }
}
