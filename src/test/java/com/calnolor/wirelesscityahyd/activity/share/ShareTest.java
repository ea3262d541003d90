/*
 * Covers two share routes, with the target packages faked into Robolectric's package manager.
 * ShareSelectPopupWindow asks PortalServer for invite text and a link when it starts, then builds
 * the send intent from them. SinaShareActivity starts a send to the Weibo package at once, then
 * reads the Weibo SDK's error code from a later intent to report the result and close. The last
 * test checks that a second Weibo share, opened while the first still waits, does not close on its
 * own.
 */
package com.calnolor.wirelesscityahyd.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sharing a screen: to a WeChat friend with the portal's invite link, and to Weibo with its answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Adds a bare PackageInfo under the given name so that the activities' installed-app checks
     * see it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void aWeChatFriendGetsTheInviteTextAndLinkThePortalGives() throws Exception {
        install("com.tencent.mm");
        try (PortalServer portal = new PortalServer().answer("hebao_getInviteInfo.msp", "{\"retcode\":\"0\",\"retdata\":"
                + "{\"appInfo\":\"热点新闻天天看\",\"appUrl\":\"http://127.0.0.1:8443/share/news\",\"appImage\":\"\"}}")) {
            final ShareSelectPopupWindow popup = Robolectric.buildActivity(ShareSelectPopupWindow.class,
                    new Intent().putExtra("appInfo", "热点新闻")).setup().get();
            // Waits for the request to arrive, sleeps to let the reply be parsed, then polls
            // linkUrl, so the tap happens only once the portal's link is in place.
            PortalServer.await(() -> portal.request("hebao_getInviteInfo.msp") != null);
            Thread.sleep(200);
            PortalServer.await(() -> "http://127.0.0.1:8443/share/news".equals(popup.linkUrl));

            popup.findViewById(R.id.share_wxhy_layout).performClick();
            Intent sent = shadowOf(popup).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getPackage());
            String text = sent.getStringExtra(Intent.EXTRA_TEXT);
            // The text doubles as the assertion message, so a failure shows what was actually
            // sent.
            assertTrue(text, text.contains("热点新闻天天看") && text.contains("http://127.0.0.1:8443/share/news"));
        }
    }

    @Test
    public void weiboGetsTheTextAndItsAnswerIsShown() {
        install("com.sina.weibo");
        ShareContentObj content = new ShareContentObj();
        content.setShareTile("美好安徽");
        content.setSinaShareText("水电气轻松缴 ");
        content.setSinaShareUrl("http://127.0.0.1:8443/share/app");
        content.setSinaShareImagePath("http://127.0.0.1:8443/share/logo.png");
        ActivityController<SinaShareActivity> controller = Robolectric.buildActivity(SinaShareActivity.class,
                new Intent().putExtra("shareObj", content)).setup();
        // The send starts during setup, with no tap needed.
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        // The share text and url are concatenated as given; the trailing space in the text is the
        // only separator.
        assertEquals("水电气轻松缴 http://127.0.0.1:8443/share/app", sent.getStringExtra(Intent.EXTRA_TEXT));

        // newIntent delivers error code 0 as if the Weibo app had answered, which should show the
        // success toast and finish the activity.
        controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aSecondWeiboShareWaitsForItsAnswer() {
        install("com.sina.weibo");
        ShareContentObj content = new ShareContentObj();
        content.setSinaShareText("水电气轻松缴 ");
        content.setSinaShareUrl("http://127.0.0.1:8443/share/app");
        // The first share is left waiting for its answer; the second, opened with the same
        // content, must stay open rather than finish.
        Robolectric.buildActivity(SinaShareActivity.class, new Intent().putExtra("shareObj", content)).setup();
        ActivityController<SinaShareActivity> second = Robolectric.buildActivity(SinaShareActivity.class,
                new Intent().putExtra("shareObj", content)).setup();
        assertFalse(second.get().isFinishing());
    }
}
