/*
 * Checks MiGuActivity, opened through the intent AppUtils builds for "miguVideo". PortalServer
 * answers the SSOLogin.jsp sign-on. On success, the screen loads the returned SSOUrl in its
 * WebView and shows its title, and the test checks the request fields that were sent. A second
 * test uses a raw proxy that answers with a 500 only after the screen is destroyed. It then runs
 * the main looper for a while, so that a late failure reaching a closed screen would surface
 * inside the test.
 */
package com.calnolor.wirelesscityahyd.activity.migu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MiGu video ("miguVideo"): the user is signed on to MiGu and its page opens. */
@RunWith(RobolectricTestRunner.class)
public class MiGuTest {

    @Test
    public void theSignedOnPageOpens() throws Exception {
        // The sign-on request takes the userName from these preferences, so they are committed
        // before the screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
        // try-with-resources stops the server even when an assertion fails.
        try (PortalServer portal = new PortalServer().answer("SSOLogin.jsp",
                "{\"result\":\"0\",\"content\":[{\"SSOUrl\":\"http://127.0.0.1:8443/migu/home?token=t1\"}]}")) {
            MiGuActivity migu = Robolectric.buildActivity(MiGuActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "miguVideo")).setup().get();
            final WebView page = (WebView) migu.findViewById(R.id.webview);
            // The URL is loaded after the sign-on reply arrives, so the test waits until the
            // WebView has recorded it as the last loaded URL.
            PortalServer.await(() -> "http://127.0.0.1:8443/migu/home?token=t1".equals(shadowOf(page).getLastLoadedUrl()));

            assertEquals("http://127.0.0.1:8443/migu/home?token=t1", shadowOf(page).getLastLoadedUrl());
            assertEquals("咪咕视频", ((TextView) migu.findViewById(R.id.layout_header_text)).getText().toString());
            String request = portal.request("SSOLogin.jsp");
            // portal.request returns the raw request to SSOLogin.jsp. Both the ssoId and userName
            // fields must appear in it.
            assertTrue(request.contains("ssoId=miguVideo") && request.contains("userName=13800000000"));
        }
    }

    @Test
    public void aSignOnThatFailsAfterTheScreenClosedIsIgnored() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("havelogin", "true").commit();
        // closed is released once the screen is destroyed. failed is released once the 500 has
        // been sent. Together they force the order: close first, then fail.
        CountDownLatch closed = new CountDownLatch(1);
        CountDownLatch failed = new CountDownLatch(1);
        // the sign-on answers only after the screen has closed, and fails
        HttpServer server = PortalServer.startProxy(exchange -> {
            PortalServer.body(exchange);
            try {
                closed.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            failed.countDown();
        });
        try {
            // setup() followed by destroy() leaves the sign-on request in flight with the screen
            // already gone.
            Robolectric.buildActivity(MiGuActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "miguVideo")).setup().destroy();
            closed.countDown();
            // Fails the test if the 500 was not sent within 5 seconds.
            assertTrue(failed.await(5, TimeUnit.SECONDS));
            // 20 rounds of 25 ms, about half a second, in which the main looper runs any callback
            // the failed request posted. The test passes only if none of them throws.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stops the proxy even when an assertion above fails.
            PortalServer.stopProxy(server);
        }
    }
}
