/*
 * Renders one chat text message as a row in the chat list, choosing a sent or received layout by
 * message direction. onInflateView and onFindViewById pick the layout and its views, then
 * onSetUpView decides what to show: robot event messages taken from the message ext, JSON
 * question-and-answer bodies with an optional suggestion list, or plain text. Plain text and
 * answers pass through checkAutoLink, which wraps bare URLs in anchor tags while keeping existing
 * anchors, and then getClickableHtml, which turns the HTML into spans whose web links open through
 * a helper callback or a VIEW intent. handleTextMessage finally updates the send status views or
 * sends a read receipt.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvera.cmallmedialib.utils.GsonUtil;
import com.melvera.cmallmediaui.CMAllMediaHelper;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.TmpABean;
import com.melvera.cmallmediaui.utils.CMSmileUtils;
import com.melvera.cmallmediaui.widget.customListview.LinearLayoutBaseAdapter;
import com.melvera.cmallmediaui.widget.customListview.MyLinearLayoutForListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row view for text messages. The received layout carries extra views for the question-and-answer
 * card, the suggestion list and the transfer button; these are looked up only for received
 * messages and stay null on sent rows, so only the RECEIVE branches of onSetUpView may touch them.
 */
public class CMChatRowText extends CMChatRow {

    /**
     * Main text view, present in both layouts; it also carries the call icons for voip and video
     * call rows.
     */
    private TextView contentView;
    //转人工按钮
    private TextView gotoManaul;
    /**
     * Holds one item per suggested question; a click on an item passes that question's text to
     * onHotEventQAClick.
     */
    private MyLinearLayoutForListView linearLayoutForListView;
    /**
     * Container of the question-and-answer card: response_q shows the question and response_a the
     * answer with clickable links.
     */
    private LinearLayout response_ll;
    private TextView response_q;
    private TextView response_a;

    private View line;
    private LinearLayout suggestion_ll;

    /**
     * Suggestion texts from the latest binding. The item click listener reads this list by
     * position when the click happens, so it must match the adapter built from it.
     */
    List<String> stringList = new ArrayList<String>();


    public CMChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * Resolves img tags for Html.fromHtml. A drawable is only drawn inside its bounds, so each one
     * is sized to its intrinsic width and height.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The src value is the decimal resource id that getHtmlContent wrote from
            // CMSmileUtils.getResourceId; any other src in sent text gets no drawable.
            int id;
            try {
                id = Integer.parseInt(source);
            } catch (NumberFormatException e) {
                return null;
            }
            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    private void setClickableSpan(SpannableStringBuilder clickableHtmlBuilder,
                                  Matcher matcher) {
        int start = matcher.start();
        int end = matcher.end();
        String textstr = matcher.group();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Parses HTML into spans, then overlays a click handler on every web or ftp link so clicks go
     * through setLinkClickable instead of the plain URLSpan behaviour.
     */
    private CharSequence getClickableHtml(String html, boolean isSendMsg) {
        Spanned spannedHtml = null;
        // With isSendMsg true the imageGetter is passed, so emoji img tags written by
        // getHtmlContent become drawables; otherwise the HTML is parsed with no image getter.
        if (isSendMsg) {
            spannedHtml = Html.fromHtml(html, imageGetter, null);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spannedHtml = Html.fromHtml(html, 0x3f);
            } else {
                spannedHtml = Html.fromHtml(html);
            }
        }
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(),
                URLSpan.class);
        for (final URLSpan span : urls) {
            if (span.getURL().indexOf("http://") == 0
                    || span.getURL().indexOf("https://") == 0
                    || span.getURL().indexOf("www.") == 0
                    || span.getURL().indexOf("ftp://") == 0) {
                setLinkClickable(clickableHtmlBuilder, span);
            }
        }

