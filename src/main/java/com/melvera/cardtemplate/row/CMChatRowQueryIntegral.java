/*
 * Renders a points query card in a chat row: a header line, a title with subtitle, a text panel
 * and a row of action buttons, all filled from the card's CMQueryIntegralBean. onFindViewById
 * caches the views, so it must run before onSetUpView binds the data to them.
 */
package com.melvera.cardtemplate.row;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.Buttons;
import com.melvera.cardtemplate.bean.CMCardBase;
import com.melvera.cardtemplate.bean.CMQueryIntegralBean;
import com.melvera.cardtemplate.ui.CMCardHtml5Activity;
import com.melvera.cardtemplate.views.CMCardRowButtonLayout;
import com.melvera.cardtemplate.views.CMCardTextPanelLinearLayout2;
import com.melvera.cardtemplate.views.customListview.MyLinearLayoutForListView;

/**
 * 积分查询
 */
public class CMChatRowQueryIntegral extends CMChatBaseRow {

    private TextView mTimeTextTv;
    private TextView mTimeTv;
    private TextView mTitleTextTv;
    private TextView mTitleTv;
    private TextView mTitleLeft;
    private TextView mTitleRight;
    private LinearLayout mIndicatorLl;
    private ImageView mIndicatorIv;
    private LinearLayout mIntegralDetailsLl;
    private MyLinearLayoutForListView mListView;
    private RelativeLayout mDetailsRl;
    private TextView mTvSubTitleTv;
    private CMCardRowButtonLayout mBtnLayout;
    /**
     * Panel that shows the bean's cardTxtPanel content through its own bindView.
     */
    CMCardTextPanelLinearLayout2 panelLinearLayout;

    public CMChatRowQueryIntegral(Context context, CMCardBase message) {
        super(context, message);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_query_integral, this);
    }

    @Override
    protected void onFindViewById() {
        mTimeTextTv = (TextView)findViewById(R.id.tv_time_text);
        mTimeTv = (TextView)findViewById(R.id.tv_time);
        mTitleTextTv = (TextView)findViewById(R.id.tv_title_text);
        mTitleTv = (TextView)findViewById(R.id.tv_title);
        mBtnLayout = (CMCardRowButtonLayout) findViewById(R.id.cm_row_pay_buttons);

        panelLinearLayout = (CMCardTextPanelLinearLayout2) findViewById(R.id.cm_card_panel);
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onSetUpView() {
        // With no card or no content, the row is left as inflated, with no text set and no buttons
        // bound.
        if(cmCardBase!=null&&cmCardBase.cardContent!=null){
            CMQueryIntegralBean integralBean = (CMQueryIntegralBean) cmCardBase.cardContent;
            // The header and title are optional and each affects only its own views; the panel and
            // buttons are bound whatever these hold.
            if (integralBean.cardHeader != null) {
                mTimeTextTv.setText(integralBean.cardHeader.itemName + ":");
                mTimeTv.setText(integralBean.cardHeader.itemValue);
            }
            if (integralBean.cardTxtTitle != null) {
                // The subtitle goes into the title-text view, and the title goes into the title
                // view.
                mTitleTextTv.setText(integralBean.cardTxtTitle.subTitle);
                mTitleTv.setText(integralBean.cardTxtTitle.title);

            }
            panelLinearLayout.bindView(integralBean.cardTxtPanel);
            mBtnLayout.bindView(integralBean.buttons);
            // Tagged buttons open CMCardHtml5Activity with the button's URL in a Bundle under the
            // extra key "bundle", the same hand-off the other card rows use.
            mBtnLayout.setBtnOnClickListener(new CMCardRowButtonLayout.BtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getTag()!=null) {
                        Buttons buttons=(Buttons)v.getTag();
                        Intent intent=new  Intent(context,CMCardHtml5Activity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("url",buttons.buttonUrl);
                        intent.putExtra("bundle",bundle);
                        context.startActivity(intent);
                    }
                }
            });


        }
    }

    @Override
    protected void onBubbleClick() {

    }
}
