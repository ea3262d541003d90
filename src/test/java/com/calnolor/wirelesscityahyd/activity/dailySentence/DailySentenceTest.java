/*
 * Opens the daily-sentence screen through the app's "dailySentence" entry, against a portal that
 * lists two issues. The first test checks that the pager starts on its last item and that the next
 * button moves back one page and then wraps round. The second test serves a red 720×1280 picture
 * for each issue, waits for it to be saved, taps share, and checks the card image passed to
 * ShareDailySentence. The third test serves no pictures and expects an error toast with no share
 * screen.
 */
package com.calnolor.wirelesscityahyd.activity.dailySentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.share.ShareDailySentence;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The daily sentence ("dailySentence"): the issues from the portal, newest first, paged back and round, and shared as a card. */
@RunWith(RobolectricTestRunner.class)
public class DailySentenceTest {
    /**
     * Two issues in list order, with pictures 1.png and 2.png on the local host. A retcode of "0"
     * marks the answer as a success.
     */
    private static final String ISSUES = "{\"retcode\":\"0\",\"dailyList\":["
            + "{\"imageUrl\":\"http://127.0.0.1:8443/d/1.png\",\"qrcodeUrl\":\"http://x\",\"qrcodeWords\":\"1\"},"
            + "{\"imageUrl\":\"http://127.0.0.1:8443/d/2.png\",\"qrcodeUrl\":\"http://x\",\"qrcodeWords\":\"2\"}]}";

    /**
     * The intent comes from AppUtils, so the screen is opened with the same extras as from the
     * home screen.
     */
    private DailySentenceActivity open() {
        return Robolectric.buildActivity(DailySentenceActivity.class,
                AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "dailySentence")).setup().get();
    }

    @Test
    public void theNewestIssueShowsAndTheButtonPagesBackThenRoundToIt() throws Exception {
        try (PortalServer portal = new PortalServer().answer("dailySentence.jsp", ISSUES)) {
            DailySentenceActivity daily = open();
            final LoopViewPager pager = (LoopViewPager) daily.findViewById(R.id.viewpage);
            PortalServer.await(() -> pager.getAdapter() != null);

            assertEquals(2, pager.getAdapter().getCount());
            // With two issues the pager starts at index 1, the second listed issue, which the test
            // treats as the newest.
            assertEquals(1, pager.getCurrentItem());
            ImageView next = (ImageView) daily.findViewById(R.id.next_pic);
            next.performClick();
            // One click on next moves from index 1 back to index 0.
            PortalServer.await(() -> pager.getCurrentItem() == 0);
            assertEquals(0, pager.getCurrentItem());
            next.performClick();
            // A second click wraps from index 0 round to index 1, the last page.
            PortalServer.await(() -> pager.getCurrentItem() == 1);
            assertEquals(1, pager.getCurrentItem());
            assertTrue(portal.request("dailySentence.jsp") != null);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShareButtonDrawsTheIssuesCardAndOpensTheSharePopupWithIt() throws Exception {
        // Shared storage must be reported as mounted for the picture to be saved under
        // hshDownload.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as a phone's shared storage
        // Each issue's picture is a fully red 720×1280 page. The card drawn from it must keep the
        // 1280 height and have red at its top corner.
        Bitmap page = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.PNG, 100, png);
        // the portal shows the share button and lists the issues; their pictures are the red page
        HttpServer server = PortalServer.startProxy(exchange -> {
            String path = exchange.getRequestURI().getPath();
            PortalServer.body(exchange);
            byte[] body = path.endsWith(".png") ? png.toByteArray() : (path.endsWith("dailySentence.jsp") ? ISSUES
                    : "{\"retcode\":\"0\",\"retdata\":\"1\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        try {
            DailySentenceActivity daily = open();
            // The saved file is named after the current issue's picture, 2.png, so its existence
            // shows that the shown issue has been downloaded.
            PortalServer.await(() -> new File(Environment.getExternalStorageDirectory(), "hshDownload/2.png").exists());
            assertEquals(View.VISIBLE, daily.findViewById(R.id.linear_fxyl).getVisibility());
            daily.findViewById(R.id.layout_header_fx).performClick();

            Intent share = shadowOf(daily).getNextStartedActivity();
            assertEquals(ShareDailySentence.class.getName(), share.getComponent().getClassName());
            // The "imgurl" extra holds the path of the card file, which is decoded here so its
            // pixels can be checked.
            Bitmap card = BitmapFactory.decodeFile(share.getStringExtra("imgurl"));
            assertEquals(1280, card.getHeight());
            assertEquals(Color.RED, card.getPixel(10, 10)); // the issue's picture
            assertEquals(Color.BLACK, card.getPixel(208, 1142)); // its QR code's corner
        } finally {
            // The proxy is stopped in finally, so it closes even when an assertion fails.
            PortalServer.stopProxy(server);
        }
    }

    @Test
    public void theShareButtonOpensNoSharePopupWhileThePictureIsNotSaved() throws Exception {
        // Because the pictures aren't served, nothing is saved, and sharing has no card to send.
        try (PortalServer portal = new PortalServer().answer("dailySentence.jsp", ISSUES)) { // the pictures are not served
            DailySentenceActivity daily = open();
            final LoopViewPager pager = (LoopViewPager) daily.findViewById(R.id.viewpage);
            PortalServer.await(() -> pager.getAdapter() != null);
            daily.findViewById(R.id.layout_header_fx).performClick();

            // The tap must start no activity and must show the 分享出错 toast instead.
            assertNull(shadowOf(daily).getNextStartedActivity());
            assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
        }
    }
}
