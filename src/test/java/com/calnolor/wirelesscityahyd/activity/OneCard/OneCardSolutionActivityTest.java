/*
 * Opens the campus card top-up screen as a logged-in user with a stored school. A PayServer
 * answers the city query and the balance query. Pressing pay shows a toast first for the missing
 * name, then for the missing student number. Once name, number and amount are filled, the balance
 * query returns a student name and the screen starts ComfirmActivity carrying the number.
 */
package com.calnolor.wirelesscityahyd.activity.OneCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The campus card top-up: each empty field is refused; a student found by the school goes to the checkout counter. */
@RunWith(RobolectricTestRunner.class)
public class OneCardSolutionActivityTest {

    @Test
    public void emptyFieldsAreRefusedAndAFoundStudentIsOrdered() throws Exception {
        // The screen reads the login state, the user and the stored school from the HshConfigData
        // preferences. commit writes them before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000")
                .putString("onecardschool", "合肥一中").putString("schoolID", "S1").commit();
        try (PayServer server = new PayServer()) {
            server.answer("oneCardSolution_QueryCity.msp", "{\"retcode\":\"0\",\"retdata\":[\"合肥\"]}");
            server.answer("oneCardSolution_queryBalance.msp",
                    "{\"retcode\":\"0\",\"retdata\":{\"student_name\":\"王五\",\"total_balance\":\"12.00\"}}");
            // as AppUtils' campus card entry opens it
            OneCardSolutionActivity activity = Robolectric.buildActivity(OneCardSolutionActivity.class).setup().get();
            // Waiting for the city query's form makes sure the startup request has reached the
            // server before the fields are tested.
            PayServer.waitFor(() -> server.form("oneCardSolution_QueryCity.msp") != null);
            // With every field empty, the first refusal is for the name.
            activity.findViewById(R.id.presspay).performClick();
            assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
            ((EditText) activity.findViewById(R.id.name)).setText("王五");
            activity.findViewById(R.id.presspay).performClick();
            assertEquals("请输入学号/工号", ShadowToast.getTextOfLatestToast());
            ((EditText) activity.findViewById(R.id.card_number)).setText("2024001");
            ((EditText) activity.findViewById(R.id.money)).setText("100");
            // Name, number and amount are now filled, so the press goes on to the balance query,
            // whose answer names the student.
            activity.findViewById(R.id.presspay).performClick();
            PayServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent order = shadowOf(activity).getNextStartedActivity();
            assertEquals(ComfirmActivity.class.getName(), order.getComponent().getClassName());
            // The city label shows 合肥, the only entry in the city query's retdata.
            assertEquals("合肥", ((TextView) activity.findViewById(R.id.cityname_id)).getText().toString());
            assertEquals("2024001", order.getStringExtra("studentNo"));
        }
    }
}
