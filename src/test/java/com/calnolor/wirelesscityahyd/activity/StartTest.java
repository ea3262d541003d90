/*
 * Drives the app's entry screens under Robolectric: the launcher intent resolves to
 * SplashActivity, a deep link through the splash is forwarded to MainActivity with or without its
 * target screen name, and the first-run guide ends in MainActivity. Each test builds its activity
 * from an intent and moves it through the lifecycle with ActivityController. It then reads the
 * next started activity from the shadows. A PortalServer is opened before and closed after every
 * test.
 */
package com.calnolor.wirelesscityahyd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calnolor.wirelesscityahyd.activity.busCard.CardReadActivity;
import com.calnolor.wirelesscityahyd.activity.setting.ModifyPsw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start: the launcher activity and the guide that a first run goes through. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A new server for each test: assigned in startPortal and closed in stopPortal.
     */
    private PortalServer portal;

    /** The settings' server on this machine, answering none of the start's requests. */
    @Before
    public void startPortal() throws Exception {
        portal = new PortalServer();
    }

    /**
     * Runs after each test, even one that failed, so the server opened in startPortal does not
     * outlive it.
     */
    @After
    public void stopPortal() {
        portal.close();
    }

    @Test
    public void launcherWithoutTheAppsSignatureClosesAndHandsOverToNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so this checks the declared entry
        // point rather than a hand-built intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible; the splash is already finishing once
        // that returns.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertTrue(splash.get().isFinishing());
        // Android destroys an activity that finished in onCreate; the hand-over timers go with it.
        splash.pause().stop().destroy();
        // Ten seconds of main-looper time would run any delayed hand-over still queued, so the
        // null below shows that nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLinkFromAnotherAppHandsOnOnlyAScreenThatOtherAppsMayOpen() {
        // Each row pairs the activityname put in the link with the extra MainActivity must
        // receive: CardReadActivity is passed on by name, while ModifyPsw arrives as null.
        String[][] named = {{CardReadActivity.class.getName(), CardReadActivity.class.getName()},
                {ModifyPsw.class.getName(), null}};
        for (String[] screen : named) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("life://open?operateType=6&activityname=" + screen[0]));
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link).setup();
            Intent main = shadowOf(splash.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(screen[1], main.getStringExtra("activityname"));
            // Each splash is torn down before the next row builds another.
            splash.pause().stop().destroy();
        }
    }

    @Test
    public void guideOfAFirstRunEndsOnItsLastPageInTheMainScreen() {
        Intent welcome = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("welcome", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, welcome).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(com.calnolor.wirelesscityahyd.R.id.viewPager);
        // Five pages, so index 4 used below is the last one.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4, false);
        // The page switch is left to settle on the main looper before the last page's view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) guide.findViewById(com.calnolor.wirelesscityahyd.R.id.guide_iteme).getParent()).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The default true is returned only when the key is absent, so false here proves the guide
        // wrote isFirstIn as false.
        assertFalse(guide.getSharedPreferences("is_first_in", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
    }
}
