/*
 * Shows a data-usage summary inside a chat row, built from the JSON string stored under the
 * message's "content" extension. onSetUpView reads data.totalRes, data.remainRes and data.unit
 * into two labels, stamps the current device time, and sets a touch-locked seek bar to the
 * remaining share. Each entry of data.secResourcesInfo becomes a CMCardFlowDetail in
 * flowDetailList, and CustomAdapter renders each entry as a sub-row inside
 * linearLayoutForListView. onSetUpView fills the view fields that onFindViewById assigns, so that
 * method must run first. A toggle hides or shows the breakdown, and a recharge button opens a web
 * page.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvera.cmallmedialib.utils.SPUtil;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.CMCardFlowDetail;
import com.melvera.cmallmediaui.ui.CMHtml5Activity;
import com.melvera.cmallmediaui.widget.customListview.LinearLayoutBaseAdapter;
import com.melvera.cmallmediaui.widget.customListview.MyLinearLayoutForListView;
import com.hyphenate.chat.EMMessage;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看流量消息气泡类
 */

public class CMChatRowCheckFlow extends CMChatRow {

    private TextView txt_check_times, txt_flow_total, txt_flow_surplus;
    private SeekBar seekBar;
    private TextView btn_switch;
    private TextView btn_recharge;
    /**
     * Starts false and is true while the breakdown panel is hidden: the first tap on switch_ll
     * takes the else branch, sets the panel GONE and flips this to true.
     */
    private boolean isOpen;
    private LinearLayout switch_ll, ll_flow_detail;
    private MyLinearLayoutForListView linearLayoutForListView;

    /**
     * Filled by onSetUpView with one entry per secResourcesInfo element, in array order, then
     * handed to CustomAdapter, which reads entries back through getItem.
     */
    List<CMCardFlowDetail> flowDetailList = new ArrayList<>();

