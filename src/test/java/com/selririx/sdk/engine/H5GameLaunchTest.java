package com.selririx.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.selririx.sdk.DuowanH5App;
import com.selririx.sdk.DuowanH5Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5GameLaunchTest {

    @Test
    public void startGameOpensTheGamePageInTheGameScreen() {
        new DuowanH5App().init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("URL", "http://127.0.0.1:9/game/index.html");
        bundle.putString("ORIENTATION", "horizontal");
        DuowanH5Sdk.getInstance(caller).startGame(bundle);

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        H5Activity game = Robolectric.buildActivity(H5Activity.class, started).setup().get();
        assertEquals("http://127.0.0.1:9/game/index.html", shadowOf(game.mWebView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }
}
