/*
 * Renders a notice row for manual-agent events, driven by the "event" and "content" entries in the
 * message's ext map. onInflateView and onFindViewById make the same event test.
 * MAGENT_CALL_SUCCESS binds a title and avatar from the success layout; every other event binds a
 * content text and a sub label from the common layout, so only the matching fields are non-null.
 * onSetUpView then fills text by event. For queuing and failure events, the sub label offers
 * cancel or reconnect, and the bubble stays enabled until onBubbleClick sets the message's
 * "isClicked" attribute.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmediaui.R;
import com.hyphenate.chat.EMMessage;

public class CMChatRowManual extends CMChatRow {
    private TextView tvTitle;
    private TextView tvContentOther;
    private TextView tvSub;
    private ImageView ivAvatar;


    public CMChatRowManual(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void onInflateView() {
        // Both operands of each conditional name the same layout, so direction does not change
        // which layout is inflated.
        if ("MAGENT_CALL_SUCCESS".equals(message.ext().get("event"))) {
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.cm_row_manual_success : R.layout.cm_row_manual_success, this);
        } else {
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.cm_row_manual_common : R.layout.cm_row_manual_common, this);
        }
    }

    @Override
    protected void onFindViewById() {
        if("MAGENT_CALL_SUCCESS".equals(message.ext().get("event"))){
            tvTitle = (TextView) findViewById(R.id.tv_title);
            ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
            // The avatar resource id comes from SharedPreferences via SPUtil, and -1 means none is
            // stored. setBackgroundResource with an unknown id throws Resources.NotFoundException,
            // which the try blocks catch, leaving the avatar without a background.
            int resId = SPUtil.getInt(getContext(), "manual_avatar_resId", -1);
            if (resId != -1) {
                try {
                    ivAvatar.setBackgroundResource(resId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ivAvatar.setBackgroundResource(R.drawable.cm_manual_avatar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            tvContentOther = (TextView) findViewById(R.id.tv_content);
            tvSub = (TextView) findViewById(R.id.tv_sub);
        }

    }



    @Override
    protected void onSetUpView() {
        // This runs before the direction check. With no content, only MANUAL_LOCAL sets the
        // hang-up text, and any other event leaves the layout's default text.
        if (message.ext().get("content") == null) {
            if("MANUAL_LOCAL".equals(message.ext().get("event"))){
                tvContentOther.setText(context.getResources().getString(R.string.cmui_txt_tips_hangup));
            }
            return;
        }
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            String content = message.ext().get("content").toString();
            if("MAGENT_CALL_SUCCESS".equals(message.ext().get("event"))){
                if(TextUtils.isEmpty((CharSequence) message.ext().get("content"))){
                    tvTitle.setText(context.getResources().getString(R.string.cmui_txt_tips_no_content));
                }else{
                    tvTitle.setText(content);
                }
            }else if("MAGENT_CALL_QUEUING".equals(message.ext().get("event")) || "MAGENT_CALL_FAILED".equals(message.ext().get("event"))||"BLACKLIST_EVENT".equals(message.ext().get("event"))||"MAGENT_QUEUE_FAILED".equals(message.ext().get("event"))){
                tvSub.setVisibility(VISIBLE);
                if("MAGENT_CALL_QUEUING".equals(message.ext().get("event"))){
                    if(TextUtils.isEmpty((CharSequence) message.ext().get("content"))){
                        tvContentOther.setText(context.getResources().getString(R.string.cmui_txt_tips_no_content));
                    }else{
                        tvContentOther.setText(content);
                    }
                    // Before a click the bubble is enabled. The else branch runs only when
                    // isClicked is true, so its condition always holds there: the bubble is
                    // disabled and the label takes the button text color.
                    if(!message.getBooleanAttribute("isClicked", false)){
                        bubbleLayout.setEnabled(true);
                        tvSub.setText(context.getString(R.string.cmui_cancel_queue));
                    }else if(SPUtil.getBoolean(context, "isHuman", false) || message.getBooleanAttribute("isClicked", false)){
                        bubbleLayout.setEnabled(false);
                        tvSub.setText(context.getString(R.string.cmui_cancel_queue));
                        tvSub.setTextColor(context.getResources().getColor(R.color.cmui_btn_text_color));
                    }
                }
                if("MAGENT_CALL_FAILED".equals(message.ext().get("event"))||"BLACKLIST_EVENT".equals(message.ext().get("event"))||"MAGENT_QUEUE_FAILED".equals(message.ext().get("event"))){
                    if(TextUtils.isEmpty((CharSequence) message.ext().get("content"))){
                        tvContentOther.setText(context.getResources().getString(R.string.cmui_txt_tips_no_content));
                    }else{
                        tvContentOther.setText(content);
                    }
                    if(!message.getBooleanAttribute("isClicked", false)){
                        bubbleLayout.setEnabled(true);
                        tvSub.setText(context.getString(R.string.cmui_reconnect_manaul));
                    }else if(SPUtil.getBoolean(context, "isHuman", false) || message.getBooleanAttribute("isClicked", false)){
                        bubbleLayout.setEnabled(false);
                        tvSub.setText(context.getString(R.string.cmui_reconnect_manaul));
                        tvSub.setTextColor(context.getResources().getColor(R.color.cmui_btn_text_color));
                    }
                }
            }else {
                // The remaining received events show no action label, only informational text.
                tvSub.setVisibility(GONE);
                if("MAGENT_HANG_UP".equals(message.ext().get("event"))){
                    tvContentOther.setText(context.getResources().getString(R.string.cmui_txt_tips_magent_hung_up));
                }
                if("MAGENT_CALL_PROCEEDING".equals(message.ext().get("event"))||"NO_INTERWORKING_EVENT".equals(message.ext().get("event"))||"INTERNET_EXCEPTION_EVENT".equals(message.ext().get("event"))||"REPEAT_MAGENT_CALL_CMD".equals(message.ext().get("event"))){
                    // REPEAT_MAGENT_CALL_CMD always shows the fixed repeat-request text, even when
                    // content is present.
                    if("REPEAT_MAGENT_CALL_CMD".equals(message.ext().get("event"))){
                        tvContentOther.setText(context.getResources().getString(R.string.cmui_txt_tips_repeat_manual));
                    }else if(TextUtils.isEmpty((CharSequence) message.ext().get("content"))){
                        tvContentOther.setText(context.getResources().getString(R.string.cmui_txt_tips_no_content));
                    }else{
                        tvContentOther.setText(content);
                    }
                }
            }
        }else{
            // Sent messages set text only for MANUAL_LOCAL.
            if("MANUAL_LOCAL".equals(message.ext().get("event"))){
                tvContentOther.setText(context.getResources().getString(R.string.cmui_txt_tips_hangup));
            }
        }

    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onBubbleClick() {
        // Only the four action events record the click. The attribute changes the row's state on
        // the next onSetUpView; this method does not rebind the views itself.
        if("MAGENT_CALL_QUEUING".equals(message.ext().get("event"))||"MAGENT_CALL_FAILED".equals(message.ext().get("event"))||"BLACKLIST_EVENT".equals(message.ext().get("event"))||"MAGENT_QUEUE_FAILED".equals(message.ext().get("event"))){
            message.setAttribute("isClicked",true);
        }

    }

}
