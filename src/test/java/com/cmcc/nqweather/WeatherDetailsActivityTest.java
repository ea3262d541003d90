/*
 * Opens the weather details screen with a region, device id and phone, with a local portal
 * standing in for the weather service. It checks the page URL the screen loads and the region it
 * sent.
 */
package com.cmcc.nqweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calnolor.wirelesscityahyd.activity.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailsActivityTest {

    @Test
    public void showsTheWeatherPageOfTheCityThatTheServiceNames() throws Exception {
        // the weather service of the settings (weather_service_url), reached through this machine's portal
        try (PortalServer server = new PortalServer().answer("/service", "\"101220101\"")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherDetailsActivity.class)
                    .putExtra("region", "合肥").putExtra("deviceid", "d1").putExtra("phone", "13800000000");
            WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class, intent).setup().get();
            WebView web = activity.mWebView;
            // Polls up to 100 times, 50 ms apart, about five seconds, idling the main looper until
            // the web view has loaded a URL.
            for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // city is the service's answer without its quotes; deviceId and phone come from the
            // extras deviceid and phone.
            assertEquals("http://127.0.0.1:8084/pages/weather.jsp?type=API&city=101220101&platform=android&deviceId=d1&phone=13800000000",
                    shadowOf(web).getLastLoadedUrl());
            // The region extra is sent in the request body as JSON under regionName.
            assertTrue(server.request("/service").contains("\"regionName\":\"合肥\""));
        }
    }
}
