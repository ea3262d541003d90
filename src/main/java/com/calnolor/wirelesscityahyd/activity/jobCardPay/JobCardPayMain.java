/*
 * Lets a logged-in user enter a job card number, look up its balance and holder name, and go on to
 * JobPayMoney to pay. The shared preferences file "HshConfigData" ties the flow together: it
 * supplies the login flag and username, and it remembers the last card number that passed a
 * balance query so the field is prefilled next time. Login is checked again on every resume and
 * every key press, and a modal dialog either sends the user to LoginActivity or closes the page. A
 * help tip is loaded from common data, and the page visit is reported when it is created.
 */
package com.calnolor.wirelesscityahyd.activity.jobCardPay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MealCardApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobCardPayMain extends BaseActivity {

	private EditText jobNumberEdit;
	/**
	 * Read for "havelogin", "username" and "jobcard"; only "jobcard" is written here, after a
	 * successful balance query.
	 */
	private SharedPreferences prefs;
	private  RelativeLayout backLayout;
	private InputMethodManager inputMethodManager;
	private Button payButton;
	/**
	 * Stays empty until checkLogin finds the user logged in; it is sent with the balance query and
	 * passed on to JobPayMoney.
	 */
	private String username = "";
	/**
	 * Set only in a successful balance response, to the raw "Balance" string before it is
	 * converted to whole yuan.
	 */
	private String balance;
	private TextView tipsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobcard_pay_main);

		jobNumberEdit=(EditText) findViewById(R.id.job_number);
		backLayout=(RelativeLayout) findViewById(R.id.back_login);
		tipsText=(TextView) findViewById(R.id.job_tips);
		prefs=getSharedPreferences("HshConfigData", MODE_PRIVATE);
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		payButton=(Button) findViewById(R.id.job_press);

		// "0" is the default for a missing entry and means no card has been saved yet; the cursor
		// is moved to the end so typing continues after the restored number.
		if(!prefs.getString("jobcard", "0").equals("0")){
			jobNumberEdit.setText(prefs.getString("jobcard", ""));
			Editable etext = jobNumberEdit.getText();
			Selection.setSelection(etext, etext.length());
		}

		// Reports this page visit; all three callbacks are empty, so the page behaves the same
		// whether or not the report succeeds.
		UserApi.getInstance(this).reportClient("工卡充值","",new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {

			}

			@Override
			public void onFail(int code, String msg) {

			}

			@Override
			public void onError(String msg) {

			}
		});

		jobNumberEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {}
			// While typing, any non-empty text enables the button with the blue background;
			// clearing the field disables it and turns it gray.
			public void onTextChanged(CharSequence s,int start
					, int count, int after) {
				if(jobNumberEdit.getText().length() > 0){
					payButton.setEnabled(true);
					payButton.setBackgroundResource(R.drawable.button_blue_bg);
				}else {
					payButton.setEnabled(false);
					payButton.setBackgroundResource(R.drawable.button_gray_bg);
				}


			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		loadTips();
	}
	/**
	 * On result 0, the first entry of "contents" gives its "keyword" as the tip text. If
	 * "contents" is empty, getJSONObject(0) throws JSONException, which is printed and leaves the
	 * tip unchanged; any failure or error leaves it unchanged too.
	 */
	public void loadTips(){
		ActivityApi.getInstance(this).getCommonData("cardRecharge","工卡充值提示语",new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					AppUtils.Trace("活动规则response==" + response.toString());
					int resultCode = response.optInt("result");
					if (resultCode == 0) {
						JSONArray activitys = response.getJSONArray("contents");
						if (activitys != null) {
							JSONObject activity = activitys.getJSONObject(0);
							String title = activity.getString("keyword");
							tipsText.setText(title);
						}
					} else {
						AppUtils.Trace("getRuleInfo$$$ 活动规则");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(int code, String msg) {

			}

			@Override
			public void onError(String msg) {

			}
		});
	}
	/**
	 * A touch-down that reaches the activity, meaning no view consumed it, hides the soft keyboard
	 * for the focused view, if it has a window token.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLogin();

		// On resume, the button is enabled only for exactly 8 characters; a restored 7-character
		// number starts disabled, though the text watcher enables it again on the next edit
		// because any non-empty text passes.
		if(jobNumberEdit.getText().length() == 8){
			payButton.setEnabled(true);
			payButton.setBackgroundResource(R.drawable.button_blue_bg);
		}else {
			payButton.setEnabled(false);
			payButton.setBackgroundResource(R.drawable.button_gray_bg);
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press runs the login check again before normal key handling.
		checkLogin();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 未登录处理
	 */
	private void checkLogin() {
		if(prefs.getString("havelogin", "false").equals("true")){
			username = prefs.getString("username", "");
		}else{
			final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			TextView textView = (TextView) dialog.findViewById(R.id.city_text);
			textView.setText("您还未登录，确定登录吗？");
			TextView queren = (TextView) dialog.findViewById(R.id.queren);
			queren.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This activity stays in the back stack under LoginActivity, so returning from
					// login triggers onResume and checks login again.
					Intent i = new Intent(JobCardPayMain.this,LoginActivity.class);
					startActivity(i);
					dialog.dismiss();
				}
			});
			TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cancelling closes the page itself, so a logged-out user cannot stay on it.
					finish();
					dialog.dismiss();
				}
			});
			// Showing a dialog on an activity that is finishing could fail, so it is shown only
			// while the activity is still active.
			if(!isFinishing()){
				dialog.show();
			}
		}
	}

	/**
	 * 成功进入缴费页
	 * @param v
	 */
	public void checkPress(View v){

		final Dialog dialog = DialogUtils.creatRequestDialog(JobCardPayMain.this,"正在加载...");
		if(!isFinishing()){
			dialog.show();
		}

		MealCardApi.getInstance(this)
				.getBalance(jobNumberEdit.getText().toString(),username,new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						dialog.dismiss();
						try {
							if(response.getString("retcode").equals("0")){
								// The number is saved only after a successful query, so the
								// prefill in onCreate always shows the last card that passed.
								SharedPreferences.Editor edit = prefs.edit();
								edit.putString("jobcard",jobNumberEdit.getText().toString());
								edit.commit();
								Intent intent = new Intent(JobCardPayMain.this, JobPayMoney.class);
								intent.putExtra("businessNum", jobNumberEdit.getText().toString());
								intent.putExtra("username", username);
								balance = response.getJSONObject("retdata").getString("Balance").toString();
								// Balance is in fen; dropping its last two digits gives whole yuan,
								// e.g. "12300" becomes "123". Less than one yuan shows as "0".
								intent.putExtra("banlence", balance.length() > 2 ? balance.substring(0, balance.length()-2) : "0");
								intent.putExtra("name", response.getJSONObject("retdata").getString("PersonName").toString());
								startActivity(intent);
							}else {
								Toast.makeText(JobCardPayMain.this, response.getString("retmsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int code, String msg) {
						// Any failure is shown as a network problem, whatever code and message
						// were returned.
						Toast.makeText(JobCardPayMain.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}

					@Override
					public void onError(String msg) {
						// Errors only close the loading dialog, with no message shown to the user.
						dialog.dismiss();
					}
				});

	}
	
}
