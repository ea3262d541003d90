/*
 * Robolectric tests for settings and environment helpers: the day-old rule for refreshing the
 * cached home URL, the network type that AppConfig reports from the active connection, the date
 * format that URLParams writes into a GET query, and the two conditions TranslateResultParser
 * checks before taking a translation. The IflySetting singleton must be created with the
 * application before getInstance is used.
 */
package com.iflytek.viafly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.viafly.webapp.translate.TranslateData;
import com.iflytek.viafly.webapp.translate.TranslateResultParser;
import com.iflytek.viafly.webapp.urlrequest.UrlRequestHelper;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.business.URLParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndEnvironmentTest {

    /** The home URL is asked for again when none is cached or the cached one is a day old. */
    @Test
    public void homeUrlIsRequestedWhenMissingOrADayOld() {
        IflySetting.createInstance(RuntimeEnvironment.getApplication());
        IflySetting settings = IflySetting.getInstance();
        // A fresh application has no stored URL, so a request is needed.
        assertTrue(UrlRequestHelper.needHomeRequest());
        settings.setSetting("com.iflytek.cmcc.IFLY_HOME_URL", "http://home.example/");
        settings.setSetting("com.iflytek.cmcc.IFLY_HOME_URL_REQUEST_TIME", System.currentTimeMillis());
        assertFalse(UrlRequestHelper.needHomeRequest());
        // Twenty-five hours back is 90,000,000 ms, past a day's 86,400,000 ms, so the URL counts
        // as stale even though it is still set.
        settings.setSetting("com.iflytek.cmcc.IFLY_HOME_URL_REQUEST_TIME", System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertTrue(UrlRequestHelper.needHomeRequest());
    }

    /** The network that requests report follows the connection: wifi, an APN's name, or none. */
    @Test
    public void apnTypeFollowsTheConnection() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        AppConfig config = new AppConfig(app);
        // An available, connected wifi network with subtype 0 is made the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", config.getApnType());
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the type falls back to the string none.
        assertEquals("none", config.getApnType());
    }

    /** A date parameter carries the date that it is given. */
    @Test
    public void dateParamCarriesTheGivenDate() {
        URLParams params = new URLParams();
        // Calendar months count from zero, so 0 is January: 2020-01-02 03:04:05 local time is
        // written as yyyyMMddHHmmss, which gives 20200102030405.
        params.addDateParam("d", new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime());
        assertEquals("http://x/?d=20200102030405", params.getURLGetParams("http://x/"));
    }

    /** A translation is taken only from a reply with code 000000 and the translation focus. */
    @Test
    public void translationIsReadOnlyFromAGoodReply() {
        TranslateResultParser parser = new TranslateResultParser();
        String body = "<result><object><original>早上好</original><translated>Good morning</translated></object></result>";
        TranslateData data = parser.filterResult("<r><error_code>000000</error_code><focus>translation</focus>" + body + "</r>");
        assertEquals("早上好", data.getOriginal());
        assertEquals("Good morning", data.getTranslated());
        // A non-zero code with no focus yields null.
        assertNull(parser.filterResult("<r><error_code>100001</error_code>" + body + "</r>"));
        // A focus other than translation, with no error code, also yields null.
        assertNull(parser.filterResult("<r><focus>weather</focus>" + body + "</r>"));
    }
}
