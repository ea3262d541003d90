/*
 * Shows a list of suggested questions, colours the first place where the typed key occurs in each
 * one, and reports the tapped question through a listener. Data arrives either in the constructor
 * or in setData. Both first strip entries whose question is empty, editing the caller's list in
 * place, so adapter positions match that list after the call. getView reuses recycled rows through
 * a view holder stored as the row's tag, and rebinds the text and click handling on every call.
 */
package com.melvera.cmallmediaui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.AssociationBean;

import java.util.Iterator;
import java.util.List;

/**
 * 联想问适配器
 */
public class AssociationAdapter extends BaseAdapter {

    private Context mContext;
    private List<AssociationBean.BeansBean> mData;
    /**
     * Key to highlight; a null or empty key leaves every question unstyled.
     */
    private String strKey;

    public AssociationAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list is kept by reference, not copied; entries with an empty question are removed from it directly.
     */
    public AssociationAdapter(Context context, List<AssociationBean.BeansBean> mData, String strKey) {
        this.mContext = context;
        removeEmptyQuestions(mData);
        this.mData = mData;
        this.strKey = strKey;
    }

    // 此处处理一下联想问可能给空字符情况
    private static void removeEmptyQuestions(List<AssociationBean.BeansBean> data) {
        if (data == null) return;
        Iterator<AssociationBean.BeansBean> it = data.iterator();
        while (it.hasNext()) {
            if (TextUtils.isEmpty(it.next().question)) it.remove();
        }
    }

    // 将关键字标记为高亮颜色
    private CharSequence markSomeStringColor(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return data;
        } else if (data.contains(key)) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F65A56"));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(data);
            // Only the first occurrence is coloured, from indexOf(key) up to that index plus the
            // key length, end exclusive; for data "check balance" and key "bal" the span runs from
            // index 6 up to 9.
            int index_start = data.indexOf(key);
            int index_end = index_start + key.length();
            spannableStringBuilder.setSpan(foregroundColorSpan, index_start, index_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        } else return data;
    }

    @Override
    public int getCount() {
        return mData != null && mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    public AssociationBean.BeansBean getItem(int position) {
        // Returns null when the list is null or empty; otherwise position must be a valid index.
        return mData != null && mData.size() > 0 ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_association, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        final AssociationBean.BeansBean item = getItem(position);
        groupViewHolder.tvText.setText(markSomeStringColor(item.question, strKey));
        // The listener is set again on each bind, so a recycled row sends the question of the item
        // it now shows. mOnSendTextListener is read at click time, so a listener set after binding
        // still applies.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnSendTextListener) {
                    mOnSendTextListener.sendText(item.question);
                }
            }
        });
        return convertView;
    }

    /**
     * 设置适配器数据
     */
    public void setData(List<AssociationBean.BeansBean> data, String strKey) {
        removeEmptyQuestions(data);
        this.mData = data;
        this.strKey = strKey;
        notifyDataSetChanged();
    }

    /**
     * ViewHolder
     */
    private static class GroupViewHolder {
        public TextView tvText;
        public RelativeLayout rlSend;

        public GroupViewHolder(View itemView) {
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
            rlSend = (RelativeLayout) itemView.findViewById(R.id.rl_send);
        }
    }

    /**
     * 回调
     */
    private OnSendTextListener mOnSendTextListener;

    public void setOnSendTextListener(OnSendTextListener onSendTextListener) {
        this.mOnSendTextListener = onSendTextListener;
    }

    public interface OnSendTextListener {
        void sendText(String text);
    }
}
