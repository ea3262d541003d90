/*
 * Shows a list of key labels as a grid of key cells and reports taps to one listener. Each cell
 * holds a text key and a delete area. createKeyViewHolder inflates a cell and wires both click
 * handlers once, and bindKey then decides by position which part shows and how it looks. Index 9
 * is styled as the finish key, index 11 shows only the delete area, and every other index shows
 * its label. The listener can be set or replaced at any time, because the handlers read it only
 * when a tap happens.
 */
package com.calnolor.wirelesscityahyd.adapter.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import java.util.List;

/**
 * 设置键盘适配器
 */
public class KeyboardAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Key labels by position; the reference is kept as given, so changes made to that list appear
     * after a notify.
     */
    private List<String> keys;
    private OnKeyClickListener clickListener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKey((KeyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeyViewHolder(parent, viewType);
    }
    public KeyboardAdapter(Context context, List<String> keys) {
        this.context = context;
        this.keys = keys;

    }

    /**
     * Click handlers are attached here rather than in bindKey, so each holder gets them once no
     * matter how often it is rebound.
     */
    public KeyViewHolder createKeyViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_key_board, parent, false);
        KeyViewHolder holder = new KeyViewHolder(view);
        bindClickListeners(holder); // 绑定按键事件
        return holder;
    }
    /* 设置按钮点击事件 */
    private void bindClickListeners(final KeyViewHolder holder) {

        holder.keyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until setOnKeyClickListener is called, and taps before that do nothing.
                if (null != clickListener) {
                    // The position is looked up when the tap happens, not captured when the holder
                    // was created.
                    clickListener.onKeyClick(v, holder, holder.getAdapterPosition());
                }

            }
        });
        holder.delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onDeleteClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Expects the twelve-slot layout the keyboard view fills: index 9 holds the finish label and
     * index 11 is the delete slot, whose label is hidden.
     */
    public void bindKey(KeyViewHolder holder, int position) {
        if (position == 9) {// 完成
            holder.keyText.setText(keys.get(position));
            holder.keyText.setTextColor(Color.parseColor("#2b9eff"));
            holder.keyText.setTextSize(20);
            holder.keyText.setBackgroundResource(R.drawable.selector_item_del);
        } else if (position == 11) {
            holder.delLayout.setVisibility(View.VISIBLE);
            holder.keyText.setVisibility(View.GONE);
        } else {
            holder.keyText.setText(keys.get(position));

        }
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, which matches the stable-id setting the keyboard view turns on.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero keys.
        return null == keys ? 0 : keys.size();
    }

    /**
     * 设置键盘点击监听
     *
     * @param clickListener 监听
     */
    public void setOnKeyClickListener(OnKeyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 对键盘点击事件进行响应
     */
    public interface OnKeyClickListener {
        void onKeyClick(View view,RecyclerView.ViewHolder holder, int position);

        void onDeleteClick(View view, RecyclerView.ViewHolder holder, int position);

    }

    /**
     * 每个item由按键文字和删除按钮组成
     */
    class KeyViewHolder extends RecyclerView.ViewHolder {
        public TextView keyText;
        public RelativeLayout delLayout;
        private View rootView;

        public KeyViewHolder(View view) {

            super(view);
            rootView = view;
            keyText = (TextView) view.findViewById(R.id.tv_key);
            delLayout = (RelativeLayout) view.findViewById(R.id.rl_del);
        }
    }
}
