/*
 * A general-purpose row holder for BaseAdapter lists. get either inflates a new row or reuses the
 * holder stored as a recycled row's tag. getView looks up child views by id and caches them per
 * holder. The setters return the holder so bind code can chain calls, and each one does nothing
 * when the id is not found in the layout.
 */
package com.calnolor.wirelesscityahyd.adapter.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * 此类适用于同构多布局或单布局,异构多布局需要创建多个实例
 */
public class CommonViewHolder {

    /**
     * Maps view id to child view for this holder's row, so each id's findViewById runs once per
     * inflated row.
     */
    private final SparseArray<View> views;
    private int position;
    /**
     * Remembered so get can tell whether a recycled row was inflated from the layout now
     * requested.
     */
    private int layoutId;
    private View convertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.views = new SparseArray<View>();
        this.layoutId = layoutId;
        // Inflating against the parent without attaching keeps the layout params from the XML
        // root, while leaving it to the list to add the view.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);// 加载布局
        convertView.setTag(this);// 绑定ViewHolder对象
        this.position = position;
    }

    /**
     * 初始化ViewHolder，先判断是否有缓存
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static CommonViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder(context, parent, layoutId, position); //holder对象在convertview中缓存起来传递
        } else {
            holder = (CommonViewHolder) convertView.getTag();
            /**
             * 判断缓存的布局和资源文件是否一致
             */
            if (holder.layoutId != layoutId) {
                holder = new CommonViewHolder(context, parent, layoutId, position);
            } else {
                holder.position = position;
            }
        }
        return holder;
    }

    /**
     * 通过view的id获取对应的控件，如果没有则加入views
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);// Cache
        }
        // The cast is unchecked: the caller's T must match the real view type, or a
        // ClassCastException is raised where the result is assigned.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public CommonViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

}
