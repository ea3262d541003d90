package com.melvera.cmallmediaui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melvera.cmallmedialib.CMConstant;
import com.melvera.cmallmedialib.beans.InterfaceServiceUserInfo;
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
import java.util.concurrent.Callable;

/** The chat as a host opens it: CMAllMediaHelper.initSDK against the service (here on this machine), then ChatActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private HttpServer server;

    @Before
    public void startService() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        answer("/tenant", "{\"returnCode\":\"0\",\"returnMessage\":\"成功\",\"bean\":{\"platformCode\":\"10086\","
                + "\"interfaceServiceNumber\":\"10086999\",\"imAppKey\":\"city#chat\",\"rtcAppKey\":\"rk\",\"rtcAppToken\":\"rt\","
                + "\"provisionUrl\":\"" + base + "/user\"}}");
        answer("/user", "{\"returnCode\":\"0\",\"returnMessage\":\"成功\",\"bean\":{\"agentNo\":\"8001\",\"agentPassword\":\"p\","
                + "\"appKey\":\"city#chat\",\"enableVideo\":\"1\",\"isArtificial\":\"1\",\"isIntellResp\":\"0\",\"msyncServPort\":\"443\","
                + "\"msyncServUrl\":\"localhost\",\"password\":\"pw\",\"restServPort\":\"80\",\"restServUrl\":\"localhost\",\"robotArea\":\"ah\","
                + "\"robotCode\":\"r1\",\"sipPort\":\"5060\",\"sipUrl\":\"localhost\",\"status\":\"ok\",\"switchFlag\":\"11\",\"userName\":\"u138\","
                + "\"voipCallNo\":\"223,80\",\"xmppServPort\":\"5222\",\"xmppServUrl\":\"localhost\"}}");
        answer("/recharge", "{\"returnCode\":\"0\",\"returnMessage\":\"成功\",\"bean\":{\"url\":\"" + base + "/pay\"}}");
        server.start();
        CMConstant.TYDH_URL_P = base + "/tenant";
        CMConstant.RECHARGE_URL_P = base + "/recharge";
    }

    private void answer(String path, final String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void chatOpenedThroughTheHelperSendsAndShowsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InterfaceServiceUserInfo user = new InterfaceServiceUserInfo();
        user.setAppKey("city#chat");
        user.setCompanyId("c1");
        user.setUserName("13800000000");
        user.setPhoneNum("13800000000");
        final String[] result = new String[1];
        CMAllMediaHelper.getInstance().initSDK(context, user, new CMAllMediaHelper.LoginCallBack() {
            @Override
            public void success() {
                result[0] = "success";
            }

            @Override
            public void failed(String statusCode, String errorMsg) {
                result[0] = statusCode + " " + errorMsg;
            }
        });
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("10086");
        EMMessage sent = conversation.getLastMessage();
        assertEquals("你好", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        ListView list = (ListView) ((com.melvera.cmallmediaui.widget.CMChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        int last = list.getAdapter().getCount() - 1;
        TextView shown = (TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.tv_chatcontent);
        assertTrue(shown.getText().toString().contains("你好"));
    }
}
