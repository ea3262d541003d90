/*
 * Each test calls the public entry launchHome while a local KmusicServer accepts or refuses the
 * login service. It then runs the Robolectric main looper until an activity start or a toast
 * appears, and checks the shared UserSession singleton. waitForStart is also used by ScreensTest
 * to capture the home intent after sign-in.
 */
package com.iflytek.kmusic.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.activity.HomeActivity;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.plugin.KMusicSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** The app's entry into the module: a token is signed in with the module's server, then home opens. */
@RunWith(RobolectricTestRunner.class)
public class KMusicSDKTest {

    @Test
    public void launchHomeSignsInWithTheTokenAndOpensHome() throws Exception {
        // The function answers only a login request that carries exactly this token, with uid 7.
        // Every other request gets null, which the server sends back as a refusal.
        try (KmusicServer server = new KmusicServer(p -> "login".equals(p.get("service")) && "sso-token".equals(p.get("ssoToken"))
                ? Collections.singletonMap("uid", 7) : null)) {
            KMusicSDK.launchHome("sso-token");
            // If nothing starts within the polling limit, waitForStart returns null and the next
            // line fails with a NullPointerException.
            Intent started = waitForStart();

            assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(UserSession.INSTANCE.isLogin());
            assertEquals(7, UserSession.INSTANCE.getUserId());
        }
    }

    @Test
    public void aRefusedTokenOpensNothingAndSaysSo() throws Exception {
        // UserSession is one instance shared by all tests, so logging out first means the final
        // isLogin check reflects only this test.
        UserSession.INSTANCE.logout();
        try (KmusicServer server = new KmusicServer(p -> null)) {
            KMusicSDK.launchHome("bad-token");
            // Each round advances the main looper by 100 ms of virtual time and sleeps 20 ms of
            // real time so the reply can arrive, for up to 500 rounds.
            for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // The toast shows a custom view, so its text is read from the message view inside it.
            TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basic_txt_message);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ksdk_hint_login_err), message.getText().toString());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertFalse(UserSession.INSTANCE.isLogin());
        }
    }

    /**
     * The loop stops at the first captured start or after 500 rounds, returning null in that case;
     * getNextStartedActivity removes the intent it returns, so a later call will not see the same
     * start.
     */
    static Intent waitForStart() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }
}
