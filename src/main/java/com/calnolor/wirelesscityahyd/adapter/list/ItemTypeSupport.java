/*
 * Lets GenericListAdapter ask for each item's view type, the type count and the layout id.
 */
package com.calnolor.wirelesscityahyd.adapter.list;

/**
 * ListView多布局
 * @param <T>
 */
public interface ItemTypeSupport<T> {

	int getViewTypeCount2();

	int getItemViewType2(int position, T t);

	int getItemLayoutType(int position, T t);

}
