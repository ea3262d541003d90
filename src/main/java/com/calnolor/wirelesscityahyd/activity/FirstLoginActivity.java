/*
 * Runs the verification-code login screen: the user requests a code, types it on a custom
 * on-screen keyboard, and submits it with the username from the launching intent. startCountdown
 * sends the code request and locks the get-code label for a one-minute countdown driven by a
 * main-thread Handler. login submits the code, and on success stores the session fields in the
 * "HshConfigData" preferences, registers the user for push, and moves to MainActivity. onPause and
 * the message handler show a short toast when the app has gone to the background.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.keyboard.KeyboardView;
import com.calnolor.wirelesscityahyd.adapter.keyboard.KeyboardInputHandler;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.GetCityId;
import com.calnolor.wirelesscityahyd.util.MyLifecycleHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginActivity extends Activity {
	private EditText passwordInput;
	private RelativeLayout backLayout;
	private Button loginButton;
	private SharedPreferences configPrefs;
	/**
	 * Seconds left on the get-code label; startCountdown sets it to 60 and each tick lowers it by
	 * one.
	 */
	private int countdownSeconds;
	private TextView getCodeView;
	private String username;
	private Activity hostActivity;
	private KeyboardView keyboardView;
	private KeyboardInputHandler keyboardHelper;
	private SharedPreferences channelPrefs;
	/**
	 * True while a countdown tick is pending, and false once it ends or the server rejects the
	 * phone number.
	 */
	private boolean counting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_login);
		hostActivity = this;
		passwordInput = (EditText) findViewById(R.id.loginSMS_psw);
		backLayout = (RelativeLayout) findViewById(R.id.back_login);
		loginButton = (Button) findViewById(R.id.loginSMS_press);
		// Mode 0 is MODE_PRIVATE; registerPush opens this same preferences file again.
		configPrefs = getSharedPreferences("HshConfigData", 0);
		// The same username is sent both when requesting a code and when logging in.
		username = getIntent().getStringExtra("username");
		String tip = getIntent().getStringExtra("retmsg");
		getCodeView = (TextView) findViewById(R.id.loginSMS_getSMS);
		TextView tipView = (TextView) findViewById(R.id.login_tip);
		// The tip view is changed only when the launching intent carried a retmsg extra.
		if (tip != null) {
			tipView.setText(tip);
		}
		getCodeView.setBackgroundResource(R.drawable.button_blue_bg);
		getCodeView.setEnabled(true);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// The label is disabled right away, so repeated taps cannot send more code requests until
		// the countdown resets it.
		getCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCodeView.setBackgroundResource(R.drawable.button_gray_bg);
				startCountdown();
				getCodeView.setEnabled(false);
			}
		});
		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		keyboardHelper = new KeyboardInputHandler(hostActivity, passwordInput, keyboardView);
		// With the system keyboard suppressed, keyboardView is the only way to type into the
		// field.
		keyboardHelper.disableSystemKeyboard(passwordInput);
		passwordInput.setOnTouchListener(new View.OnTouchListener() {

			// This counter belongs to the listener instance, so it keeps counting across all
			// touches on the field.
			int oneAndTwo = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	// A simple tap delivers a down and an up event, so the even count usually falls on
            	// the finger lifting, and the keyboard opens once per tap.
            	oneAndTwo++;
			      // 偶数次数
			      if (oneAndTwo % 2 == 0) {
			    	  keyboardHelper.setEditText(passwordInput);
			    	  if (!keyboardView.isShowing()) {
			    		  keyboardView.show(true);
			    	  } else {
			    		  keyboardView.refreshData(true);
			    	  }
			      }
            	// Returning false lets the EditText still handle the touch itself, such as placing
            	// the cursor.
            	return false;
            }

        });
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The login button is enabled only while the field has text, so an empty code
				// cannot be submitted.
				if (passwordInput.getText().toString().length() > 0) {
					loginButton.setBackgroundResource(R.drawable.button_blue_bg);
					loginButton.setEnabled(true);
				} else {
					loginButton.setBackgroundResource(R.drawable.button_gray_bg);
					loginButton.setEnabled(false);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}
	
	private void startCountdown() {
		countdownSeconds = 60;
		// The Handler binds to the calling thread's looper, here the main thread of the click
		// listener, so the runnable may update views.
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Trace: the first tick, one second in, shows "60s", then the value drops to 59.
				// The tick that shows "1s" drops it to 0, and the next tick restores the label
				// after about 61 seconds in all.
				if (countdownSeconds == 0) {
					counting = false;
					getCodeView.setBackgroundResource(R.drawable.button_blue_bg);
					getCodeView.setEnabled(true);
					getCodeView.setText("获取验证码");
					handler.removeCallbacks(this);
				} else if (countdownSeconds > 0) {
					counting = true;
					getCodeView.setText(countdownSeconds + "s后重新获取");
					// The next tick is scheduled before the decrement, so the value shown is the
					// one before it is lowered.
					handler.postDelayed(this, 1000);
					countdownSeconds--;
				}
			}
		};
		handler.postDelayed(runnable, 1000);
		// The code request runs alongside the countdown that has already started.
		UserApi.getInstance(this).getLoginCode(username, "1", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					Toast.makeText(FirstLoginActivity.this, json.getString("retmsg"), Toast.LENGTH_LONG).show();
					// Only this exact server message cancels the pending tick and unlocks the
					// label early; any other message leaves the countdown running.
					if (json.getString("retmsg").equals("请输入正确手机号码")) {
						counting = false;
						getCodeView.setBackgroundResource(R.drawable.button_blue_bg);
						getCodeView.setEnabled(true);
						getCodeView.setText("获取验证码");
						handler.removeCallbacks(runnable);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int statusCode, String content) {
				// A failed send does not stop the countdown, so the label unlocks only when it
				// reaches zero.
				Toast.makeText(FirstLoginActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onError(String errorMessage) {

			}
		});
	}

	private void login() {
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在登录...");
		// The dialog is shown only while the activity is not finishing, because showing a dialog
		// on a closing window can fail.
		if (!this.isFinishing()) {
			dialog.show();
		}
		// The arguments are the username, a fixed city name, "12", two empty strings, and the code
		// typed by the user.
		UserApi.getInstance(this).codeLogin(username, "合肥", "12", "", "", passwordInput.getText().toString(), new ApiCallback() {
			@Override
			public void onSuccess(JSONObject loginJson) {
				AppUtils.Trace("FirstLoginActivity验证码登录json---------- : " + loginJson.optString("retcode"));
				dialog.dismiss();
				try {
					// Only retcode "0" counts as success; any other value shows the server's
					// retmsg and the user stays on this screen.
					if (loginJson.getString("retcode").equals("0")) {
						Toast.makeText(FirstLoginActivity.this, "登录成功！", Toast.LENGTH_LONG).show();
						SharedPreferences.Editor editor = configPrefs.edit();
						JSONObject JsonData = loginJson.optJSONObject("retdata");
						String citynameSelf = JsonData.optJSONObject("user").optString("city");
						// An empty user city falls back to the default city, and that name is also
						// used to look up the city id.
						if (TextUtils.isEmpty(citynameSelf)) {
							citynameSelf = "合肥";
						}
						String cityid = GetCityId.getInstance(FirstLoginActivity.this).getCityId(citynameSelf);
						String usernameSelf = JsonData.optJSONObject("user").optString("username");
						String ukeySelf = JsonData.optString("ukey");
						String sessionID = JsonData.optString("hSessionId");
						String nickname = JsonData.optJSONObject("user").optString("nickname");
						// The login flag is stored as the string "true", not a boolean, so readers
						// must use getString.
						editor.putString("havelogin", "true");
						editor.putString("city", citynameSelf);
						editor.putString("cityId", cityid);
						editor.putString("username", usernameSelf);
						editor.putString("ukey", ukeySelf);
						editor.putString("hSessionId", sessionID);
						editor.putString("nickname", nickname);
						editor.putString("state", JsonData.optJSONObject("user").optString("state"));
						// commit writes synchronously, so these values are on disk before
						// MainActivity starts.
						editor.commit();
						registerPush(usernameSelf, nickname, citynameSelf);
						Intent intent = new Intent(FirstLoginActivity.this, MainActivity.class);
						startActivity(intent);
						// Finishing removes this screen, so Back from MainActivity does not return
						// to the login form.
						finish();
					} else {
						Toast.makeText(FirstLoginActivity.this, loginJson.getString("retmsg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int statusCode, String content) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(FirstLoginActivity.this, "请检查网络是否可用", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onError(String errorMessage) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup throws.
	 */
	private String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    private void registerPush(String username, String nickname, String city) {
    	channelPrefs = getSharedPreferences("HshConfigData", 0);
        // An empty string is sent when no push channel id has been stored yet.
        String channelId = channelPrefs.getString("baiduchannelId", "");
    	String version = getVersionName();
    	try {
            // All three callbacks ignore the result, so login goes on whether or not push
            // registration succeeds.
            UserApi.getInstance(this).addPushUser(username, nickname, channelId, city , version, new ApiCallback() {
    			@Override
    			public void onSuccess(JSONObject json) {

    			}
    			@Override
    			public void onFail(int statusCode, String content) {

    			}
    			@Override
    			public void onError(String errorMessage) {

    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    }

	@Override
	protected void onPause() {
		super.onPause();
		Message msg = new Message();
		msg.what = 4;
		// The background check runs 1.5 seconds after pausing, so the foreground state has time to
		// settle after the switch.
		messageHandler.sendMessageDelayed(msg, 1500);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage can show toasts directly.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 4:
					// The toast appears only if the whole app, not just this screen, is no longer
					// in the foreground.
					if (!MyLifecycleHandler.isApplicationInForeground()) {
						Toast.makeText(FirstLoginActivity.this, "和生活进入后台运行", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages stops the delayed toast from firing after the activity is
		// destroyed.
		messageHandler.removeCallbacksAndMessages(null);
	}

}
