/*
 * Backs the chat list view. It keeps a synchronized list of messages, drops the ones that should
 * not be displayed as they arrive, and builds one row per message based on its type, its direction
 * and the event in its ext map. Messages added one at a time go to the end, and only on the main
 * thread. Batches are prepended as older history and trigger a redraw. getItemViewType and
 * getViewTypeCount share one numbering: built-in kinds use 0 to 13 and provider kinds are shifted
 * above 13. Scrolling helpers select the last row or a given row, either by posting to the list
 * view or through a Handler.
 */
package com.melvera.cmallmediaui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmedialib.utils.glide.disklrucache.CMLogUtils;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.CMMessageListItemStyle;
import com.melvera.cmallmediaui.widget.CMChatMessageList;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRow;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowBigExpression;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowCard;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowCardTemplate;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowCheckCalls;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowCheckFlow;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowEvaluation;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowHotspotInfo;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowImage;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowManual;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowRecall;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowText;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowVideo;
import com.melvera.cmallmediaui.widget.chatrow.CMChatRowVoice;
import com.melvera.cmallmediaui.widget.chatrow.CMCustomChatRowProvider;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息适配器类。
 */
public class CMMessageAdapter extends BaseAdapter {

    private static final String TAG = "msg";
    // 文字
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    // 图片
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    // 地图
    private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
    private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
    // 图片
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
    // 语音
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    // 视频
    private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
    // 文件
    private static final int MESSAGE_TYPE_SENT_FILE = 10;
    private static final int MESSAGE_TYPE_RECV_FILE = 11;
    // 表情
    private static final int MESSAGE_TYPE_SENT_EXPRESSION = 12;
    private static final int MESSAGE_TYPE_RECV_EXPRESSION = 13;

    private Context context;
    private Drawable myBubbleBg;
    private Drawable otherBuddleBg;
    /**
     * 消息列表
     */
    private List<EMMessage> messageList = Collections.synchronizedList(new ArrayList<EMMessage>());

    String username;
    private ListView listView;

    /**
     * Optional supplier of extra row kinds; when it is set, getItemViewType and getView consult it
     * first.
     */
    private CMCustomChatRowProvider customRowProvider;
    private CMChatMessageList.MessageListItemClickListener itemClickListener;
    public int itemTypeCount;
    private CMMessageListItemStyle itemStyle;

    public CMMessageAdapter(Context context, String username, int chatType, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.username = username;
    }

    /**
     * Applies the display rules to one message and returns null when it should be hidden. Hidden
     * are status and off-hours events, satisfaction events whose direction is "4", text messages
     * flagged isArtificalMsg, and sent text messages with any event other than the two query
     * events. A sent text with event CMD_QUERY_TRAFFIC, or with no event at all, is kept; a
     * received text passes this last rule whatever its event.
     */
    private EMMessage filterMessage(EMMessage message) {
        if (message == null) {
            return null;
        } else if ("CURRENT_STATUS".equals(message.ext().get("event")) || "NOT_WORKING_TIME_EVENT".equals(message.ext().get("event"))) {
            return null;
        } else if ("SATISFACTION_EVENT".equals(message.ext().get("event")) && "4".equals(message.ext().get("direction"))) {
            return null;
        } else if (message.getType().equals(EMMessage.Type.TXT)) {
            if (message.getBooleanAttribute("isArtificalMsg", false)) {
                return null;
            } else if (message.direct() == EMMessage.Direct.SEND) {
                if (message.ext().get("event") != null && !"CMD_QUERY_TELEPHONE_FARE".equals(message.ext().get("event")) && !"CMD_QUERY_TRAFFIC".equals(message.ext().get("event"))) {
                    return null;
                }
            }
        }

        return message;
    }

