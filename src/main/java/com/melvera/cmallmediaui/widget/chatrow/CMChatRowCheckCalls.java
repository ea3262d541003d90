/*
 * Shows a phone-bill query result in the chat. onSetUpView parses the "data" object of the
 * "content" extra into the current fee, the total bill and a list of itemised charges. A
 * CustomAdapter renders those charges as rows inside MyLinearLayoutForListView. A toggle shows or
 * hides that list, and a recharge button opens a web page whose URL is stored in shared
 * preferences under "calls".
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.ui.CMHtml5Activity;
import com.melvera.cmallmediaui.widget.customListview.LinearLayoutBaseAdapter;
import com.melvera.cmallmediaui.widget.customListview.MyLinearLayoutForListView;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话页面 查询话费消息
 *
 */

public class CMChatRowCheckCalls extends CMChatRow {

    /**
     * 查询创建时间
     */
    private TextView txt_times;
    /**
     * 本期账单
     */
    private TextView txt_bill;
    /**
     * 本月账单
     */
    private TextView txt_current_bill;
    /**
     * 计费详单
     */
    private LinearLayout calls_details;
    /**
     * 点击 开关
     */
    private LinearLayout switch_ll;
    /**
     * 开关btn
     */
    private TextView btn_switch;
    /**
     * 充值按钮
     */
    private TextView btn_Recharge;

    /**
     * Hosts the itemised rows built by CustomAdapter.
     */
    private MyLinearLayoutForListView myLinearLayoutForListView;
    /**
     * 开关打开状态值
     */
    private boolean isOpen;


    /**
     * Filled from billMaterial in onSetUpView and handed to CustomAdapter.
     */
    List<CallsItemBean> callsItemBeanList = new ArrayList<CallsItemBean>();

    public CMChatRowCheckCalls(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);

    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_check_calls, this);
    }

    @Override
    protected void onFindViewById() {
        txt_times = ((TextView) findViewById(R.id.cm_row_txt_check_times));
        txt_bill = ((TextView) findViewById(R.id.cm_row_txt_check_bill));
        switch_ll = ((LinearLayout) findViewById(R.id.cm_row_calls_btn_switch_ll));
        btn_switch = ((TextView) findViewById(R.id.cm_row_calls_btn_switch));
        txt_current_bill = ((TextView) findViewById(R.id.cm_row_txt_check_current_bill));
        calls_details = ((LinearLayout) findViewById(R.id.calls_ll_detail));
        myLinearLayoutForListView = ((MyLinearLayoutForListView) findViewById(R.id.ll_list));
        btn_Recharge = (TextView) findViewById(R.id.cm_row_btn_check);

    }


    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onSetUpView() {

        try {

            // The time shown is the device's current time when the row is set up, not a time taken
            // from the message.
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");

            String content = (String) message.ext().get("content");
            // A missing key or malformed JSON throws and skips the rest of this block, but the
            // click listeners below are still attached.
            JSONObject json = new JSONObject(content);
            JSONObject callData = json.getJSONObject("data");

            String toatlBill = callData.getString("toatlBill");
            callData.getString("oprTime");
            String curFee = callData.getString("curFee");

            // The prefix "查询时间:" is 5 characters and is coloured light grey over indexes 0 to 5,
            // and two spaces follow at indexes 5 and 6. The formatted time is 17 characters (a
            // 4-digit year, four 2-digit fields and five unit characters), so it spans indexes 7
            // to 24 and gets the dark colour.
            SpannableString spannableString = new SpannableString("查询时间:  " + format.format(date));
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cmui_txt_light_gary)), 0, 5,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cmui_txt_gary_333)), 7, 24,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            txt_times.setText(spannableString);
            // curFee goes to the current-period bill field and toatlBill to the monthly bill
            // field.
            txt_bill.setText(curFee);
            txt_current_bill.setText(toatlBill);

            JSONArray callsDataArray = callData.getJSONArray("billMaterial");
            for (int i = 0; i < callsDataArray.length(); i++) {
                JSONObject jsonObject = callsDataArray.getJSONObject(i);
                // Each entry needs both thirdItemsName and thirdItemsValue. A missing one throws,
                // which ends the loop and skips setting the adapter.
                callsItemBeanList.add(new CallsItemBean(jsonObject.getString("thirdItemsName"), jsonObject.getString("thirdItemsValue")));
            }
            // With no billing items the adapter is never set, and the detail list stays empty.
            if (callsItemBeanList.size() > 0) {
                CustomAdapter customAdapter = new CustomAdapter(context, callsItemBeanList);
                myLinearLayoutForListView.setAdapter(customAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        switch_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isOpen starts false, and true means the details are currently hidden, so the
                // first tap hides the list and the next tap shows it again.
                if (isOpen) {
                    calls_details.setVisibility(VISIBLE);
                    btn_switch.setBackgroundResource(R.drawable.cm_chat_check_calls_open);
                    isOpen = false;
                } else {
                    calls_details.setVisibility(GONE);
                    btn_switch.setBackgroundResource(R.drawable.cm_chat_check_calls_close);
                    isOpen = true;
                }
            }
        });


        btn_Recharge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CMHtml5Activity.class);
                Bundle bundle = new Bundle();
                // An empty string is used when no URL has been stored.
                bundle.putString("url", SPUtil.getString(context, "calls", ""));
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });


    }

    @Override
    protected void onBubbleClick() {

    }


    /**
     * One itemised charge: its item name and its amount as text.
     */
    class CallsItemBean {
        private String name;
        private String postage;


        public CallsItemBean(String name, String postage) {
            this.name = name;
            this.postage = postage;
        }


        public String getName() {
            return name;
        }

        public String getPostage() {
            return postage;
        }

    }

    class CustomAdapter extends LinearLayoutBaseAdapter {
        public CustomAdapter(Context context, List<?> data) {
            super(context, data);

        }

        @Override
        public View getView(int position) {
            // A new row view is inflated for every position, with no reuse.
            View view = getLayoutInflater().inflate(R.layout.cm_row_check_calls_item, null);
            TextView name = (TextView) view.findViewById(R.id.calls_item_name);
            TextView postage = (TextView) view.findViewById(R.id.calls_item_postage_deatil);

            CallsItemBean callsItemBean = (CallsItemBean) getItem(position);

            name.setText(callsItemBean.getName());
            // Amounts are shown with a yuan suffix; for example, "12.5" becomes "12.5元".
            postage.setText(callsItemBean.getPostage() + "元");
            return view;
        }
    }


}
