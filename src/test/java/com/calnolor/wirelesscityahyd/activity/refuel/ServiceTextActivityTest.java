/*
 * Opens ServiceTextActivity with no extras and checks that its header names the service terms and
 * that its back control finishes it.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fuel card's service terms, as the top-up screen's terms link opens them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTextActivityTest {

    @Test
    public void showsTheTermsAndGoesBack() {
        ServiceTextActivity activity = Robolectric.buildActivity(ServiceTextActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.layout_header_text);
        assertTrue(title.getText().toString().contains("服务条款"));
        // isFinishing turns true once finish has been called, which is what the back control is
        // expected to do.
        activity.findViewById(R.id.back_login).performClick();
        assertTrue(activity.isFinishing());
    }
}
