/*
 * Checks MyCustomerServiceActivity against a local HttpServer standing in for the chat service's
 * two endpoints. /tenant replies with the test's tenantAnswer, with BASE replaced by the server's
 * address. /user replies with a fixed account. startService points the CMConstant URLs at this
 * server and stores a logged-in user before each test, and openAndWait builds the screen and polls
 * until its status leaves the "正在" state. The tests check entry into ChatActivity, the failure
 * message for a refused tenant, and that the settings' logout also signs out of EMClient.
 */
package com.calnolor.wirelesscityahyd.activity.myCS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.setting.SettingActivity;
import com.hyphenate.chat.EMClient;
import com.melvera.cmallmedialib.CMConstant;
import com.melvera.cmallmediaui.ui.ChatActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** 我的客服 as the mine tab opens it: the logged-in user is signed in to the chat service (here on this machine); the settings' logout signs the chat out. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomerServiceTest {
    private HttpServer server;
    /**
     * Each test sets this before openAndWait. The handler reads it at request time, so its value
     * is whatever was set before the screen asked.
     */
    private String tenantAnswer;

    @Before
    public void startService() throws Exception {
        // Port 0 makes the system pick a free port, which the next line reads back to form the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/tenant", exchange -> {
            // BASE in the answer becomes this server's address, so provisionUrl leads the screen
            // on to /user on the same server.
            byte[] body = tenantAnswer.replace("BASE", base).getBytes("UTF-8");
            // The exact byte length is sent as Content-Length, which is why the body is encoded
            // before the headers are sent.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/user", exchange -> {
            byte[] body = ("{\"returnCode\":\"0\",\"returnMessage\":\"成功\",\"bean\":{\"agentNo\":\"8001\",\"agentPassword\":\"p\","
                    + "\"appKey\":\"city#chat\",\"enableVideo\":\"1\",\"isArtificial\":\"1\",\"isIntellResp\":\"0\",\"msyncServPort\":\"443\","
                    + "\"msyncServUrl\":\"localhost\",\"password\":\"pw\",\"restServPort\":\"80\",\"restServUrl\":\"localhost\",\"robotArea\":\"ah\","
                    + "\"robotCode\":\"r1\",\"sipPort\":\"5060\",\"sipUrl\":\"localhost\",\"status\":\"ok\",\"switchFlag\":\"11\",\"userName\":\"u138\","
                    + "\"voipCallNo\":\"223,80\",\"xmppServPort\":\"5222\",\"xmppServUrl\":\"localhost\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The screen reads these static URLs, so pointing them here routes its tenant request to
        // this server. /recharge has no handler here.
        CMConstant.TYDH_URL_P = base + "/tenant";
        CMConstant.RECHARGE_URL_P = base + "/recharge";
        Context context = RuntimeEnvironment.getApplication();
        // A logged-in user with a nickname, as the screen expects when the mine tab opens it.
        context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").putString("nickname", "小明").commit();
    }

    @After
    public void stopService() {
        // Stops at once, with no grace period for open exchanges.
        server.stop(0);
    }

    private MyCustomerServiceActivity openAndWait() throws Exception {
        MyCustomerServiceActivity screen = Robolectric.buildActivity(MyCustomerServiceActivity.class).setup().get();
        // Polls for up to 500 rounds of 10 ms, about 5 seconds. It stops early once the screen is
        // finishing or the status text no longer starts with "正在".
        for (int i = 0; i < 500 && !screen.isFinishing()
                && ((TextView) screen.findViewById(R.id.cs_status)).getText().toString().startsWith("正在"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return screen;
    }

    @Test
    public void signedInUserIsTakenIntoTheChat() throws Exception {
        // A successful tenant answer whose provisionUrl leads to /user. The full sign-in path then
        // succeeds.
        tenantAnswer = "{\"returnCode\":\"0\",\"returnMessage\":\"成功\",\"bean\":{\"platformCode\":\"10086\",\"interfaceServiceNumber\":\"10086999\","
                + "\"imAppKey\":\"city#chat\",\"rtcAppKey\":\"rk\",\"rtcAppToken\":\"rt\",\"provisionUrl\":\"BASE/user\"}}";
        MyCustomerServiceActivity screen = openAndWait();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // Once it has started ChatActivity, the screen closes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedSignInIsShownWithTheServiceMessage() throws Exception {
        // A refused tenant has no bean, and the status shows the code and message in the format
        // "客服连接失败（code）：message".
        tenantAnswer = "{\"returnCode\":\"9\",\"returnMessage\":\"租户不存在\"}";
        MyCustomerServiceActivity screen = openAndWait();
        assertEquals("客服连接失败（9）：租户不存在", ((TextView) screen.findViewById(R.id.cs_status)).getText().toString());
    }

    @Test
    public void loggingOutInTheSettingsSignsTheChatOutToo() throws Exception {
        tenantAnswer = "{\"returnCode\":\"0\",\"returnMessage\":\"成功\",\"bean\":{\"platformCode\":\"10086\",\"interfaceServiceNumber\":\"10086999\","
                + "\"imAppKey\":\"city#chat\",\"rtcAppKey\":\"rk\",\"rtcAppToken\":\"rt\",\"provisionUrl\":\"BASE/user\"}}";
        openAndWait();
        // The successful sign-in leaves EMClient logged in, and the logout below must undo this.
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout handler is called directly. The null stands for the clicked view.
        setting.cancellation(null);
        // Runs what the logout posted to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(EMClient.getInstance().isLoggedInBefore());
        // The logout clears the app's own login flag as well as the chat login, and then sends the
        // user to MainActivity.
        assertEquals("false", setting.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).getString("havelogin", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