    /**
     * Applies the same rules as filterMessage to a batch. Hidden messages are removed from the
     * given list itself through its iterator, and that same list is returned, or null for a null
     * input.
     */
    private List<EMMessage> filterMessages(List<EMMessage> messages) {
        // 过滤掉不需要在列表中显示的消息
        if (messages == null) {
            return null;
        } else {
            Iterator<EMMessage> msgItt = messages.iterator();
            while (msgItt.hasNext()) {
                EMMessage eMMessage = msgItt.next();
                // ext().get("event") may be null; calling equals on the constant first keeps that
                // from throwing.
                if ("CURRENT_STATUS".equals(eMMessage.ext().get("event")) || "NOT_WORKING_TIME_EVENT".equals(eMMessage.ext().get("event"))) {
                    msgItt.remove();
                    continue;
                }
                if ("SATISFACTION_EVENT".equals(eMMessage.ext().get("event")) && "4".equals(eMMessage.ext().get("direction"))) {
                    msgItt.remove();
                    continue;
                }

                if (eMMessage.getType().equals(EMMessage.Type.TXT)) {
                    if (eMMessage.getBooleanAttribute("isArtificalMsg", false)) {
                        msgItt.remove();
                        continue;
                    }
                    if (eMMessage.direct() == EMMessage.Direct.SEND) {
                        if (eMMessage.ext().get("event") != null && !"CMD_QUERY_TELEPHONE_FARE".equals(eMMessage.ext().get("event")) && !"CMD_QUERY_TRAFFIC".equals(eMMessage.ext().get("event"))) {
                            msgItt.remove();
                        }
                    }
                }
            }
        }
        return messages;
    }

