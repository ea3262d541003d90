/*
 * Builds a vertical list of points-detail panels from CardTxtPanel beans. Each panel gets an
 * inflated title row and, when subItems is non-null, a nested container that starts with a small
 * subtitle, followed by one row per sub item showing a title, a time and a points value. Panels
 * whose extend is "1" collapse and expand on a title click; the bean's open flag gives the
 * starting state and receives each toggle.
 */
package com.melvera.cardtemplate.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.CMCardContentText;
import com.melvera.cardtemplate.bean.CardTxtPanel;

import java.util.List;
import java.util.regex.Pattern;

/**
 * description ：展示积分详情
 */

public class CMCardTextPanelLinearLayout2 extends LinearLayout {

    Context mContext;
    List<CardTxtPanel> cardTxtPanels; //文本模版区域，例如收入支出区域等等

    public CMCardTextPanelLinearLayout2(Context context){
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
    }

    public CMCardTextPanelLinearLayout2(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        setOrientation(VERTICAL);
    }

    public CMCardTextPanelLinearLayout2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * Each call appends after any existing children instead of replacing them; a null or empty
     * list adds nothing.
     */
    public void bindView(List<CardTxtPanel> list){
        cardTxtPanels = list;
        if(cardTxtPanels!=null && cardTxtPanels.size()>0){
            for (final CardTxtPanel ctPanel : cardTxtPanels) {
                //动态添加文本标题
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // This margin, like the 20/15 on subParams, is in raw pixels, not dp.
                params.topMargin = 15;
                final View titleView = LayoutInflater.from(mContext).inflate(R.layout.cm_card_fee_inquiry_cardtxtpanel_title, null);
                titleView.setLayoutParams(params);
                final TextView lTitle = (TextView) titleView.findViewById(R.id.cm_cardTxtPanel_lTitle);
                final LinearLayout rtLayout = (LinearLayout) titleView.findViewById(R.id.cm_cardTxtPanel_rTitle_layout);
                final TextView txt_rTitle = (TextView) titleView.findViewById(R.id.cm_cardTxtPanel_rTitle);
                final ImageView imgSwitch = (ImageView) titleView.findViewById(R.id.cm_row_flow_btn_switch);
                lTitle.setText(ctPanel.lTitle);
                if (TextUtils.isEmpty(ctPanel.rTitle)) {
                    rtLayout.setVisibility(GONE);
                } else {
                    rtLayout.setVisibility(VISIBLE);
                    txt_rTitle.setText(ctPanel.rTitle);
                    if(TextUtils.equals(ctPanel.extend,"1")){
                        // Accepts only "#" plus 6 or 8 hex digits, e.g. "#FF8800"; anything else
                        // leaves the layout's text color in place.
                        if (!TextUtils.isEmpty(ctPanel.rTitleColor) && Pattern.matches("#[a-f0-9A-F]{6}|#[a-f0-9A-F]{8}",ctPanel.rTitleColor)) {
                            txt_rTitle.setTextColor(Color.parseColor(ctPanel.rTitleColor));
                        }
                        // The arrow is only set here when rTitle is non-empty and the panel is
                        // collapsible; later clicks swap it regardless.
                        imgSwitch.setImageDrawable(getResources().getDrawable(ctPanel.open ? R.drawable.cm_chat_arrow_open : R.drawable.cm_chat_arrow_close));
                    }
                }
                addView(titleView);

                //动态添加文本内容
                LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final LinearLayout subLinearLayout = new LinearLayout(mContext);
                subParams.leftMargin = 20;
                subParams.topMargin = 15;
                subLinearLayout.setLayoutParams(subParams);
                subLinearLayout.setOrientation(LinearLayout.VERTICAL);
                // With null subItems no subtitle, container or click listener is added, so the
                // panel is only a title.
                if(ctPanel.subItems!=null) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    //添加子标题
                    TextView subTitle = new TextView(mContext);
                    subTitle.setTextSize(10);
                    subTitle.setTextColor(mContext.getResources().getColor(R.color.cmcard_color_txt_d1));
                    subTitle.setText(ctPanel.subTitle);
                    subLinearLayout.addView(subTitle);

                    for (CMCardContentText.SubItem subItem : ctPanel.subItems) {
                        // Every row uses the same layout whatever its itemStyle: value11 goes to
                        // the title, value21 to the time and value12 to the points field.
                        View centralItemView = inflater.inflate(R.layout.item_query_integral_details, null);
                        // The shared subParams gives each row the same 20 left and 15 top margin
                        // as the container itself.
                        centralItemView.setLayoutParams(subParams);
                        subLinearLayout.addView(centralItemView);
                        TextView txt_title = (TextView) centralItemView.findViewById(R.id.tv_title);
                        TextView txt_time = (TextView) centralItemView.findViewById(R.id.tv_time);
                        TextView txt_integral = (TextView) centralItemView.findViewById(R.id.tv_integral);
                        txt_title.setText(subItem.value11);
                        txt_time.setText(subItem.value21);
                        txt_integral.setText(subItem.value12);
                    }
                    addView(subLinearLayout);
                    //逻辑：动态添加文本内容区域，分为可折叠与不可折叠的两种情况
                    if (TextUtils.equals(ctPanel.extend, "1")) {
                        //折叠
                        if (!ctPanel.open) {
                            subLinearLayout.setVisibility(GONE);
                        } else {
                            subLinearLayout.setVisibility(VISIBLE);
                        }
                        // The toggle updates the bean's open field as well as the views, so
                        // rebinding the same beans keeps the last state.
                        titleView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isShown is false when this layout or an ancestor is hidden as
                                // well, and the click then takes the opening branch.
                                if (subLinearLayout.isShown()) {
                                    ctPanel.open = false;
                                    subLinearLayout.setVisibility(GONE);
                                    imgSwitch.setImageDrawable(getResources().getDrawable(R.drawable.cm_chat_arrow_close));
                                } else {
                                    ctPanel.open = true;
                                    subLinearLayout.setVisibility(VISIBLE);
                                    imgSwitch.setImageDrawable(getResources().getDrawable(R.drawable.cm_chat_arrow_open));
                                }
                            }
                        });
                    } else {
                        //不折叠
                        subLinearLayout.setVisibility(VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Converts dp to pixels with rounding: at density 3.0, 7dp gives 7*3.0+0.5 = 21.5, truncated
     * to 21.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
