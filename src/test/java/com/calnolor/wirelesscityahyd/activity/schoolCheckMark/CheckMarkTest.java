/*
 * Tests the exam-score lookup screen and its result screen under Robolectric, with ServicesPortal
 * standing in for the backend and recording each posted form. Each test starts the portal, and
 * stopPortal shuts it down after every test so the next one starts from a fresh portal. The lookup
 * test walks the number checks from empty, to too short, to twelve digits. The other two check the
 * dialog shown for unpublished scores and the share dialog's agreement box.
 */
package com.calnolor.wirelesscityahyd.activity.schoolCheckMark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 中考查询 (its button takes one tap a second): a short exam number is refused, a whole one sent with the phone number. */
@RunWith(RobolectricTestRunner.class)
public class CheckMarkTest {

    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    @Test
    public void aShortExamNumberIsRefusedAndAWholeOneIsQueried() throws Exception {
        ServicesPortal portal = ServicesPortal.start();
        CheckMarkActivity screen = Robolectric.buildActivity(CheckMarkActivity.class).setup().get();
        screen.findViewById(R.id.btn_checkmark).performClick();
        assertEquals("准考证号不能为空", ShadowToast.getTextOfLatestToast());
        // The button accepts one tap a second, so each later tap waits 1100 ms. Without the pause
        // the click would be ignored and the latest toast would still be the previous one.
        Thread.sleep(1100);
        ((EditText) screen.findViewById(R.id.et_number)).setText("34010212345");
        screen.findViewById(R.id.btn_checkmark).performClick();
        assertEquals("准考证号不能小于12位", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        ((EditText) screen.findViewById(R.id.et_number)).setText("340102123456");
        screen.findViewById(R.id.btn_checkmark).performClick();
        // The full exam number is posted as value and the signed-in phone number as phoneNo, both
        // read from the form the portal recorded for the score path.
        assertEquals("340102123456", portal.form("/clt/Zkcx_getScore.msp").get("value"));
        assertEquals("13800000000", portal.form("/clt/Zkcx_getScore.msp").get("phoneNo"));
    }

    @Test
    public void unpublishedScoresOfferAnAppointmentWhileTheBannerIsMissing() throws Exception {
        // The portal answers success with a message that scores are not yet published. The test
        // expects the screen to respond with a dialog holding the queren button.
        ServicesPortal.start().answer("/clt/Zkcx_getScore.msp", "{\"retcode\":\"0\",\"retmsg\":\"分数未公布\"}");
        CheckMarkActivity screen = Robolectric.buildActivity(CheckMarkActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_number)).setText("340102123456");
        screen.findViewById(R.id.btn_checkmark).performClick();
        // The wait also checks for the queren button, so a dialog without it does not end the
        // wait.
        ServicesPortal.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.queren) != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.queren));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theShareDialogConfirmsOnlyWhileTheAgreementIsTicked() throws Exception {
        ServicesPortal.start();
        ArrayList<MarkBean> marks = new ArrayList<>();
        marks.add(new MarkBean("语文", "110"));
        Intent intent = new Intent().putExtra("markBeens", marks);
        CheckMarkResultActivity screen = Robolectric.buildActivity(CheckMarkResultActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_checkmark_xuanyao).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox agree = (CheckBox) dialog.findViewById(R.id.agree);
        // The box starts ticked. Each click toggles both the box and the dialog's confirm button,
        // and a second click restores the enabled state.
        assertTrue(agree.isChecked());
        assertTrue(dialog.findViewById(R.id.btn_checkmark_xuanyao).isEnabled());
        agree.performClick();
        assertFalse(dialog.findViewById(R.id.btn_checkmark_xuanyao).isEnabled());
        agree.performClick();
        assertTrue(dialog.findViewById(R.id.btn_checkmark_xuanyao).isEnabled());
    }
}
