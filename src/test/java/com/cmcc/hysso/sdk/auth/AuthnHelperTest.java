/*
 * Tests the one-key sign-on path. With the sign-on service bound by hand through Robolectric,
 * pressing the one-key button on LoginActivity must end in a toast naming the no-token result.
 * AuthnHelper must refuse a token request whose app key is blank. Both results arrive
 * asynchronously, so each test polls while idling the main looper.
 */
package com.cmcc.hysso.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.cmcc.hysso.service.SsoService;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthnHelperTest {

    /**
     * Polls up to 100 times, 20 ms apart, about two seconds in all, running queued main-thread
     * work each time; it returns null if nothing was set by then.
     */
    private static JSONObject await(AtomicReference<JSONObject> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /** One-key login asks the sign-on service for a token; with none, the login screen says so. */
    @Test
    public void oneKeyLoginWithoutATokenAsksForAnotherWay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system binds the manifest's sign-on service
        ComponentName name = new ComponentName(app.getPackageName(), AuthnHelper.NAME_HYSSOSERVICE);
        Intent bind = new Intent().setComponent(name);
        // Robolectric does not bind services by itself, so the binder from a created SsoService is
        // registered as the answer to a bind to the manifest's component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name,
                Robolectric.buildService(SsoService.class).create().get().onBind(bind));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android
        MyApplication.getInstance().setTokenLoaded(true); // the start's own token request has ended

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginONE_press).performClick();
        String expected = "请尝试其他方式登录（" + SsoService.RESULT_NO_TOKEN + "）";
        // The same polling as await, about two seconds, but on the latest toast text.
        for (int i = 0; i < 100 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        MyApplication.getInstance().setTokenLoaded(false);
    }

    @Test
    public void aRequestWithoutAppKeyIsRefused() throws Exception {
        final AtomicReference<JSONObject> result = new AtomicReference<JSONObject>();
        new AuthnHelper(RuntimeEnvironment.getApplication()).getAccessToken("YOUR_APP_ID", " ", "", "default", result::set);
        // If no result came, await returns null and getInt throws, failing the test.
        assertEquals(102203, await(result).getInt("resultCode"));
    }
}
