/*
 * Drives the login screens through a local PortalServer in three tests. The first checks that the
 * login button stays disabled with a ten-digit number and enables with eleven digits, and that the
 * posted form carries the number and the encrypted password but never the plain one. The second
 * answers retcode 105 and expects the SMS login screen to show the server's message. The third
 * walks the forgotten-password screen from a refused number to a posted form.
 */
package com.calnolor.wirelesscityahyd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login with a number and password: what the fields allow and what the login sends. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginNeedsAnElevenDigitNumberAndAPasswordAndSendsThemEncrypted() throws Exception {
        // A retcode of 1 makes the login fail. That is enough here, since the test only inspects
        // what was sent.
        try (PortalServer portal = new PortalServer().answer("/clt/loginNew.msp", "{\"retcode\":\"1\",\"retmsg\":\"密码错误\"}")) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            EditText number = (EditText) login.findViewById(R.id.login_number);
            EditText password = (EditText) login.findViewById(R.id.login_psw);
            Button press = (Button) login.findViewById(R.id.login_press);
            number.setText("1380000000");
            password.setText("secret");
            // Ten digits with a password still leave the button disabled.
            assertFalse(press.isEnabled());
            number.setText("13800000000");
            assertTrue(press.isEnabled());

            press.performClick();
            // request returns the first recorded request whose path, the part before ?, ends with
            // the name. Each record is the path, then ?, then the URL-decoded body.
            PortalServer.await(() -> portal.request("/clt/loginNew.msp") != null);
            String sent = portal.request("/clt/loginNew.msp");
            assertNotNull(sent);
            // The expected cipher text comes from the activity's own encryptPassword, so the test
            // does not depend on the algorithm. The same value must appear under both
            // user.password and user.encryptPwd.
            String encrypted = login.encryptPassword("secret");
            assertTrue(sent.contains("user.username=13800000000"));
            assertTrue(sent.contains("user.password=" + encrypted));
            assertTrue(sent.contains("user.encryptPwd=" + encrypted));
            // The plain password must not appear anywhere in the decoded form.
            assertFalse(sent.contains("secret"));
        }
    }

    @Test
    public void aNumberNewToThisDeviceGoesOnToTheSmsLogin() throws Exception {
        // Retcode 105 with a message is the answer on which the login hands over to
        // FirstLoginActivity.
        try (PortalServer portal = new PortalServer().answer("/clt/loginNew.msp", "{\"retcode\":\"105\",\"retmsg\":\"请用短信验证码登录\"}")) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.login_number)).setText("13800000000");
            ((EditText) login.findViewById(R.id.login_psw)).setText("secret");
            login.findViewById(R.id.login_press).performClick();
            // peek leaves the started intent in place, so the following getNextStartedActivity can
            // still take it.
            PortalServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
            // The SMS screen is built from the intent the login started, and its tip must equal
            // the retmsg the server sent to the login.
            FirstLoginActivity sms = Robolectric.buildActivity(FirstLoginActivity.class, next).setup().get();
            assertEquals("请用短信验证码登录", ((TextView) sms.findViewById(R.id.login_tip)).getText().toString());
        }
    }

    @Test
    public void theForgottenPasswordScreenChecksTheNumberAndSendsTheNewPassword() throws Exception {
        // No answers are registered, so every request gets a 404 with an empty body. The test only
        // checks what the form sent.
        try (PortalServer portal = new PortalServer()) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.login_forget).performClick();
            LoginforgetPSW forget = Robolectric.buildActivity(LoginforgetPSW.class, shadowOf(login).getNextStartedActivity()).setup().get();
            ((EditText) forget.findViewById(R.id.login_forget_number)).setText("1380000000");
            forget.findViewById(R.id.login_forget_press).performClick();
            // A ten-digit number is refused with a toast before anything is sent.
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            ((EditText) forget.findViewById(R.id.login_forget_number)).setText("13800000000");
            ((EditText) forget.findViewById(R.id.login_forget_yanzh_edit)).setText("1234");
            ((EditText) forget.findViewById(R.id.login_forget_newpsw)).setText("654321");
            ((EditText) forget.findViewById(R.id.login_forge_repeatpsw)).setText("654321");
            forget.findViewById(R.id.login_forget_press).performClick();
            PortalServer.await(() -> portal.request("/clt/forgetPwd.msp") != null);
            String sent = portal.request("/clt/forgetPwd.msp");
            assertTrue(sent.contains("user.username=13800000000") && sent.contains("validateCode=1234"));
            // Neither the new password nor its repeat appears as plain text in the decoded form.
            assertFalse(sent.contains("654321"));
        }
    }
}
