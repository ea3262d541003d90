package com.calnolor.wirelesscityahyd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Login with a number and password: what the fields allow and what the login sends. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginNeedsAnElevenDigitNumberAndAPasswordAndSendsThemToTheServer() throws Exception {
        // The settings' server (res/raw/config: 127.0.0.1:8443) answers the login.
        final BlockingQueue<Map<String, String>> received = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
        server.createContext("/portal-clt/clt/loginNew.msp", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            received.offer(form);
            byte[] answer = "{\"retcode\":\"1\",\"retmsg\":\"密码错误\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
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
            Map<String, String> form = null;
            for (int i = 0; i < 100 && form == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                form = received.poll(100, TimeUnit.MILLISECONDS);
            }
            assertEquals("13800000000", form.get("user.username"));
            assertEquals(login.encryptPassword("secret"), form.get("user.password"));
            assertEquals(form.get("user.password"), form.get("user.encryptPwd"));
            assertFalse("secret".equals(form.get("user.password")));
        } finally {
            server.stop(0);
        }
    }
}
