package com.cmcc.hysso.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cmcc.hysso.service.SsoService;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthnHelperTest {

    private static JSONObject await(AtomicReference<JSONObject> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void aTokenRequestGetsTheServicesAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system binds the manifest's sign-on service
        ComponentName name = new ComponentName(app.getPackageName(), AuthnHelper.NAME_HYSSOSERVICE);
        Intent bind = new Intent().setComponent(name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name,
                Robolectric.buildService(SsoService.class).create().get().onBind(bind));

        final AtomicReference<JSONObject> result = new AtomicReference<JSONObject>();
        // the first answer counts (Robolectric reports a disconnection on unbind, Android does not)
        new AuthnHelper(app).getAccessToken("YOUR_APP_ID", "YOUR_APP_KEY", "", "default", r -> result.compareAndSet(null, r));
        JSONObject answer = await(result);
        assertEquals(SsoService.RESULT_NO_TOKEN, answer.getInt("resultCode"));
        assertFalse(answer.has("token"));
    }

    @Test
    public void aRequestWithoutAppKeyIsRefused() throws Exception {
        final AtomicReference<JSONObject> result = new AtomicReference<JSONObject>();
        new AuthnHelper(RuntimeEnvironment.getApplication()).getAccessToken("YOUR_APP_ID", " ", "", "default", result::set);
        assertEquals(102203, await(result).getInt("resultCode"));
    }
}
