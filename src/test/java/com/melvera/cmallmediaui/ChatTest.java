/*
 * Drives the chat screen end to end under Robolectric. Before each test, a local HTTP server is
 * started that answers the sign-in and recharge requests with canned JSON, and the library's
 * static URL constants are pointed at it. Most tests sign in through CMAllMediaHelper.initSDK,
 * build ChatActivity, then act on its views or inject messages through CMMsgListenerMgr or the
 * message list. They check both the conversation the chat SDK stores and the last row the list
 * renders. Asynchronous work is driven by helpers that advance the main looper between short real
 * sleeps.
 */
package com.melvera.cmallmediaui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmediaui.ui.ChatActivity;
import com.melvera.cmallmediaui.ui.ContextMenuActivity;
import com.melvera.cmallmediaui.utils.im.CMMsgListenerMgr;
import com.melvera.cmallmediaui.widget.CMChatMoreMenu;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowImage;
import com.melvera.cmallmediaui.widget.mediapicker.FolderActivity;
import com.melvera.cmallmediaui.widget.mediapicker.entity.MediaS;
import com.hyphenate.chat.EMImageMessageBody;
import com.melvera.cmallmediaui.widget.emojicon.CMDefaultEmojiconDatas;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The chat as a host opens it: CMAllMediaHelper.initSDK against the service (here on this machine), then ChatActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private HttpServer server;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default, so
        // parallel runs do not collide on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The tenant reply's provisionUrl points back at this server's /user context, so a client
        // that follows it stays local; '10086' here is the id the tests later pass to
        // getConversation.
        answer("/tenant", "{\"returnCode\":\"0\",\"returnMessage\":\"成功\",\"bean\":{\"platformCode\":\"10086\","
                + "\"interfaceServiceNumber\":\"10086999\",\"imAppKey\":\"city#chat\",\"rtcAppKey\":\"rk\",\"rtcAppToken\":\"rt\","
                + "\"provisionUrl\":\"" + base + "/user\"}}");
        answer("/user", "{\"returnCode\":\"0\",\"returnMessage\":\"成功\",\"bean\":{\"agentNo\":\"8001\",\"agentPassword\":\"p\","
                + "\"appKey\":\"city#chat\",\"enableVideo\":\"1\",\"isArtificial\":\"1\",\"isIntellResp\":\"0\",\"msyncServPort\":\"443\","
                + "\"msyncServUrl\":\"localhost\",\"password\":\"pw\",\"restServPort\":\"80\",\"restServUrl\":\"localhost\",\"robotArea\":\"ah\","
                + "\"robotCode\":\"r1\",\"sipPort\":\"5060\",\"sipUrl\":\"localhost\",\"status\":\"ok\",\"switchFlag\":\"11\",\"userName\":\"u138\","
                + "\"voipCallNo\":\"223,80\",\"xmppServPort\":\"5222\",\"xmppServUrl\":\"localhost\"}}");
        // The recharge reply likewise returns a URL on this same server.
        answer("/recharge", "{\"returnCode\":\"0\",\"returnMessage\":\"成功\",\"bean\":{\"url\":\"" + base + "/pay\"}}");
        server.start();
        // These are static fields, so they outlive the test; every @Before rewrites them with the
        // new port, and one test rewrites TYDH_URL_P itself.
        CMConstant.TYDH_URL_P = base + "/tenant";
        CMConstant.RECHARGE_URL_P = base + "/recharge";
    }

    private void answer(String path, final String json) {
        server.createContext(path, exchange -> {
            // The length sent is the UTF-8 byte count, not the character count, which matters
            // because the replies carry multi-byte Chinese text.
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body completes the exchange; without it the client would wait
            // for more bytes.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stopService() {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so it gives up
     * after at least 5 s of real time; it never fails by itself, and callers assert afterwards.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in through CMAllMediaHelper.initSDK, as the app's customer-service entry does, and opens the chat. */
    private static ChatActivity openChat() throws Exception {
        InterfaceServiceUserInfo user = new InterfaceServiceUserInfo();
        user.setAppKey("city#chat");
        user.setCompanyId("c1");
        user.setUserName("13800000000");
        user.setPhoneNum("13800000000");
        // The holder stays null until a callback fires, so waitFor polls it; a failure puts its
        // error message there, and the assertEquals shows it.
        final String[] result = signIn(user);
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
        // setup() takes the activity through create, start and resume before the screen is used.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        idle();
        return chat;
    }

    /** Starts CMAllMediaHelper.initSDK for the user; the holder gets "success" or the failure's message. */
    private static String[] signIn(InterfaceServiceUserInfo user) {
        // A one-element array is used because the anonymous callback can only capture effectively
        // final locals but must hand back a value.
        final String[] result = new String[1];
        CMAllMediaHelper.getInstance().initSDK(RuntimeEnvironment.getApplication(), user, new CMAllMediaHelper.LoginCallBack() {
            @Override
            public void success() {
                result[0] = "success";
            }

            @Override
            public void failed(String statusCode, String errorMsg) {
                // The status code is dropped; only the message reaches the holder.
                result[0] = errorMsg;
            }
        });
        return result;
    }

    /**
     * Ten rounds of 100 ms advance the looper's clock by 1 s in total, which lets delayed posts
     * such as timers run, with 100 ms of real sleep for other threads.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static ListView rows(ChatActivity chat) {
        return ((com.melvera.cmallmediaui.widget.CMChatMessageList) chat.findViewById(R.id.message_list)).getListView();
    }

    private static String lastRowText(ChatActivity chat) {
        ListView list = rows(chat);
        // Builds a fresh view for the last position, passing a null convertView; the list must
        // hold at least one row, since an empty adapter gives position -1.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    /** Taps the more menu's entry that shows the given name. */
    private static void tapMoreMenu(ChatActivity chat, String name) throws Exception {
        chat.findViewById(R.id.btn_more).performClick();
        idle();
        CMChatMoreMenu menu = (CMChatMoreMenu) chat.findViewById(R.id.more_menu);
        // Each item view is built anew from the adapter and searched for a TextView whose text
        // equals the name exactly; the first match is clicked.
        for (int i = 0; i < menu.getItemAdapter().getCount(); i++) {
            ViewGroup item = (ViewGroup) menu.getItemAdapter().getView(i, null, menu);
            for (int j = 0; j < item.getChildCount(); j++) {
                View child = item.getChildAt(j);
                if (child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                    item.performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError(name + " is not in the more menu");
    }

    private static void grantCallPermissions() {
        // Overlay drawing and the listed runtime permissions are granted in the shadow app, so
        // features that check them proceed without a prompt.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void chatOpenedThroughTheHelperSendsAndShowsText() throws Exception {
        ChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        // Only queued main-looper work is run here, with no clock advance, yet the message must
        // already be in SUCCESS state.
        shadowOf(Looper.getMainLooper()).idle();

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("10086");
        EMMessage sent = conversation.getLastMessage();
        assertEquals("你好", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertTrue(lastRowText(chat).contains("你好"));
    }

    @Test
    public void anAgentsPlainReplyIsShownInTheChat() throws Exception {
        ChatActivity chat = openChat();
        EMMessage reply = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        reply.addBody(new EMTextMessageBody("您好，请问有什么可以帮您？"));
        reply.setFrom("10086");
        reply.setAttribute("direction", "4");
        // The reply is saved to the SDK store first and then handed straight to the listener
        // manager, standing in for delivery from the server.
        EMClient.getInstance().chatManager().saveMessage(reply);
        CMMsgListenerMgr.getInstance().onMessageReceived(Collections.singletonList(reply));
        idle();

        assertEquals("您好，请问有什么可以帮您？", lastRowText(chat));
    }

    @Test
    public void leavingTheChatWhileAnAgentIsConnectedHangsUp() throws Exception {
        ChatActivity chat = openChat();
        EMMessage connected = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // The body is empty; only the event attribute tells the chat that an agent has connected.
        connected.addBody(new EMTextMessageBody(""));
        connected.setFrom("10086");
        connected.setAttribute("event", "MAGENT_CALL_SUCCESS");
        CMMsgListenerMgr.getInstance().onMessageReceived(Collections.singletonList(connected));
        idle();
        // Leaving the screen is expected to send an outgoing message whose event attribute is
        // HANGUP, read back as the conversation's last message.
        chat.onBackPressed();

        EMMessage sent = EMClient.getInstance().chatManager().getConversation("10086").getLastMessage();
        assertEquals("HANGUP", sent.getStringAttribute("event", null));
        // Lets work posted by the hang-up finish before teardown stops the server.
        idle();
    }

    @Test
    public void signingInWithoutANetworkReportsTheFailure() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is checked right after signIn with no waiting, so the
        // failure must be reported before initSDK returns.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InterfaceServiceUserInfo user = new InterfaceServiceUserInfo();
        user.setCompanyId("c1");
        user.setUserName("13800000000");
        final String[] result = signIn(user);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cmui_network_isnot_available), result[0]);
    }

    @Test
    public void signingInWithNoCallbackOutlivesARefusedRegistration() throws Exception {
        // With the callback field cleared and the two-argument initSDK used, no callback exists;
        // no context is registered at /closed, so the tenant request gets the HTTP server's 404.
        CMAllMediaHelper.getInstance().loginCallBack = null;
        CMConstant.TYDH_URL_P = CMConstant.TYDH_URL_P.replace("/tenant", "/closed");
        InterfaceServiceUserInfo user = new InterfaceServiceUserInfo();
        user.setCompanyId("c1");
        user.setUserName("13800000000");
        CMAllMediaHelper.getInstance().initSDK(RuntimeEnvironment.getApplication(), user);
        // Waiting on the 'flows' preference being written marks the point the refused flow has
        // reached; the test passes if nothing throws up to and after idle().
        waitFor(() -> SPUtil.getString(RuntimeEnvironment.getApplication(), "flows", null) != null);
        idle();
    }

    @Test
    public void anEmojiPickedFromTheGridIsSentWithTheText() throws Exception {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.rl_face).performClick();
        idle();
        // The emoji panel's first child is taken as the menu, and that menu's first child as the
        // grid of icons.
        ViewGroup emojiMenu = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.emojicon_menu_container)).getChildAt(0);
        GridView grid = (GridView) emojiMenu.getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        chat.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EMMessage sent = EMClient.getInstance().chatManager().getConversation("10086").getLastMessage();
        // Picking the first emoji puts its text plus one space into the input, so if its text were
        // X the sent body is "X ".
        assertEquals(CMDefaultEmojiconDatas.getData()[0].getEmojiText() + " ", ((EMTextMessageBody) sent.getBody()).getMessage());
    }

    @Test
    public void askingForAnAgentGoesOutAsAnEventAndLeavesNoBlankMessage() throws Exception {
        ChatActivity chat = openChat();
        grantCallPermissions();
        // The row count before the tap must equal the count after it, so the request adds no
        // visible row.
        int shown = rows(chat).getAdapter().getCount();
        tapMoreMenu(chat, "转人工");

        for (EMMessage kept : EMClient.getInstance().chatManager().getConversation("10086").getAllMessages()) {
            // Non-text bodies pass; every text body must contain something other than whitespace.
            assertTrue(!(kept.getBody() instanceof EMTextMessageBody) || ((EMTextMessageBody) kept.getBody()).getMessage().trim().length() > 0);
        }
        assertEquals(shown, rows(chat).getAdapter().getCount());
    }

    @Test
    public void aVoiceCallThatIsNotAnsweredIsNotedInTheChat() throws Exception {
        ChatActivity chat = openChat();
        grantCallPermissions();
        tapMoreMenu(chat, "语音通话");
        // No call is answered in this environment, so the last row must read the no-response
        // string, compared after trimming.
        assertEquals(chat.getString(R.string.cmui_voip_noResponse), lastRowText(chat).trim());
    }

    @Test
    public void aSubmittedEvaluationIsThankedForInPlaceOfItsCard() throws Exception {
        ChatActivity chat = openChat();
        EMMessage survey = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        survey.addBody(new EMTextMessageBody(""));
        survey.setAttribute("event", "SATISFACTION_EVENT");
        // The survey card reads its ids from the 'others' JSON; the message is added straight to
        // the list, bypassing the SDK.
        survey.setAttribute("others", "{\"serialNo\":\"s1\",\"serviceTypeId\":\"t1\",\"surveyTypeId\":\"v1\"}");
        com.melvera.cmallmediaui.widget.CMChatMessageList messages = (com.melvera.cmallmediaui.widget.CMChatMessageList) chat.findViewById(R.id.message_list);
        messages.addMessage(survey);
        messages.refresh();
        ListView list = rows(chat);
        int shown = list.getAdapter().getCount();
        // Submitting from the card on the last row should rewrite that row in place, so the count
        // stays equal while its text changes.
        list.getAdapter().getView(shown - 1, null, list).findViewById(R.id.cm_row_txt_eval_submit).performClick();
        idle();

        assertEquals(shown, list.getAdapter().getCount());
        assertEquals("您已提交满意度评价，谢谢您的参与!", lastRowText(chat));
    }

    @Test
    public void aMessageDeletedThroughItsContextMenuLeavesTheChat() throws Exception {
        ChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("删我");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        ListView list = rows(chat);
        int shown = list.getAdapter().getCount();
        // The long press goes to the bubble of the row laid out on screen rather than to a freshly
        // built view.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.bubble).performLongClick();
        // The delete entry of the shown popup starts ContextMenuActivity, whose intent is read
        // back below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();

        Intent menu = shadowOf(chat).getNextStartedActivity();
        ContextMenuActivity confirm = Robolectric.buildActivity(ContextMenuActivity.class, menu).setup().get();
        assertEquals("是否删除该消息？", ((TextView) confirm.findViewById(R.id.tv_msg_content)).getText().toString());
        // The confirm activity is run separately, and its result code is handed back to the chat
        // as the activity result, as the framework would do.
        confirm.confirm(null);
        shadowOf(chat).receiveResult(menu, shadowOf(confirm).getResultCode(), null);
        idle();

        // Exactly one row is gone, and no stored text message still has the deleted text.
        assertEquals(shown - 1, list.getAdapter().getCount());
        assertTrue(EMClient.getInstance().chatManager().getConversation("10086").getAllMessages().stream()
                .noneMatch(m -> m.getBody() instanceof EMTextMessageBody && "删我".equals(((EMTextMessageBody) m.getBody()).getMessage())));
    }

    @Test
    public void aPictureChosenFromTheAlbumIsSentAndShownAsAPicture() throws Exception {
        ChatActivity chat = openChat();
        grantCallPermissions();
        // Marks external storage as mounted for the album flow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapMoreMenu(chat, "相册");
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), album.getComponent().getClassName());
        File picture = File.createTempFile("chat", ".png");
        ArrayList<MediaS> chosen = new ArrayList<MediaS>();
        chosen.add(new MediaS(picture.getPath(), 1, 0));
        // The picker's answer is returned under 'select_result' as a list holding one entry for
        // the temporary file.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("select_result", chosen));
        idle();

        EMMessage sent = EMClient.getInstance().chatManager().getConversation("10086").getLastMessage();
        // The sent image must point at the chosen file's path, and the last row must render as an
        // image row.
        assertEquals(picture.getPath(), ((EMImageMessageBody) sent.getBody()).getLocalUrl());
        ListView list = rows(chat);
        assertTrue(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list) instanceof CMChatRowImage);
        // Removes the temporary file created for the test.
        picture.delete();
    }
}
