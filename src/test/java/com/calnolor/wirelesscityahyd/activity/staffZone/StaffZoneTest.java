/*
 * Walks the survey flow through three screens built with Robolectric: the survey list, the intro
 * screen it starts, and the answering screen that returns to the list once its commit is
 * confirmed. Each screen is built fresh rather than from the captured intent. Each step therefore
 * checks only which activity the previous screen asked to start, not what that intent carried.
 */
package com.calnolor.wirelesscityahyd.activity.staffZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 员工专区: a survey of the list is started, answered and committed back to the list. */
@RunWith(RobolectricTestRunner.class)
public class StaffZoneTest {

    @Test
    public void aSurveyIsStartedAndCommitted() {
        StaffZoneActivity zone = Robolectric.buildActivity(StaffZoneActivity.class).setup().get();
        ListView surveys = (ListView) zone.findViewById(R.id.lv_subject);
        // Eight rows are expected straight after setup, with no waiting and no server stub in this
        // test.
        assertEquals(8, surveys.getAdapter().getCount());
        surveys.performItemClick(null, 0, 0);
        assertEquals(InitStaffZoneAskActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
        InitStaffZoneAskActivity ask = Robolectric.buildActivity(InitStaffZoneAskActivity.class).setup().get();
        // The start handler is called directly with a null view argument, not through a click on
        // the layout.
        ask.startAsk(null);
        assertEquals(StartStaffZoneActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        StartStaffZoneActivity answer = Robolectric.buildActivity(StartStaffZoneActivity.class).setup().get();
        // Committing does not navigate by itself. It shows a dialog first, so the final check
        // depends on the confirm click below.
        answer.commitAsk(null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only the dialog's confirm button leads back to the list. Without this click,
        // getNextStartedActivity would have nothing to report.
        dialog.findViewById(R.id.queren).performClick();
        assertEquals(StaffZoneActivity.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
    }
}
