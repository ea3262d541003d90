/*
 * Covers launching the H5 game screen. The first test marks the user as logged in and lets a
 * PortalServer answer SSOLogin.jsp with a game URL. gotoLinkApp("wdGame") must then send a sign-on
 * request for that id and start H5Activity, which loads the URL in landscape. The second test
 * calls the page's BridgeNative bridge with a link no installed app handles and checks that the
 * game screen stays open.
 */
package com.selririx.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.selririx.sdk.DuowanH5Sdk.SDKParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class H5GameLaunchTest {

    @Test
    public void theGameEntrySignsOnAndOpensTheGamePageInTheGameScreen() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // commit() writes at once, so the flag is stored before gotoLinkApp runs.
        caller.getSharedPreferences("HshConfigData", 0).edit().putString("havelogin", "true").commit();
        try (PortalServer portal = new PortalServer().answer("SSOLogin.jsp",
                "{\"content\":[{\"SSOUrl\":\"http://127.0.0.1:9/game/index.html\",\"SSOLogin\":{\"retcode\":\"0\"}}]}")) {
            AppUtils.getInstance().gotoLinkApp(caller, "wdGame");
            // Waits until a start is recorded, since the sign-on reply arrives off the test
            // thread.
            PortalServer.await(() -> shadowOf(caller).peekNextStartedActivity() != null);
            assertTrue(portal.request("SSOLogin.jsp").contains("ssoId=wdGame"));
        }
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        H5Activity game = Robolectric.buildActivity(H5Activity.class, started).setup().get();
        // The loaded URL is read from the activity's mWebView field.
        assertEquals("http://127.0.0.1:9/game/index.html", shadowOf(game.mWebView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void aLinkThatNoAppOnThePhoneOpensLeavesTheGameRunning() throws Exception {
        Intent start = new Intent().putExtra(SDKParams.PARAM_URL, "http://127.0.0.1:9/game/index.html");
        H5Activity game = Robolectric.buildActivity(H5Activity.class, start).setup().get();
        // Makes Robolectric throw ActivityNotFoundException, as a device would, when no activity
        // resolves an intent.
        shadowOf(game.getApplication()).checkActivities(true);
        Object page = shadowOf(game.mWebView).getJavascriptInterface("BridgeNative");
        Method send = page.getClass().getMethod("send", String.class, String.class, String.class);
        // getMethod finds only public methods, and setAccessible is still needed to invoke one
        // declared in a class that is not public.
        send.setAccessible(true);
        send.invoke(page, "openUrl", "weixin://dl/moments", "");
        // Runs anything the bridge posted to the main thread before the screen's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
    }
}
