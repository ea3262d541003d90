/*
 * Forwards back-button clicks to the fragment's onClickBackButton, ignoring clicks under 1000 ms
 * after the last accepted one.
 */
package com.iflytek.yd.ui;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {

	final BaseFragment fragment;
	private long        lastClickTime;

	BackButtonListener(BaseFragment fragment) {
		this.fragment      = fragment;
		this.lastClickTime = 0;
	}

	@Override
	public final void onClick(View view) {
		long time = System.currentTimeMillis();
		// A negative gap means the clock went back; reset and accept.
		if (time - lastClickTime < 0) {
			// 出错恢复
			lastClickTime = 0;
		}
		else if (time - lastClickTime < 1000) {
			return ;
		}

		lastClickTime = System.currentTimeMillis();

		fragment.onClickBackButton(view);
	}
}
