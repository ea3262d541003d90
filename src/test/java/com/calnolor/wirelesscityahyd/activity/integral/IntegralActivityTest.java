/*
 * Checks the points exchange screen of IntegralActivity against a PayServer that answers the
 * points and rate queries. With a logged-in user stored in HshConfigData, the screen shows the
 * current points and the largest amount they allow. The amount field then clamps typed input to
 * that largest amount.
 */
package com.calnolor.wirelesscityahyd.activity.integral;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points exchange: the points and the rate give the most that can be exchanged, and no more is taken. */
@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {

    @Test
    public void noMoreThanThePointsAllowIsExchanged() throws Exception {
        // The screen reads the login flag and username from these preferences, so they are
        // committed before it is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        try (PayServer server = new PayServer()) {
            // 1000 points at an equal_score of 100 per unit gives 1000 / 100 = 10, which is the
            // 10元 asserted below.
            server.answer("score_queryUserJF.msp", "{\"retcode\":\"0\",\"retdata\":{\"cur_score\":\"1000\"}}")
                    .answer("score_queryJFByCoupon.msp", "{\"retcode\":\"0\",\"retdata\":{\"equal_score\":\"100\"}}");
            // as the business tab's points entry opens it
            IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
            TextView most = (TextView) activity.findViewById(R.id.inte_howmuch);
            // The texts are filled after the replies arrive, so the test polls before asserting.
            PayServer.waitFor(() -> most.getText().toString().contains("10元"));
            assertEquals("当前最多可兑换10元和包券", most.getText().toString());
            assertEquals("1000", ((TextView) activity.findViewById(R.id.inte_jf)).getText().toString());
            EditText amount = (EditText) activity.findViewById(R.id.inte_toayuan);
            // 50 exceeds the most allowed (10), so the field is rewritten to 10 as soon as the
            // text changes.
            amount.setText("50");
            assertEquals("10", amount.getText().toString());
        }
    }
}
