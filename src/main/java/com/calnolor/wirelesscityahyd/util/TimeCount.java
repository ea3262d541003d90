/*
 * Runs a CountDownTimer that locks a clickable layout and shows the seconds left in a label, then
 * unlocks it and restores the label when time runs out. setView must be called before start,
 * because both callbacks use the views and context it stores.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

public class TimeCount extends CountDownTimer {
	private TextView btnGetcode;
	private LinearLayout ll_timeout;
	private Context context;

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}


	public void setView(Context context,TextView viewGetcode,LinearLayout view) {
		this.btnGetcode = viewGetcode;
		this.ll_timeout = view;
		this.context=context;
	}

	public void onFinish() {
		this.btnGetcode.setText("获取验证码");
		this.ll_timeout.setClickable(true);
		this.ll_timeout.setBackground(context.getResources().getDrawable(R.drawable.bg_hebao_sms_number_c));
	}

	public void onTick(long millisUntilFinished) {
		this.ll_timeout.setBackground(context.getResources().getDrawable(R.drawable.bg_hebao_sms_number_d));
		this.ll_timeout.setClickable(false);
		// Integer division truncates, so 59999 ms left shows as (59) S.
		this.btnGetcode.setText("(" + millisUntilFinished / 1000 + ") S");
	}

}
