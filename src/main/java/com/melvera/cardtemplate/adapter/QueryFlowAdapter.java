/*
 * Drives a two-level expandable list of remaining resources built from CMQueryFlowDetailBean data.
 * Each group row is one CardRemainBean, showing its name, remaining and total amounts with a unit
 * suffix, a progress bar and an optional indicator area. Each child row is one RemainItemsBean,
 * shown as an optional title above an inner ListView of SecResourcesInfoBean rows. Data arrives
 * through the constructor or setData, and outside code is called back through two listeners: one
 * when a group expands, one when a group's indicator area is clicked. getGroupView records each
 * group's indicator image in mIndicators, and setIndicatorState reads it back, so the indicator
 * state can only be set for groups that have already been drawn.
 */
package com.melvera.cardtemplate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.CMQueryFlowDetailBean;

import java.util.List;

/**
 * ExpandableListView的 Adapter
 */
public class QueryFlowAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "QueryFlowAdapter";
    private Context mContext;
    /**
     * Maps a group position to the indicator ImageView of the row last bound for that position;
     * filled only by getGroupView.
     */
    private SparseArray<ImageView> mIndicators;

    private OnGroupExpandedListener mOnGroupExpandedListener;
    private OnGroupViewClickListener mOnGroupViewClickListener;
    /**
     * May be null when the one-argument constructor was used; every count method treats null and
     * empty alike as zero.
     */
    private List<CMQueryFlowDetailBean.CardRemainBean> mData;

    public QueryFlowAdapter(Context context, List<CMQueryFlowDetailBean.CardRemainBean> data) {
        mData = data;
        mContext = context;
        mIndicators = new SparseArray<>();
    }

    /**
     * mData stays null here, so the list shows no groups until setData is called.
     */
    public QueryFlowAdapter(Context mContext) {
        this.mContext = mContext;
        mIndicators = new SparseArray<>();
    }

    /**
     * 设置数据源
     *
     * @param cardRemain
     */
    public void setData(List<CMQueryFlowDetailBean.CardRemainBean> cardRemain) {
        this.mData = cardRemain;
        // Makes the expandable list re-query the counts and rebind its visible rows against the
        // new list.
        this.notifyDataSetChanged();
    }

    /**
     * Looks the image up in mIndicators, so groupPosition must already have been bound by
     * getGroupView.
     */
    public void setIndicatorState(int groupPosition,boolean isExpanded) {
        if (isExpanded) {
            mIndicators.get(groupPosition).setImageResource(R.drawable.cm_chat_check_calls_open);
        } else {
            mIndicators.get(groupPosition).setImageResource(R.drawable.cm_chat_check_calls_close);
        }
    }

    @Override
    public int getGroupCount() {
        return mData != null && mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero when there is no data or when the group's remainItems is null or empty; for
        // example, a group with three remain items yields 3.
        return mData != null && mData.size() > 0 ? (mData.get(groupPosition).remainItems != null && mData.get(groupPosition).remainItems.size()>0 ? mData.get(groupPosition).remainItems.size() :0 )
                : 0;
    }

    @Override
    public CMQueryFlowDetailBean.CardRemainBean getGroup(int groupPosition) {
        return mData != null && mData.size() > 0 ? mData.get(groupPosition) : null;
    }

    @Override
    public CMQueryFlowDetailBean.CardRemainBean.RemainItemsBean getChild(int groupPosition, int childPosition) {
        // Returns null when the data or the group's item list is null or empty; otherwise indexes
        // straight into remainItems.
        return mData != null && mData.size() > 0 ? (mData.get(groupPosition).remainItems != null && mData.get(groupPosition).remainItems.size() > 0 ? mData.get(groupPosition).remainItems.get(childPosition) : null): null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false takes layout params from the parent without
            // attaching; the list adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query_flow, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Set again on every bind, so a recycled row reports the position it currently shows
        // rather than the one it was created for.
        holder.llIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGroupViewClickListener != null) {
                    mOnGroupViewClickListener.OnGroupViewClick(groupPosition);
                }
            }
        });

        // Recorded before setIndicatorState runs, because that method finds the image through
        // mIndicators.
        mIndicators.put(groupPosition,holder.ivIndicator);
        setIndicatorState(groupPosition,isExpanded);

        // 数据绑定
        CMQueryFlowDetailBean.CardRemainBean groupBean = getGroup(groupPosition);
        holder.tvTitleText.setText(groupBean.resName);
        holder.remainFlowTv.setText(groupBean.remainRes+getUnit(groupBean.unit));
        holder.totalFlowTv.setText(groupBean.totalRes+getUnit(groupBean.unit));
        holder.tvExtendText.setText(groupBean.extendText);

        try {
            // Amounts are strings scaled by 100 to keep two decimals in an int bar: totalRes
            // "10.5" and remainRes "3.25" give max 1050 and progress 325; further decimals are
            // dropped by the cast.
            int totalValue = (int)(Double.parseDouble(groupBean.totalRes)*100);
            int remainValue = (int)(Double.parseDouble(groupBean.remainRes)*100);
            holder.progressBar.setMax(totalValue);
            holder.progressBar.setProgress(remainValue);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The literal comes first, so a null extend simply hides the indicator area.
        if("1".equals(groupBean.extend)) {
            holder.rlIndicator.setVisibility(View.VISIBLE);
        }else {
            holder.rlIndicator.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query_flow_details, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        //数据绑定
        CMQueryFlowDetailBean.CardRemainBean.RemainItemsBean child = getChild(groupPosition,childPosition);
        // The title row is shown when the item has a title and hidden otherwise, so a recycled
        // row never keeps a previous item's title.
        if(!TextUtils.isEmpty(child.remainTitle)) {
            holder.rlRemainTitle.setVisibility(View.VISIBLE);
            holder.tvRemainTitle.setText(child.remainTitle);
        } else {
            holder.rlRemainTitle.setVisibility(View.GONE);
        }
        // A fresh inner adapter is built on every bind, so a recycled child row always shows this
        // child's secResourcesInfo.
        ListViewAdapter adapter = new ListViewAdapter(mContext,child.secResourcesInfo);
        holder.mListView.setAdapter(adapter);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        Log.d(TAG, "onGroupExpanded() called with: groupPosition = [" + groupPosition + "]");
        //当展开一个组的时候，调用相应的接口
        if (mOnGroupExpandedListener != null) {
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Collapse is only logged; no listener is told about it.
        Log.d(TAG, "onGroupCollapsed() called with: groupPosition = [" + groupPosition + "]");
    }

    //当展开一个 ExpandableListView 时要触发事件的自定义接口
    public interface OnGroupExpandedListener {
        void onGroupExpanded(int groupPosition);
    }

    //group 的点击事件
    public interface OnGroupViewClickListener {
        void OnGroupViewClick(int groupPosition);
    }

    //暴露给外部接口依赖
    public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
        mOnGroupExpandedListener = onGroupExpandedListener;
    }

    //暴露给外部接口依赖
    public void setOnGroupViewClickListener(OnGroupViewClickListener onGroupViewClickListener) {
        mOnGroupViewClickListener = onGroupViewClickListener;
    }

    /**
     * Caches the group row's views in the row's tag so that rebinding skips findViewById.
     */
    private static class GroupViewHolder {
        RelativeLayout rlIndicator;
        LinearLayout llIndicator;
        ImageView ivIndicator;
        TextView remainFlowTv;
        TextView totalFlowTv;
        ProgressBar progressBar;
        TextView tvTitleText;
        TextView tvExtendText;

        public GroupViewHolder(View view) {
            rlIndicator = (RelativeLayout) view.findViewById(R.id.rl_indicator);
            llIndicator = (LinearLayout) view.findViewById(R.id.ll_indicator);
            ivIndicator = (ImageView) view.findViewById(R.id.iv_indicator);
            remainFlowTv = (TextView) view.findViewById(R.id.tv_remain_flow);
            totalFlowTv = (TextView) view.findViewById(R.id.tv_total_flow);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            tvTitleText = (TextView) view.findViewById(R.id.tv_title_text);
            tvExtendText = (TextView) view.findViewById(R.id.tv_extend_text);
        }
    }

    private static class ChildViewHolder {
        RelativeLayout rlRemainTitle;
        TextView tvRemainTitle;
        ListView mListView;

        public ChildViewHolder(View view) {
            rlRemainTitle = (RelativeLayout) view.findViewById(R.id.rl_remain_title);
            tvRemainTitle = (TextView) view.findViewById(R.id.tv_remain_title);
            mListView = (ListView) view.findViewById(R.id.list_view);
        }
    }

    /**
     * Non-static so that getView can call the outer getUnit.
     */
    private class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<CMQueryFlowDetailBean.CardRemainBean.RemainItemsBean.SecResourcesInfoBean> mData;

        public ListViewAdapter(Context context, List<CMQueryFlowDetailBean.CardRemainBean.RemainItemsBean.SecResourcesInfoBean> secResourcesInfo) {
            mContext = context;
            mData = secResourcesInfo;
        }

        @Override
        public int getCount() {
            // As with the outer counts, a null or empty list gives zero rows.
            return mData != null && mData.size()>0 ? mData.size() : 0;
        }

        @Override
        public CMQueryFlowDetailBean.CardRemainBean.RemainItemsBean.SecResourcesInfoBean getItem(int position) {
            return mData != null && mData.size()>0 ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query_flow_details_info, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CMQueryFlowDetailBean.CardRemainBean.RemainItemsBean.SecResourcesInfoBean item = getItem(position);
            holder.tvSecName.setText(item.secResourcesName);
            holder.tvRemainRes.setText(item.remainRes+getUnit(item.unit));
            holder.tvTotalRes.setText(item.totalRes+getUnit(item.unit));

            try {
                // Same scaling by 100 as the group bar: "2" and "0.5" give max 200 and progress
                // 50.
                int totalValue = (int)(Double.parseDouble(item.totalRes)*100);
                int remainValue = (int)(Double.parseDouble(item.remainRes)*100);
                holder.progressBar.setMax(totalValue);
                holder.progressBar.setProgress(remainValue);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvSecName;
            TextView tvRemainRes;
            TextView tvTotalRes;
            ProgressBar progressBar;

            public ViewHolder(View view) {
                tvSecName = (TextView) view.findViewById(R.id.sec_name);
                tvRemainRes = (TextView) view.findViewById(R.id.tv_remain_res);
                tvTotalRes = (TextView) view.findViewById(R.id.tv_total_res);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            }
        }
    }

    /**
     * Maps a unit code to the suffix appended to amounts: "01" to "分钟", "02" to "条", "03" to "KB",
     * "04" to "MB", "05" to "G"; any other code, null included, falls back to "KB", so "512" with
     * "04" shows "512MB".
     */
    private String getUnit(String unit) {
        String result ="KB";
        if("01".equals(unit)) {
            result = "分钟";
        } else if("02".equals(unit)) {
            result = "条";
        } else if("03".equals(unit)) {
            result = "KB";
        } else if("04".equals(unit)) {
            result = "MB";
        } else if("05".equals(unit)) {
            result = "G";
        }
        return result;
    }
}
