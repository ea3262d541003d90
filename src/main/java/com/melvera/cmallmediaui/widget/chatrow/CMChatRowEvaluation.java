/*
 * Shows a satisfaction survey in a chat row and submits it. Two radio buttons set userSatisfy3 to
 * "1" or "0", and a star bar sets userSatisfy to a code from "1" for five stars down to "5" for
 * one star; both defaults match the initially checked button and the five stars set at setup.
 * Tapping submit copies serialNo, serviceTypeId and surveyTypeId from the message's "others" JSON
 * and adds the two scores and a timestamp. The result is stored under the preference key "content"
 * and passed to itemClickListener as a SATISFACTION_SUBMIT event.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvera.cmallmedialib.beans.CMCardHotTopic;
import com.melvera.cmallmedialib.utils.GsonUtil;
import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.widget.RatingBar;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CMChatRowEvaluation extends CMChatRow {
    private LinearLayout bottom_ll;
    private RadioButton rb_pleasure, rb_displeasure;
    private RatingBar ratingbar;
    private TextView eval_result;
    private TextView eval_submit;
    /**
     * Starts at "1", matching the five stars set in onFindViewById; lower codes mean better
     * ratings.
     */
    String userSatisfy = "1";
    /**
     * "1" means pleased and "0" displeased; starts at "1" because rb_pleasure is checked at setup.
     */
    String userSatisfy3 = "1";

    public CMChatRowEvaluation(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_evaluation, this);
    }

    @Override
    protected void onFindViewById() {
        rb_pleasure = (RadioButton) findViewById(R.id.cm_row_eval_pleasure_rb);
        rb_displeasure = (RadioButton) findViewById(R.id.cm_row_eval_displeasure_rb);
        bottom_ll = (LinearLayout) findViewById(R.id.cm_row_eval_bottom_ll);
        ratingbar = (RatingBar) findViewById(R.id.cm_row_eval_ratingbar);
        eval_result = (TextView) findViewById(R.id.cm_row_txt_eval_result);
        eval_submit = (TextView) findViewById(R.id.cm_row_txt_eval_submit);
        rb_pleasure.setEnabled(true);
        rb_displeasure.setEnabled(true);
        Drawable drawable = this.getResources().getDrawable(R.drawable.cm_chat_eval_preasure_bg);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rb_pleasure.setCompoundDrawables(drawable, null, null, null);
        Drawable drawable2 = this.getResources().getDrawable(R.drawable.cm_chat_eval_dispreasure_bg);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        rb_displeasure.setCompoundDrawables(drawable2, null, null, null);
        bottom_ll.setVisibility(VISIBLE);
        rb_pleasure.setChecked(true);
        rb_pleasure.setTextColor(getResources().getColor(R.color.cmui_white));

        // The clicked button turns its own text white, and showOrHide unchecks and greys the other
        // so only one stays checked.
        rb_pleasure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userSatisfy3 = "1";
                rb_pleasure.setTextColor(getResources().getColor(R.color.cmui_white));
                showOrHide(1);
            }
        });

        rb_displeasure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userSatisfy3 = "0";
                rb_displeasure.setTextColor(getResources().getColor(R.color.cmui_white));
                showOrHide(2);
            }
        });

        ratingbar.setStar(5.0f);
        ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                // The strict comparisons map 5 stars to "1", 4 to "2", 3 to "3", 2 to "4", and 1
                // or fewer to "5".
                if (RatingCount > 4) {
                    userSatisfy = "1";
                    eval_result.setText("非常满意");
                } else if (RatingCount > 3) {
                    userSatisfy = "2";
                    eval_result.setText("满意");
                } else if (RatingCount > 2) {
                    userSatisfy = "3";
                    eval_result.setText("一般");
                } else if (RatingCount > 1) {
                    userSatisfy = "4";
                    eval_result.setText("不满意");
                } else {
                    userSatisfy = "5";
                    eval_result.setText("非常不满意");
                }
            }
        });
    }

    /**
     * id 1 means the pleased button was chosen and 2 the displeased one; any other id changes
     * nothing.
     */
    private void showOrHide(int id) {
        if (id == 1) {
            rb_displeasure.setChecked(false);
            rb_displeasure.setTextColor(getResources().getColor(R.color.cmui_divider_color));
        } else if (id == 2) {
            rb_pleasure.setChecked(false);
            rb_pleasure.setTextColor(getResources().getColor(R.color.cmui_divider_color));
        }
    }

    @Override
    protected void onSetUpView() {
        eval_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String others = (String) message.ext().get("others");
                JSONObject json;
                // Without valid JSON in "others" the tap does nothing. If any of the three keys is
                // missing, JSONException is logged and nothing is sent.
                if (!GsonUtil.isGoodJson(others)) {
                    return;
                }
                try {
                    json = new JSONObject(others);
                    String serialNo = json.getString("serialNo");
                    String serviceTypeId = json.getString("serviceTypeId");
                    String surveyTypeId = json.getString("surveyTypeId");
                    JSONObject submit = new JSONObject();
                    try {
                        submit.put("serialNo", serialNo);
                        submit.put("surveyTypeId", surveyTypeId);
                        submit.put("serviceTypeId", serviceTypeId);
                        // Milliseconds since the epoch at the moment of the tap.
                        submit.put("satisfactionTime", System.currentTimeMillis());
                        submit.put("userSatisfy", userSatisfy);
                        submit.put("userSatisfy3", userSatisfy3);

                        CMCardHotTopic topic = new CMCardHotTopic();
                        topic.setEvent("SATISFACTION_SUBMIT");
                        topic.setSet(submit.toString());
                        // The payload is saved before the callback runs, so it stays stored even
                        // if the listener throws.
                        SPUtil.putString(context, "content", submit.toString());
                        itemClickListener.onHotEventClick(topic, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onBubbleClick() {

    }
}
