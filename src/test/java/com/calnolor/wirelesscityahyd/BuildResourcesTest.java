/*
 * Checks under Robolectric that the app's built resources reach the test code. It inflates the
 * splash layout by its generated R id and finds three of its views by id, each with the expected
 * widget type.
 */
package com.calnolor.wirelesscityahyd;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource apk reaches the running code: a layout inflated by its generated R id. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {
    @Test
    public void splashLayoutInflatesWithItsViews() {
        // Passing null as the parent inflates the layout unattached, so the returned view is the
        // layout's own root.
        View splash = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_splash, null);
        assertTrue(splash.findViewById(R.id.loadingad) instanceof ImageView);
        assertTrue(splash.findViewById(R.id.tiaoguo) instanceof TextView);
        assertTrue(splash.findViewById(R.id.loading_text) instanceof TextView);
    }
}