        return clickableHtmlBuilder;
    }

    /**
     * Adds a ClickableSpan over the same range as an existing URLSpan. It copies the URLSpan's
     * start, end and flags, so the new span covers exactly the link text.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                String url = urlSpan.getURL();
                if(urlSpan.getURL().indexOf("www.") == 0) {
                    url = "http://" + urlSpan.getURL();
                }
                // A callback registered on CMAllMediaHelper takes precedence and receives the URL;
                // only when it is null is the link opened with a VIEW intent from this row's
                // context.
                if(CMAllMediaHelper.getInstance().interruptUrlJumpCallBack!=null){
                    CMAllMediaHelper.getInstance().interruptUrlJumpCallBack.onInterrupt(url);
                }else{
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Turns emoji codes into img tags for the imageGetter. For example "hi [em_12]" becomes "hi
     * <img src=\"N\"/>", where N is the number CMSmileUtils.getResourceId returns for "[em_12]".
     * Text without codes comes back unchanged.
     */
    private String getHtmlContent(String html) {
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(html);
        String st1 = "\\[em_([0-9]*)\\]";
        Pattern phone = Pattern.compile(st1);
        Matcher matcher = phone.matcher(clickableHtmlBuilder);
        // Each search restarts from index 0 on a fresh matcher because the replacement changes the
        // text length. The loop ends because an inserted img tag never matches the emoji pattern.
        while (matcher.find(0)) {
            int start = matcher.start();
            int end = matcher.end();
            String str = matcher.group();
            SpannableStringBuilder sb = clickableHtmlBuilder;
            clickableHtmlBuilder = sb.replace(start, end, "<img src=\"" + CMSmileUtils.getResourceId(str) + "\"/>");
            matcher = phone.matcher(clickableHtmlBuilder);
        }
        return clickableHtmlBuilder.toString();

    }

    private String replaceA(String html, int tempCount, List<TmpABean> list) {
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(html);
        String st1 = "(<a([^>]*?)>)(.*?)(</a>)";
        Pattern pattern = Pattern.compile(st1);
        Matcher matcher = pattern.matcher(clickableHtmlBuilder);
        // Restarting at index 0 is safe because "@TEMPn" contains no anchor tag, so every match is
        // a new one and the loop ends after the last anchor.
        while (matcher.find(0)) {
            tempCount += 1;
            TmpABean tmpABean = new TmpABean();
            int start = matcher.start();
            int end = matcher.end();
            String url = matcher.group();
            tmpABean.setUrl_a(url);
            SpannableStringBuilder sb = clickableHtmlBuilder;
            clickableHtmlBuilder = sb.replace(start, end, "@TEMP" + tempCount);
            tmpABean.setCount_a("@TEMP" + tempCount);
            list.add(tmpABean);
            matcher = pattern.matcher(clickableHtmlBuilder);
        }
        return clickableHtmlBuilder.toString();

    }


    /**
     * Puts the anchors saved by replaceA back in place of their placeholders, one list entry after
     * another. A null or empty list returns the content unchanged.
     */
    private CharSequence replaceABack(String content, List<TmpABean> list) {

        String backContent = "";
        SpannableStringBuilder sb = null;
        if (list == null || list.size() <= 0) {
            backContent = content;
        } else {
            for (int i = 0; i < list.size(); i++) {
                TmpABean tmpABean = list.get(i);
                if (backContent == "") {
                    backContent = content.replace(tmpABean.getCount_a(), tmpABean.getUrl_a());
                } else {
                    backContent = backContent.replace(tmpABean.getCount_a(), tmpABean.getUrl_a());
                }
            }
        }
        sb = new SpannableStringBuilder(backContent);
        return sb;
    }

    private CharSequence addA2Url(String html) {
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(html);
        String st1 = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=]*)?)";

        Pattern pattern = Pattern.compile(st1);
        Matcher matcher = pattern.matcher(clickableHtmlBuilder);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            StringBuffer sbs = new StringBuffer();
            System.out.println("matcher.group()=" + matcher.group());
            sbs.append(" <a href='").append(matcher.group());
            String a_addStr = sbs.append("'>" + matcher.group() + "</a> ").toString();
            // quoteReplacement is needed because the URL pattern allows $ in paths, which
            // appendReplacement would otherwise read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(a_addStr));
        }
        matcher.appendTail(sb);
        clickableHtmlBuilder = new SpannableStringBuilder(sb);
        return clickableHtmlBuilder;

    }


    /**
     * handle text message
     */
    protected void handleTextMessage() {
        // Sent messages show their state: the status view for CREATE and FAIL, the progress bar
        // only while INPROGRESS, and neither on SUCCESS.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Received single-chat messages that are not yet acked send a read receipt to the
            // sender; a failure is only printed, and group chats are never acked here.
            if (!message.isAcked()) {
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    try {
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onBubbleClick() {
        // Marks a robot no-answer or timeout message as clicked. onSetUpView reads this attribute
        // on later bindings to disable the bubble and recolor the transfer button.
        if ("ROBOT_NOT_ANSWER".equals(message.ext().get("event"))|| "ROBOT_TIME_OUT_EVENT".equals(message.ext().get("event"))) {
            message.setAttribute("isClicked", true);
        }
    }

    @Override
    protected void onFindViewById() {
        // The views looked up must match the layout chosen in onInflateView for the same
        // direction; the sent layout only needs the content view.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            response_ll = (LinearLayout) findViewById(R.id.hotspot_info_response_ll);
            response_q = (TextView) findViewById(R.id.hotspot_info_response_title_txt);
            response_a = (TextView) findViewById(R.id.hotspot_info_response_txt);
            line = (View) findViewById(R.id.hotspot_info_response_suggestion_line);
            suggestion_ll = (LinearLayout) findViewById(R.id.hotspot_info_response_suggestion_ll);
            linearLayoutForListView = (MyLinearLayoutForListView) findViewById(R.id.ll_text_list);
            contentView = (TextView) findViewById(R.id.tv_chatcontent);
            //转人工按钮
            gotoManaul = (TextView)findViewById(R.id.tv_goto_manaul);


        } else {
            contentView = (TextView) findViewById(R.id.tv_chatcontent);

        }
    }

    @Override
    protected void onInflateView() {
        // Layout choice follows message direction, which onFindViewById and onSetUpView also
        // branch on.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.cm_row_received_message : R.layout.cm_row_sent_message, this);
    }

    @Override
    public void onSetUpView() {
        // The body is read once; span (emoji rendered directly) is used only for call rows, and
        // htmlContent (emoji as img tags) for plain text rows.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Spannable span = CMSmileUtils.getSmiledText(context, txtBody.getMessage());
        String htmlContent = getHtmlContent(txtBody.getMessage());

        // 设置内容

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // Robot and query events carry their text in the ext "content" attribute rather than
            // in the message body.
            if ("ROBOT_NOT_ANSWER".equals(message.ext().get("event"))
                    || "WELCOME_EVENT".equals(message.ext().get("event"))
                    || "ROBOT_TIME_OUT_EVENT".equals(message.ext().get("event"))
                    || "CMD_QUERY_TELEPHONE_FARE".equals(message.ext().get("event"))
                    || "CMD_QUERY_TRAFFIC".equals(message.ext().get("event"))) {
                contentView.setVisibility(View.VISIBLE);
                if ("ROBOT_NOT_ANSWER".equals(message.ext().get("event"))
                        || "ROBOT_TIME_OUT_EVENT".equals(message.ext().get("event"))) {
                    gotoManaul.setVisibility(View.VISIBLE);
                    // Before a click the bubble stays enabled so the transfer action can fire;
                    // afterwards it is disabled. Both states show the ext content, or a fallback
                    // string when it is empty.
                    if (!message.getBooleanAttribute("isClicked", false)) {
                        bubbleLayout.setEnabled(true);
                        if (TextUtils.isEmpty((CharSequence) message.ext().get("content"))){
                            contentView.setText(context.getResources().getString(R.string.cmui_txt_tips_no_content), TextView.BufferType.SPANNABLE);
                        }else{
                            contentView.setText((String) message.ext().get("content"), TextView.BufferType.SPANNABLE);}
                    } else {
                        bubbleLayout.setEnabled(false);
                        gotoManaul.setTextColor(context.getResources().getColor(R.color.cmui_btn_text_color));
                        if (TextUtils.isEmpty((CharSequence) message.ext().get("content"))){
                            contentView.setText(context.getResources().getString(R.string.cmui_txt_tips_no_content), TextView.BufferType.SPANNABLE);
                        }else{
                            contentView.setText((String) message.ext().get("content"), TextView.BufferType.SPANNABLE);}
                    }
                } else if ("CMD_QUERY_TELEPHONE_FARE".equals(message.ext().get("event"))
                        || "CMD_QUERY_TRAFFIC".equals(message.ext().get("event"))) {
                    try {
                        // Query results are JSON whose rtnMsg is shown; an empty rtnMsg hides the
                        // text. A missing rtnMsg or invalid JSON throws, which is only printed and
                        // leaves the view as it was.
                        String contentStr = (String) message.ext().get("content");

                        JSONObject contentObj = new JSONObject(contentStr);
                        String rtnMsg = contentObj.getString("rtnMsg");
                        if (!TextUtils.isEmpty(rtnMsg)) {
                            contentView.setText(rtnMsg, TextView.BufferType.SPANNABLE);
                        } else {
                            contentView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Remaining event, WELCOME_EVENT: no transfer button, and the content is
                    // rendered as HTML with emoji images.
                    gotoManaul.setVisibility(View.GONE);
                    if (TextUtils.isEmpty((CharSequence) message.ext().get("content"))){
                        contentView.setText(context.getResources().getString(R.string.cmui_txt_tips_no_content), TextView.BufferType.SPANNABLE);
                    }else{
                        Spanned s = Html.fromHtml(getHtmlContent((String) message.ext().get("content")), imageGetter, null);
                        contentView.setText(s, TextView.BufferType.SPANNABLE);
                    }
                }
            } else {
                // JSON bodies are expected to look like
                // {"aBeans":{"q":..,"a":..},"suggestBeans":[{"q":..}]}. JSONObject.get throws when
                // aBeans, q or a is missing, so the rest of the binding is skipped and only
                // logged.
                if (GsonUtil.isGoodJson(txtBody.getMessage())) {
                    try {
                        JSONObject jsonObject = new JSONObject(txtBody.getMessage());
                        JSONObject aBeans = (JSONObject) jsonObject.get("aBeans");
                        String q = (String) aBeans.get("q");
                        String a = (String) aBeans.get("a");
                        boolean hasSuggestBeans = jsonObject.has("suggestBeans");

                        // A non-blank question shows the card with question and linkified answer,
                        // and hides the plain content view.
                        if (q != null && !"".equals(q.trim())) {
                            if (q != null) {
                                contentView.setVisibility(View.GONE);
                                response_ll.setVisibility(View.VISIBLE);
                                response_q.setVisibility(View.VISIBLE);
                                suggestion_ll.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
                                bubbleLayout.setBackgroundResource(R.drawable.flow_calls_padding_qa);
                                response_q.setText(q);
                                response_a.setAutoLinkMask(Linkify.WEB_URLS);
                                response_a.setText(getClickableHtml(checkAutoLink(a), false));
                                response_a.setMovementMethod(LinkMovementMethod.getInstance());
                                response_a.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With a blank question the answer alone goes into the content view
                            // with the normal bubble background; a blank answer hides the bubble.
                            response_ll.setVisibility(View.VISIBLE);
                            response_a.setVisibility(View.GONE);
                            if (a.trim() != null && !"".equals(a.trim())) {
                                contentView.setAutoLinkMask(Linkify.WEB_URLS);
                                contentView.setVisibility(View.VISIBLE);
                                contentView.setText(getClickableHtml(checkAutoLink(a), false));
                                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                                bubbleLayout.setBackgroundResource(R.drawable.cm_chatfrom_bg);
                            } else {
                                bubbleLayout.setVisibility(View.GONE);
                            }
                        }

                        // A non-empty suggestion list overrides the choices above: the card is
                        // shown with question, answer, divider line and suggestions.
                        if (hasSuggestBeans) {
                            JSONArray suggestBeans = jsonObject.getJSONArray("suggestBeans");
                            if (suggestBeans.length() > 0) {
                                //response_q,contentView,suggest_ll三者对于是否显示基本逻辑为：三者展示时，contentView默认隐藏；
                                //contentView,suggest_ll不展示时正常处理；只有当response_a,suggest_ll展示时显示response_q
                                contentView.setVisibility(View.GONE);
                                response_ll.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
                                bubbleLayout.setLayoutParams(params);
                                bubbleLayout.setBackgroundResource(R.drawable.flow_calls_padding_qa);
                                response_q.setText(q);
                                response_q.setVisibility(View.VISIBLE);
                                response_a.setText(getClickableHtml(checkAutoLink(a), false));
                                response_a.setAutoLinkMask(Linkify.WEB_URLS);
                                response_a.setMovementMethod(LinkMovementMethod.getInstance());
                                response_a.setVisibility(View.VISIBLE);

                                line.setVisibility(View.VISIBLE);
                                suggestion_ll.setVisibility(View.VISIBLE);
                                // stringList is a field, so it is cleared before the suggestions
                                // of this binding are added.
                                stringList.clear();
                                for (int i = 0; i < suggestBeans.length(); i++) {
                                    stringList.add(suggestBeans.getJSONObject(i).getString("q"));
                                }
                                // A new adapter is built on every binding from the refreshed
                                // stringList.
                                linearLayoutForListView.setAdapter(new CustomAdapter(context, stringList));
                                linearLayoutForListView.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
                                    @Override
                                    public void onItemClicked(View item, Object itemEntity, int position) {
                                        itemClickListener.onHotEventQAClick(stringList.get(position));
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-JSON received text goes through the same link and emoji pipeline as sent
                    // text; a blank body hides the bubble.
                    if (txtBody.getMessage().trim() != null && !"".equals(txtBody.getMessage().trim())) {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setAutoLinkMask(Linkify.WEB_URLS);
                        contentView.setText(getClickableHtml(checkAutoLink(htmlContent), true));
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        bubbleLayout.setVisibility(View.GONE);
                    }
                }
            }

            // A video call flag overrides whatever text was set above with an icon and the
            // emoji-rendered body.
            if (message.getBooleanAttribute("isVideoCall", false)) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_receive_video);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentView.setCompoundDrawables(drawable, null, null, null);
                contentView.setText(" " + span, TextView.BufferType.SPANNABLE);
            }
        } else if (message.direct() == EMMessage.Direct.SEND) {

            // The voip flag is checked before the video call flag, so a message with both shows
            // the voip icon.
            if (message.getBooleanAttribute("isVoip", false)) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_voip_telphone);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentView.setCompoundDrawables(drawable, null, null, null);
                contentView.setText(" " + span, TextView.BufferType.SPANNABLE);
            } else if (message.getBooleanAttribute("isVideoCall", false)) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_send_video);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentView.setCompoundDrawables(drawable, null, null, null);
                contentView.setText(" " + span, TextView.BufferType.SPANNABLE);
            } else {
                contentView.setAutoLinkMask(Linkify.WEB_URLS);
                contentView.setText(getClickableHtml(checkAutoLink(htmlContent), true));
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }
        // Long clicks are always consumed, even with no listener set, and are reported with this
        // row's position.
        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onBubbleLongClick(message, contentView, position);
                return true;
            }
        });

        // Runs after the content is set, so status views and the read receipt reflect the current
        // message state.
        handleTextMessage();
    }


    /**
     * 将内容中的纯文本网址转为a标签，已有的a标签保持不变
     *
     * @param content
     * @return
     */
    private String checkAutoLink(String content) {
        List<TmpABean> list = new ArrayList<>();
        String content_a = replaceA(content, 0, list);
        content_a = addA2Url(content_a).toString();
        return replaceABack(content_a, list).toString();


    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the shared adapter rather than rebinding only this row.
        adapter.notifyDataSetChanged();
    }



    /**
     * Builds one view per suggestion string for MyLinearLayoutForListView.
     */
    class CustomAdapter extends LinearLayoutBaseAdapter {

        public CustomAdapter(Context context, List<?> dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(int index) {
            View view = LayoutInflater.from(CMChatRowText.this.context).inflate(R.layout.cm_row_hotspot_info_item, null);
            TextView txtView = (TextView) view.findViewById(R.id.cm_chat_hotspot_item_txt);
            // The divider sits above each item, so hiding it on the first item leaves dividers
            // only between items.
            if (index == 0) {
                View divider = view.findViewById(R.id.cm_chat_hotspot_item_txt_divider);
                divider.setVisibility(View.GONE);
            }
            txtView.setText((String) getItem(index));

            return view;
        }

    }
}