    public CMChatRowCheckFlow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);

    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_check_flow, this);
    }

    @Override
    protected void onFindViewById() {
        txt_check_times = (TextView) findViewById(R.id.cm_row_txt_check_flow_times);
        txt_flow_total = (TextView) findViewById(R.id.cm_row_txt_flow_total);
        txt_flow_surplus = (TextView) findViewById(R.id.cm_row_txt_flow_surplus);
        seekBar = (SeekBar) findViewById(R.id.cm_row_check_flow_seekbar);
        // Returning true consumes every touch event, so the bar cannot be dragged and only shows
        // the value set in onSetUpView.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        switch_ll = (LinearLayout) findViewById(R.id.cm_row_flow_btn_switch_ll);
        btn_switch = (TextView) findViewById(R.id.cm_row_flow_btn_switch);
        ll_flow_detail = (LinearLayout) findViewById(R.id.flow_ll_detail);
        linearLayoutForListView = (MyLinearLayoutForListView) findViewById(R.id.ll_flow_list);
        btn_recharge = (TextView) findViewById(R.id.cm_row_btn_recharge);
    }

    @Override
    protected void onSetUpView() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        JSONObject json = null;
        // Must hold a JSON object whose "data" member carries the keys read below. A missing key
        // throws JSONException and skips the rest of the try block, so labels already set keep
        // their values and later ones keep their layout text.
        String content = (String) message.ext().get("content");
        try {
            json = new JSONObject(content);
            JSONObject data = json.getJSONObject("data");
            String totalRes = data.getString("totalRes");
            String unit = data.getString("unit");
            String remainRes = data.getString("remainRes");

            txt_flow_total.setText(totalRes + getUnit(unit));
            txt_flow_surplus.setText(remainRes + getUnit(unit));

            String oprTime = data.getString("oprTime");
            SpannableString spannableString = new SpannableString("查询时间:  " + format.format(date));
            // The prefix "查询时间:  " is 7 characters, so 0–5 colours the label and its colon. The
            // pattern above always formats to 17 characters, so 7–24 covers exactly the timestamp.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cmui_txt_light_gary)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cmui_txt_gary_333)), 7, 24, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            txt_check_times.setText(spannableString);

            // Remaining share as a whole percent, cut down rather than rounded, e.g. 150/1000
            // gives 15. Float division by a zero total gives Infinity or NaN, which the int cast
            // turns into Integer.MAX_VALUE or 0. A non-numeric value throws NumberFormatException,
            // which the catch below takes.
            int progressCount = (int) ((Float.valueOf(remainRes) / Float.valueOf(totalRes) * 100));
            // At 20 or below the warning drawable is used. For example, 150 remaining of 1000
            // gives 15 and picks tel_usable_flow_notice, while 21 would pick the normal one.
            if (progressCount <= 20) {
                Drawable progressDrawable = getResources().getDrawable(R.drawable.tel_usable_flow_notice);
                seekBar.setProgressDrawable(progressDrawable);
            } else {
                Drawable progressDrawable = getResources().getDrawable(R.drawable.tel_usable_flow);
                seekBar.setProgressDrawable(progressDrawable);
            }
            seekBar.setProgress(progressCount);

            JSONArray array = data.getJSONArray("secResourcesInfo");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String secResourcesName = jsonObject.getString("secResourcesName");
                String total = jsonObject.getString("totalRes");
                String unit1 = jsonObject.getString("unit");
                String remainRes1 = jsonObject.getString("remainRes");

                // The percent is kept as an unrounded float, e.g. 30 of 200 gives 15.0. A
                // NumberFormatException here jumps to the catch, which leaves earlier entries in
                // the list but skips setting the adapter below.
                CMCardFlowDetail cardFlowDetail = new CMCardFlowDetail(
                        secResourcesName, Float.valueOf(total), Float.valueOf(remainRes1), ((Float.valueOf(remainRes1) / Float.valueOf(total)) * 100), unit1);
                flowDetailList.add(cardFlowDetail);
            }
            // With an empty array no adapter is set, so the list view shows nothing.
            if (flowDetailList.size() > 0) {
                CustomAdapter adapter = new CustomAdapter(context, flowDetailList);
                linearLayoutForListView.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Attached after the try block, so the toggle and the recharge button still work when
        // parsing stopped on a caught exception. Each tap swaps the panel's visibility and icon,
        // then flips isOpen.
        switch_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    ll_flow_detail.setVisibility(View.VISIBLE);
                    btn_switch.setBackgroundResource(R.drawable.cm_chat_check_calls_open);
                    isOpen = false;
                } else {
                    ll_flow_detail.setVisibility(View.GONE);
                    btn_switch.setBackgroundResource(R.drawable.cm_chat_check_calls_close);
                    isOpen = true;
                }
            }
        });

        btn_recharge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CMHtml5Activity.class);
                Bundle bundle = new Bundle();
                // The page address comes from the preference key "flows", or "" when it was never
                // stored. It travels inside a nested Bundle under the extra "bundle".
                bundle.putString("url", SPUtil.getString(context, "flows", ""));
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onBubbleClick() {

    }

    /**
     * Maps unit code "03" to KB, "04" to MB and "05" to G. Any other code, including null, falls
     * back to "KB".
     */
    private String getUnit(String unit) {
        String str = "KB";
        if ("03".equals(unit)) {
            str = "KB";
        } else if ("04".equals(unit)) {
            str = "MB";
        } else if ("05".equals(unit)) {
            str = "G";
        }
        return str;
    }

    /**
     * Divides by 1024 and keeps one decimal through "#.0". For example, 1536 gives "1.5", and 512
     * gives ".5" because the integer digit is optional.
     */
    private String getStr(float result) {
        String str;
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        str = decimalFormat.format(result / 1024);
        return str;
    }

    /**
     * Builds one detail sub-row per CMCardFlowDetail, inflating a new view each time with no
     * parent and no view reuse.
     */
    class CustomAdapter extends LinearLayoutBaseAdapter {

        public CustomAdapter(Context cmAbstractDashboardActivity, List<?> list) {
            super(cmAbstractDashboardActivity, list);
        }

        @Override
        public View getView(int position) {
            View view = getLayoutInflater().inflate(
                    R.layout.cm_row_check_flow_detail_item, null);

            TextView tmpPackage = (TextView) view.findViewById(R.id.cm_row_txt_flow_package);
            TextView tmpTotal = (TextView) view.findViewById(R.id.cm_row_txt_flow_package_total);
            TextView tmpSurplus = (TextView) view.findViewById(R.id.cm_row_txt_flow_package_surplus);
            TextView tmpPercent = (TextView) view.findViewById(R.id.cm_row_flow_surplus_percent);
            SeekBar tmpSeekbar = (SeekBar) view.findViewById(R.id.cm_row_check_flow_surplus_seekbar);

            CMCardFlowDetail cardFlowDetail = (CMCardFlowDetail) getItem(position);

            tmpPackage.setText(cardFlowDetail.getName());
            tmpTotal.setText(" / " + cardFlowDetail.getTotal() + getUnit(cardFlowDetail.getUnit()));
            tmpSurplus.setText("剩余" + cardFlowDetail.getSurplus() + getUnit(cardFlowDetail.getUnit()));
            // The cast truncates, so 15.9 shows "15%". The threshold below compares the float
            // instead, so 20.5 shows "20%" yet gets the normal drawable.
            tmpPercent.setText((int) (cardFlowDetail.getPercent()) + "%");
            if (cardFlowDetail.getPercent() <= 20) {
                Drawable progressDrawable = getResources().getDrawable(R.drawable.tel_surplus_flow_notice);
                tmpSeekbar.setProgressDrawable(progressDrawable);
            } else {
                Drawable progressDrawable = getResources().getDrawable(R.drawable.tel_surplus_flow);
                tmpSeekbar.setProgressDrawable(progressDrawable);
            }
            tmpSeekbar.setProgress((int) (cardFlowDetail.getPercent()));
            // Consumes touches so this bar is read-only, like the summary bar.
            tmpSeekbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            return view;
        }

    }
}