    /**
     * Adds to the end without notifying, so the view shows the message only after a later
     * notifyDataSetChanged, for example from refresh. Off the main thread the message is only
     * logged and is not added.
     */
    public void addMessage(EMMessage message) {
        synchronized (messageList) {
            message = filterMessage(message);
            if (message != null) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    messageList.add(message);
                } else {
                    CMLogUtils.d("uiThread", "add msg not ui thread");
                }
            }
        }
    }

    /**
     * Prepends the kept messages at index 0 in their order, so they land above what is already
     * shown. list and msgList are the same object because filterMessages edits in place, so adding
     * list adds only the kept messages. Nothing is added or redrawn when every message was
     * filtered out.
     */
    public void addMessageList(List<EMMessage> list) {
        synchronized (messageList) {
            List<EMMessage> msgList = filterMessages(list);
            if (msgList != null && msgList.size() > 0) {
                messageList.addAll(0, list);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the live synchronized list itself, not a copy, so changes made through it show up in
     * the adapter.
     */
    public List<EMMessage> getCMMessageList() {
        return messageList;
    }


    public int getCount() {
        return messageList == null ? 0 : messageList.size();
    }

    public EMMessage getItem(int position) {
        // Gives null past the end instead of throwing; a negative position still reaches get.
        return messageList != null && position < messageList.size() ? messageList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        if (message == null) {
            return -1;
        }

        // Provider kinds above zero are shifted by 13, so provider kind 1 becomes 14, just past
        // MESSAGE_TYPE_RECV_EXPRESSION. A kind of zero or less falls through to the built-in
        // kinds.
        if (customRowProvider != null && customRowProvider.getCustomChatRowType(message) > 0) {
            return customRowProvider.getCustomChatRowType(message) + 13;
        }

        if (message.getType() == EMMessage.Type.TXT) {
            // The big-expression flag is checked before direction, so a sent big expression gets
            // 12 rather than the sent-text 1. Any direction other than RECEIVE counts as sent.
            if (message.getBooleanAttribute("em_is_big_expression", false)) {
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_EXPRESSION : MESSAGE_TYPE_SENT_EXPRESSION;
            }else if (message.direct() != EMMessage.Direct.RECEIVE) {
                return MESSAGE_TYPE_SENT_TXT;
            }
            return MESSAGE_TYPE_RECV_TXT;
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
        } else if (message.getType() == EMMessage.Type.LOCATION) {
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION : MESSAGE_TYPE_SENT_LOCATION;
        } else if (message.getType() == EMMessage.Type.VOICE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO;
        } else if (message.getType() == EMMessage.Type.FILE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE : MESSAGE_TYPE_SENT_FILE;
        }

        return -1;
    }

    public Drawable getMyBubbleBg() {
        return myBubbleBg;
    }

    public Drawable getOtherBubbleBg() {
        return otherBuddleBg;
    }

    /**
     * 根据消息的 type 和 direction， 获取某个消息所对应的 View
     */
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are chosen in this order: the provider row first, then by message type. For text,
        // the order is the big-expression flag, then the event in ext, then the qa and
        // message_recall flags, with a plain text row last.
        final EMMessage message = getItem(position);

        // The provider's custom row, when there is one, is set up and returned in place of a
        // built-in row.
        if (customRowProvider != null && customRowProvider.getCustomChatRow(message, position, this) != null) {
            CMChatRow customRow = customRowProvider.getCustomChatRow(message, position, this);
            customRow.setUpView(message, position, itemClickListener, itemStyle);
            return customRow;
        }

        View itemView = null;
        CMChatRow messageContentView = null;

        if (message.getType() == EMMessage.Type.TXT) {
            //应答多媒体
            if (message.getBooleanAttribute("em_is_big_expression", false)) {
                messageContentView = new CMChatRowBigExpression(context, message, position, this);
            } else if ("CONTENT_HOTTOPIC".equals(message.ext().get("event"))) {
                messageContentView = new CMChatRowCard(context, message, position, this);
            } else if ("CLICK_INTERACTIVE_BACK_EVENT".equals(message.ext().get("event"))) {
                messageContentView = new CMChatRowText(context, message, position, this);
            } else if ("CMD_QUERY_TELEPHONE_FARE".equals(message.ext().get("event"))) {
                // The query events get a dedicated calls row or traffic row only when the ext
                // content reports rtnCode "0". Any other result, including content that does not
                // parse, is shown as text.
                if (isCheckSuccess(message)) {
                    messageContentView = new CMChatRowCheckCalls(context, message, position, this);
                } else {
                    messageContentView = new CMChatRowText(context, message, position, this);
                }
            } else if ("CMD_QUERY_TRAFFIC".equals(message.ext().get("event"))) {
                if (isCheckSuccess(message)) {
                    messageContentView = new CMChatRowCheckFlow(context, message, position, this);
                } else {
                    messageContentView = new CMChatRowText(context, message, position, this);
                }
            } else if ("SATISFACTION_EVENT".equals(message.ext().get("event"))) {
                messageContentView = new CMChatRowEvaluation(context, message, position, this);
            } else if ("MAGENT_CALL_PROCEEDING".equals(message.ext().get("event")) || "MAGENT_CALL_QUEUING".equals(message.ext().get("event")) || "MAGENT_HANG_UP".equals(message.ext().get("event"))
                    || "MAGENT_QUEUE_FAILED".equals(message.ext().get("event")) || "MAGENT_CALL_FAILED".equals(message.ext().get("event")) || "BLACKLIST_EVENT".equals(message.ext().get("event"))
                    || "INTERNET_EXCEPTION_EVENT".equals(message.ext().get("event")) || "NO_INTERWORKING_EVENT".equals(message.ext().get("event")) || "MAGENT_CALL_SUCCESS".equals(message.ext().get("event"))
                    || "REPEAT_MAGENT_CALL_CMD".equals(message.ext().get("event")) || "MANUAL_LOCAL".equals(message.ext().get("event"))) {
                messageContentView = new CMChatRowManual(context, message, position, this);
            } else if ("CARD_TEMPLATE_EVENT".equals(message.ext().get("event"))) {
                CmosLog.d("mesageAdapter  ", "CARD_TEMPLATES: event = " + message.ext().get("event") + " ext = " + message.ext().toString());
                messageContentView = new CMChatRowCardTemplate(context, message, position, this);
            } else if (message.getBooleanAttribute("qa", false)) {
                messageContentView = new CMChatRowHotspotInfo(context, message, position, this);
            }else if (message.getBooleanAttribute("message_recall", false)) {
                messageContentView = new CMChatRowRecall(context, message, position, this);
            } else {
                // An event equal to the empty string counts as no event and gets a plain text row.
                if (message.ext().get("event") != null && !message.ext().get("event").equals("")) {
                    CmosLog.d("mesageAdapter  ", "not_support_type: event = " + message.ext().get("event") + " ext = " + message.ext().toString());
                    // Events other than these three get the unsupported-type text and a text row;
                    // these three get a plain text row.
                    if (!"MAGENT_NGCS_IMCALLOUT".equals(message.ext().get("event")) && !"WELCOME_EVENT".equals(message.ext().get("event")) && !"MEDIA_PWD_VERIFY".equals(message.ext().get("event"))) {
                        // The unsupported-type text is attached to the message object itself
                        // through addBody before the text row is built from it.
                        message.addBody(new EMTextMessageBody(context.getResources().getString(R.string.cmui_not_support_type)));
                        messageContentView = new CMChatRowText(context, message, position, this);
                    } else {
                        messageContentView = new CMChatRowText(context, message, position, this);
                    }
                } else {
                    messageContentView = new CMChatRowText(context, message, position, this);
                }
            }


        } else if (message.getType() == EMMessage.Type.FILE) {
            // Files have no dedicated row here and are shown with the unsupported-type text.
            message.addBody(new EMTextMessageBody(context.getResources().getString(R.string.cmui_not_support_type)));
            messageContentView = new CMChatRowText(context, message, position, this);
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            // Image and video rows are chosen by type alone, whatever the direction.
            messageContentView = new CMChatRowImage(context, message, position, this);
        } else if (message.getType() == EMMessage.Type.VOICE) {
            // The isSpeech2Text preference defaults to true when unset, so voice messages show as
            // unsupported text unless the stored value is false.
            if (SPUtil.getBoolean(context, "isSpeech2Text", true)) {
                message.addBody(new EMTextMessageBody(context.getResources().getString(R.string.cmui_not_support_type)));
                messageContentView = new CMChatRowText(context, message, position, this);
            } else {
                messageContentView = new CMChatRowVoice(context, message, position, this);
            }
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            messageContentView = new CMChatRowVideo(context, message, position, this);
        } else {
            // Any other type, such as LOCATION, gets the unsupported-type text, so the location
            // ids from getItemViewType end up as text rows.
            message.addBody(new EMTextMessageBody(context.getResources().getString(R.string.cmui_not_support_type)));
            messageContentView = new CMChatRowText(context, message, position, this);
        }

        if (messageContentView != null) {
            // 找到 itemView
            itemView = messageContentView;
        }

        if (itemView != null) {
            // setUpView receives the click listener and style held at bind time, so later calls to
            // setItemClickListener or setItemStyle affect only rows built afterwards.
            messageContentView.setUpView(message, position, itemClickListener, itemStyle);
        }

        return itemView;
    }

    public int getViewTypeCount() {
        // Counts the 14 built-in ids, 0 to 13, plus the provider's kinds and one more. With a
        // provider reporting 2 kinds the count is 13 + 2 + 1 = 16, covering ids up to 15, which is
        // where the shifted kinds 14 and 15 land.
        return customRowProvider != null && customRowProvider.getCustomChatRowTypeCount() > 0 ? (13 + customRowProvider.getCustomChatRowTypeCount() + 1) : 14;
    }

    /**
     * Returns true only when the content parses as JSON with rtnCode "0". A missing content value
     * or one that does not parse gives false.
     */
    public boolean isCheckSuccess(EMMessage message) {
        String content = null;
        boolean isSuccess = false;
        try {
            // String.valueOf turns a missing content value into the text "null", which JSONObject
            // rejects with JSONException. A missing rtnCode also throws from getString, so both
            // cases end in the catch.
            content = String.valueOf(message.ext().get("content"));
            JSONObject jsonObject = new JSONObject(content);
            isSuccess = "0".equals(jsonObject.getString("rtnCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Does its work only on the main thread; otherwise it just logs. It selects the last row at
     * once and again 100 ms later. The delayed run reads the list size at that moment, so messages
     * added in between are included.
     */
    public void refresh() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            notifyDataSetChanged();
        listView.setSelection(messageList.size() - 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(messageList.size() - 1);
                }
            },100);
        } else {
            CMLogUtils.d("uiThread", "not ui thread");
        }
    }

    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    /**
     * Handler() binds to the looper of the thread that creates the adapter, and messages are
     * handled there. HANDLER_MESSAGE_SELECT_LAST selects the last row, if there is one, before
     * notifying; HANDLER_MESSAGE_SEEK_TO selects the row given in arg1.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_SELECT_LAST:
                    if (messageList != null && messageList.size() > 0) {
                        listView.setSelection(messageList.size() - 1);
                    }
                    notifyDataSetChanged();
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = msg.arg1;
                    listView.setSelection(position);
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    public void refreshSelectLast() {
        // Posting to the list view runs the selection on its UI thread whatever the calling
        // thread. An empty list is skipped because the last index would be -1.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (messageList != null && messageList.size() > 0) {
                    listView.setSelection(messageList.size() - 1);
                }
            }
        });

    }

    /**
     * Passes the target position to the handler in arg1, so the selection and the redraw happen on
     * the handler's thread.
     */
    public void refreshSeekTo(int position) {
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * List.remove drops the first equal message, or nothing when it is absent, then the view is
     * redrawn.
     */
    public void removeMessage(EMMessage message) {
        synchronized (messageList) {
            messageList.remove(message);
            notifyDataSetChanged();
        }
    }

    public void setCustomChatRowProvider(CMCustomChatRowProvider rowProvider) {
        customRowProvider = rowProvider;
    }

    public void setItemClickListener(CMChatMessageList.MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemStyle(CMMessageListItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }
}
