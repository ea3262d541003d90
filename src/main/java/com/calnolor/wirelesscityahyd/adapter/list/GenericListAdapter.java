/*
 * An abstract BaseAdapter that leaves only per-item binding to subclasses. getView gets a
 * CommonViewHolder for the position and passes it, with the item, to convert. When typeSupport is
 * set, the type count, each position's type and its layout come from it; otherwise the layoutId
 * given to the constructor is used for every row.
 */
package com.calnolor.wirelesscityahyd.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 *
 * @param <T> 列表对象
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;
	protected int layoutId;
	/**
	 * Null unless assigned. ListView reads the view type count when the adapter is set, so this
	 * should be assigned before then.
	 */
	protected ItemTypeSupport<T> typeSupport;

	public GenericListAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions return null instead of throwing: with 3 items, position 3 gives
		// null.
		return position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 条目类型总数
	 */
	@Override
	public int getViewTypeCount() {
		if(typeSupport != null){
			return typeSupport.getViewTypeCount2();
		}
		return super.getViewTypeCount();
	}

	/**
	 * 获取当前条目类型
	 */
	@Override
	public int getItemViewType(int position) {
		if(typeSupport != null){
			return typeSupport.getItemViewType2(position, items.get(position));
		}
		return super.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		// Only positions inside the list are clickable; for example, with 3 items, position 3
		// reports disabled.
		return position < items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder viewHolder = createViewHolder(position, convertView, parent);
		convert(viewHolder, items.get(position));
		return viewHolder.getConvertView();
	}

	/**
	 * 创建一个ViewHolder
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private CommonViewHolder createViewHolder(int position, View convertView, ViewGroup parent){
		CommonViewHolder cvHolder ;
		if(typeSupport != null){
			//多布局
			int layoutId = typeSupport.getItemLayoutType(position, items.get(position));
			cvHolder = CommonViewHolder.get(context, convertView, parent, layoutId, position);
		}else{
			cvHolder = CommonViewHolder.get(context, convertView, parent, layoutId, position);
		}
		return cvHolder;
	}

	public abstract void convert(CommonViewHolder viewHolder, T item);

}
