/*
 * Wraps a context and a view in a TimerTask so that a Timer can call UIUtil.showSoftInput on them
 * when the task fires.
 */
package com.iflytek.yd.util;

import android.content.Context;
import android.view.View;

import java.util.TimerTask;

final class ShowSoftInputTask extends TimerTask {
	
	final View view;
	final Context context;
	
	ShowSoftInputTask(Context context, View view) {
		this.context = context;
		this.view = view;
	}
	

	@Override
	public final void run() {
		UIUtil.showSoftInput(context, view);
	}
}
