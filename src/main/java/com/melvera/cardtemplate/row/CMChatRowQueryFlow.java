/*
 * Renders a data usage query card in a chat row: a header line, an expandable list of usage groups
 * filled by QueryFlowAdapter, and a row of action buttons. onFindViewById caches the views that
 * onSetUpView then wires up and fills from the card's CMQueryFlowDetailBean. Groups expand and
 * collapse only through the adapter's group view callback, which toggles the group and keeps the
 * adapter's indicator in step with it.
 */
package com.melvera.cardtemplate.row;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.adapter.QueryFlowAdapter;
import com.melvera.cardtemplate.bean.Buttons;
import com.melvera.cardtemplate.bean.CMCardBase;
import com.melvera.cardtemplate.bean.CMQueryFlowDetailBean;
import com.melvera.cardtemplate.ui.CMCardHtml5Activity;
import com.melvera.cardtemplate.views.CMCardRowButtonLayout;
import com.melvera.cardtemplate.views.NestedExpandaleListView;

/**
 *  流量查询
 */
public class CMChatRowQueryFlow extends CMChatBaseRow {
    private TextView mTimeTextTv;
    private TextView mTimeTv;
    private NestedExpandaleListView mListView;
    /**
     * Created anew in each onSetUpView call; it holds the data and the indicator state of the
     * groups.
     */
    private QueryFlowAdapter mAdapter;
    private CMCardRowButtonLayout mBtnLayout;

    public CMChatRowQueryFlow(Context context, CMCardBase message) {
        super(context, message);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_query_flow, this);
    }

    @Override
    protected void onFindViewById() {
        mTimeTextTv = (TextView)findViewById(R.id.tv_time_text);
        mTimeTv = (TextView)findViewById(R.id.tv_time);
        mListView = (NestedExpandaleListView)findViewById(R.id.expand_list);
        mBtnLayout = (CMCardRowButtonLayout) findViewById(R.id.cm_row_pay_buttons);
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onSetUpView() {
        mAdapter = new QueryFlowAdapter(context);
        mListView.setAdapter(mAdapter);
        // Removes the default arrow; the adapter draws its own indicator, driven by
        // setIndicatorState.
        mListView.setGroupIndicator(null);
        // Returning true consumes group clicks so the list does not expand or collapse on its own;
        // toggling happens only through the adapter callback below.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        mAdapter.setOnGroupViewClickListener(new QueryFlowAdapter.OnGroupViewClickListener() {
            @Override
            public void OnGroupViewClick(int position) {
                // Reads the state before toggling so that the adapter gets the new state; e.g. a
                // collapsed group 2 is expanded and its indicator is set to true.
                boolean isExpand = mListView.isGroupExpanded(position);
                if (isExpand) {
                    mListView.collapseGroup(position);
                }else {
                    mListView.expandGroup(position);
                }
                mAdapter.setIndicatorState(position, !isExpand);
            }
        });

        // The header, usage data and buttons are filled only when both the bean and its header
        // exist; otherwise the list stays empty.
        CMQueryFlowDetailBean queryFlowBean = (CMQueryFlowDetailBean) cmCardBase.cardContent;
        if (queryFlowBean != null && queryFlowBean.cardHeader != null) {
            mTimeTextTv.setText(queryFlowBean.cardHeader.itemName + ":");
            mTimeTv.setText(queryFlowBean.cardHeader.itemValue);
            mAdapter.setData(queryFlowBean.cardRemain);
            mBtnLayout.bindView(queryFlowBean.buttons);
            mBtnLayout.setBtnOnClickListener(new CMCardRowButtonLayout.BtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    // Untagged buttons do nothing; tagged ones open the H5 page with that button's
                    // URL in a Bundle under the extra key "bundle".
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
