package com.calnolor.wirelesscityahyd.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login with a number and password: what the fields allow and what the login sends. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginNeedsAnElevenDigitNumberAndAPasswordAndSendsThemEncrypted() throws Exception {
        try (PortalServer portal = new PortalServer().answer("/clt/loginNew.msp", "{\"retcode\":\"1\",\"retmsg\":\"密码错误\"}")) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            EditText number = (EditText) login.findViewById(R.id.login_number);
            EditText password = (EditText) login.findViewById(R.id.login_psw);
            Button press = (Button) login.findViewById(R.id.login_press);
            number.setText("1380000000");
            password.setText("secret");
            assertFalse(press.isEnabled());
            number.setText("13800000000");
            assertTrue(press.isEnabled());

            press.performClick();
            PortalServer.await(() -> portal.request("/clt/loginNew.msp") != null);
            String sent = portal.request("/clt/loginNew.msp");
            assertNotNull(sent);
            String encrypted = login.encryptPassword("secret");
            assertTrue(sent.contains("user.username=13800000000"));
            assertTrue(sent.contains("user.password=" + encrypted));
            assertTrue(sent.contains("user.encryptPwd=" + encrypted));
            assertFalse(sent.contains("secret"));
        }
    }
}
