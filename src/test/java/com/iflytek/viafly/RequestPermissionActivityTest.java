/*
 * Checks that the mic in the voice web app goes through RequestPermissionActivity. The web
 * activity is opened from the Intent that AppUtils.openActivity gives for "iflytek". A click on
 * the view tagged speech_view_new_layout must start the permission screen. That screen must ask
 * only for RECORD_AUDIO, and a denial that the test passes in directly must finish the screen and
 * show a popup. The second test repeats the tap and the refusal twice and needs a new popup each
 * time.
 */
package com.iflytek.viafly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.iflytek.viafly.webapp.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    /** The voice web app's mic asks for the microphone on the permission screen; a refusal is told. */
    @Test
    public void theMicAsksOnThePermissionScreenAndARefusalIsTold() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "iflytek")).setup().get();
        // findViewWithTag searches the whole decor tree.
        web.getWindow().getDecorView().findViewWithTag("speech_view_new_layout").performClick();
        // Runs tasks posted to the main looper, so a start that is posted rather than made at once
        // is recorded too.
        ShadowLooper.idleMainLooper();
        // The start is read from the application's shadow and is consumed by this call.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), asked.getComponent().getClassName());

        RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class, asked)
                .setup().get();
        // setup() runs the screen's own lifecycle, and the shadow records the permissions it asked
        // for.
        String[] requested = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(requested));
        // Robolectric shows no system dialog, so the test calls the callback itself with request
        // code 101 and a denial.
        screen.onRequestPermissionsResult(101, requested, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // The latest popup that was shown; its content's first child is expected to be the tip
        // text.
        PopupWindow told = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView tip = (TextView) ((ViewGroup) told.getContentView()).getChildAt(0);
        assertEquals("该功能需要 \"麦克风\" 权限，", tip.getText().toString());
        // Finishing the web activity leaves nothing of it running into the next test.
        web.finish();
    }

    /** Each mic tap's request gets its answer: a second refusal is told as the first was. */
    @Test
    public void aSecondMicTapIsAnsweredToo() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "iflytek")).setup().get();
        // Starting from null means that on tap 1 assertNotSame fails only if no popup was shown.
        // On tap 2 it fails if the latest popup is still tap 1's.
        PopupWindow told = null;
        for (int tap = 1; tap <= 2; tap++) {
            web.getWindow().getDecorView().findViewWithTag("speech_view_new_layout").performClick();
            ShadowLooper.idleMainLooper();
            // Each call pops the next recorded start, so tap 2 reads the intent of the second
            // request.
            Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A fresh permission screen is built for each tap from that tap's own intent.
            RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class, asked)
                    .setup().get();
            String[] requested = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            screen.onRequestPermissionsResult(101, requested, new int[]{PackageManager.PERMISSION_DENIED});
            ShadowLooper.idleMainLooper();
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertNotSame("refusal " + tap + " is told", told, latest);
            told = latest;
        }
        web.finish();
    }
}
