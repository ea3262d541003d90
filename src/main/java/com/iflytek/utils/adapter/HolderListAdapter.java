package com.iflytek.utils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.utils.AppUtils2;
import com.iflytek.view.ViewHelper2;

/**
 * List adapter whose rows keep a ViewHelper2 in their tag, so subclasses bind through it.
 */
public abstract class HolderListAdapter<T> extends BaseListAdapter<T> {

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public abstract void onBindView(ViewHelper2 holder, int position);

    public final T getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(LayoutInflater.from(parent.getContext()), parent);
        onBindView(AppUtils2.getViewTagHolder(view), position);
        return view;
    }
}
