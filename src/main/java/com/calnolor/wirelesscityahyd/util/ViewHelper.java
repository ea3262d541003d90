/*
 * Static helpers that find a view by id, under either an Activity or a parent View, and apply one
 * setting to it. Each setter calls the matching findView overload and does nothing when no view is
 * found, so callers need no null checks.
 */
package com.calnolor.wirelesscityahyd.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHelper {
	
	private static final String TAG = "ViewHelper";
	
	/**
	 * The cast to T is unchecked at run time here, so a found view of the wrong type throws
	 * ClassCastException at the caller's assignment, outside this try block.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(Activity activity, int viewId) {
		View view = null;
		try {
			// No match yields null; an exception from the lookup is logged and also yields null.
			view = activity.findViewById(viewId);
		} catch (Exception e) {
			Log.e(TAG, "Could not cast View to concrete class.", e);
		}

		return (T) view;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View parentView, int viewId) {
		View view = null;
		try {
			view = parentView.findViewById(viewId);
		} catch (Exception e) {
			Log.e(TAG, "Could not cast View to concrete class.", e);
		}

		return (T) view;
	}
	
	public static void setText(Activity activity, int viewId, CharSequence text) {
		// If the view with this id is not a TextView, this assignment throws ClassCastException
		// instead of skipping.
		TextView view = findView(activity, viewId);
		if (view != null)
			view.setText(text);
	}
	
	public static void setText(View parentView, int viewId, CharSequence text) {
		TextView view = findView(parentView, viewId);
		if (view != null)
			view.setText(text);
	}
	
	public static void setOnClickListener(Activity activity, int viewId, OnClickListener listener) {
		View view = findView(activity, viewId);
		if (view != null)
			view.setOnClickListener(listener);
	}
	
	public static void setOnClickListener(View parentView, int viewId, OnClickListener listener) {
		View view = findView(parentView, viewId);
		if (view != null)
			view.setOnClickListener(listener);
	}
	
	public static void setVisibility(Activity activity, int viewId, int visibility) {
		View view = findView(activity, viewId);
		if (view != null)
			view.setVisibility(visibility);
	}
	
	public static void setVisibility(View parentView, int viewId, int visibility) {
		View view = findView(parentView, viewId);
		if (view != null)
			view.setVisibility(visibility);
	}
	
	public static void setImageResource(Activity activity, int viewId, int resId) {
		// Same pattern as setText; a view with this id that is not an ImageView throws
		// ClassCastException here.
		ImageView view = findView(activity, viewId);
		if (view != null)
			view.setImageResource(resId);
	}
	
	public static void setImageResource(View parentView, int viewId, int resId) {
		ImageView view = findView(parentView, viewId);
		if (view != null)
			view.setImageResource(resId);
	}
}
