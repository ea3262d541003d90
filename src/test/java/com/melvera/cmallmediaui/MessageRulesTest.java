/*
 * Checks how CMMessageAdapter decides which messages to show and how it builds rows. Every test
 * gets a fresh activity and adapter, and sent() makes outgoing text messages to "10086" with an
 * optional event attribute. The tests cover which event and status messages are filtered out, the
 * row for a password request, the use of a custom row provider, how isCheckSuccess reads a JSON
 * rtnCode, and how CMQuestionBean lists print as JSON.
 */
package com.melvera.cmallmediaui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melvera.cmallmedialib.beans.CMQuestionBean;
import com.melvera.cmallmediaui.adapter.CMMessageAdapter;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRow;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowRecall;
import com.melvera.cmallmediaui.widget.chatrow.CMCustomChatRowProvider;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    /**
     * JUnit makes a new instance for each test method, so these fields are rebuilt and messages
     * never carry over between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CMMessageAdapter adapter = new CMMessageAdapter(activity, "10086", 1, new ListView(activity));

    private static EMMessage sent(String event) {
        EMMessage message = EMMessage.createTxtSendMessage(" ", "10086");
        // When event is null the attribute is left off entirely, which makes a plain text message.
        if (event != null) {
            message.setAttribute("event", event);
        }
        return message;
    }

    @Test
    public void theListHidesEventsAndStatusMessagesButShowsQueriesAndText() {
        // Five messages go in here, and getCount must stay 0 for all of them: two outgoing events,
        // an artificial message, a status event and a satisfaction event with direction "4".
        adapter.addMessage(sent("INIT"));
        adapter.addMessage(sent("HANGUP"));
        EMMessage artificial = sent(null);
        artificial.setAttribute("isArtificalMsg", true);
        adapter.addMessage(artificial);
        EMMessage status = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        status.setAttribute("event", "CURRENT_STATUS");
        adapter.addMessage(status);
        EMMessage hiddenSatisfaction = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        hiddenSatisfaction.setAttribute("event", "SATISFACTION_EVENT");
        hiddenSatisfaction.setAttribute("direction", "4");
        adapter.addMessage(hiddenSatisfaction);
        assertEquals(0, adapter.getCount());

        EMMessage text = sent(null);
        EMMessage fareQuery = sent("CMD_QUERY_TELEPHONE_FARE");
        adapter.addMessage(text);
        adapter.addMessage(fareQuery);
        // The list holds only the messages that are shown, in the order they were added.
        assertEquals(Arrays.asList(text, fareQuery), adapter.getCMMessageList());
    }

    @Test
    public void aPasswordRequestFromTheAgentShowsItsText() {
        EMMessage request = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        request.addBody(new EMTextMessageBody("请输入服务密码"));
        request.setAttribute("event", "MEDIA_PWD_VERIFY");
        adapter.addMessage(request);

        // Passing a null convertView forces a new row, and position 0 is the only message.
        View row = adapter.getView(0, null, null);
        assertEquals("请输入服务密码", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
    }

    @Test
    public void aRowFromTheCustomProviderIsShownWithItsMessage() {
        EMMessage notice = sent(null);
        notice.addBody(new EMTextMessageBody("你撤回了一条消息"));
        // The row is made up front so the test can check that the adapter hands back this exact
        // object.
        final CMChatRowRecall custom = new CMChatRowRecall(activity, notice, 0, adapter);
        // The provider declares one extra row type and returns the same prepared row for every
        // message.
        adapter.setCustomChatRowProvider(new CMCustomChatRowProvider() {
            @Override
            public int getCustomChatRowTypeCount() {
                return 1;
            }

            @Override
            public int getCustomChatRowType(EMMessage message) {
                return 1;
            }

            @Override
            public CMChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter owner) {
                return custom;
            }
        });
        adapter.addMessage(notice);

        View row = adapter.getView(0, null, null);
        // assertSame shows that the adapter returns the provider's row itself, not a new or
        // wrapped view.
        assertSame(custom, row);
        assertEquals("你撤回了一条消息", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
    }

    @Test
    public void aQueryAnswerCountsAsSuccessOnlyWithReturnCodeZero() {
        EMMessage answer = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // The JSON sits in the content attribute as a string. Only rtnCode "0" counts as success,
        // while "1" and text that does not parse both give false without an exception.
        answer.setAttribute("content", "{\"rtnCode\":\"0\",\"rtnMsg\":\"ok\"}");
        assertTrue(adapter.isCheckSuccess(answer));
        answer.setAttribute("content", "{\"rtnCode\":\"1\",\"rtnMsg\":\"busy\"}");
        assertFalse(adapter.isCheckSuccess(answer));
        answer.setAttribute("content", "not json");
        assertFalse(adapter.isCheckSuccess(answer));
    }

    @Test
    public void hotQuestionsPrintAsTheJsonArrayTheirRowReads() throws Exception {
        CMQuestionBean first = new CMQuestionBean();
        first.setQ("怎么查话费\"余额\"");
        CMQuestionBean second = new CMQuestionBean();
        second.setQ("流量套餐");
        // List.toString wraps its elements' toString results in brackets separated by ", ". This
        // parses as a JSON array only if each bean prints a JSON object, and the quotes in the
        // first question test the escaping.
        JSONArray parsed = new JSONArray(Arrays.asList(first, second).toString());
        assertEquals("怎么查话费\"余额\"", parsed.getJSONObject(0).getString("q"));
        assertEquals("流量套餐", parsed.getJSONObject(1).getString("q"));
    }
}
