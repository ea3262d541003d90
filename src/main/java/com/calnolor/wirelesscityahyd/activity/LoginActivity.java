/*
 * Provides a login screen with three ways to sign in: phone number plus password, phone number
 * plus SMS code, and a one-key login that first gets a token from AuthnHelper and then exchanges
 * it through UserApi. Each way shows a request dialog and calls UserApi. On a retcode of "0" it
 * writes the session fields (havelogin, username, city, cityId, ukey, hSessionId, nickname, state)
 * into the HshConfigData preferences, then opens MainActivity and finishes. Text watchers enable
 * the buttons only when the phone field holds exactly 11 characters and the secret field is
 * filled, and a custom KeyboardView replaces the system keyboard on all four input fields.
 * messageHandler is the shared channel for token-flow results: callbacks set errorMessage and post
 * a numbered message that dismisses loadingDialog and shows a toast.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.keyboard.KeyboardView;
import com.calnolor.wirelesscityahyd.adapter.keyboard.KeyboardInputHandler;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.GetCityId;
import com.calnolor.wirelesscityahyd.util.MyLifecycleHandler;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText loginNumber;
	private EditText loginPsw;
	private Button loginButton;
	private EditText smsNumber;
	private EditText smsPsw;
	private Button smsLoginButton;
	private RelativeLayout changePswLayout;
	private ImageView changePswImage;
	private RelativeLayout backLayout;
	private TextView switchToSmsView;
	private TextView forgetPswView;
	/**
	 * Tracks whether loginPsw currently shows plain text; only the changePswLayout click handler
	 * flips it, and that handler swaps the eye icon at the same time.
	 */
	private boolean showpsw = false;
	private TextView oneKeyLoginView;
	private TextView getSmsCodeView;
	private LinearLayout numberLoginLayout;
	private LinearLayout smsLoginLayout;
	private TextView switchToNumberView;
	private SharedPreferences preferences;
	/**
	 * Created by the one-key click handler and then reused by requestAccessToken, loginWithToken
	 * and messageHandler; the password and SMS paths use their own local dialogs instead.
	 */
	private Dialog loadingDialog;
	/**
	 * Key bytes mixed into the first bytes of each password by encryptPassword; changing it
	 * changes every value sent to the login API.
	 */
	private String secretSalt = "YOUR_SALT";
	/**
	 * Lookup table for bytesToHex: index 0 to 15 maps to one upper-case hex digit.
	 */
	private String hexDigits = "0123456789ABCDEF";
	private InputMethodManager inputMethodManager;
	private String logTag = "log---";
	/**
	 * Holds the last token accepted in requestAccessToken; stays empty until a success result code
	 * arrives with a token.
	 */
	public String accessToken = "";
	/**
	 * Written by the token callback before it posts a message, then read and cleared by
	 * messageHandler, so it carries the result code into the toast text.
	 */
	private String errorMessage = "";
	private Activity activity;
	/**
	 * Created lazily on the first one-key attempt and then reused, so cleanSSO in loginWithToken
	 * acts on the same helper that issued the token.
	 */
	private AuthnHelper authnHelper = null;
	private KeyboardView keyboardView;
	/**
	 * Bound to one EditText at a time; each touch listener rebinds it with setEditText before
	 * showing the keyboard.
	 */
	private KeyboardInputHandler keyboardHelper;

	/**
	 * Dispatches on msg.what. 0 and 3 only dismiss loadingDialog. 1 dismisses it and shows a
	 * network toast. 2 dismisses it and shows a try-another-method toast. 4 shows a toast only if
	 * the app has left the foreground. For 1 and 2 a stored code is appended in parentheses, so
	 * errorMessage "102101" adds "（102101）" to the base text, and then it is cleared so a later
	 * message without a code does not repeat it.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				loadingDialog.dismiss();
			} else if (msg.what == 1) {
				loadingDialog.dismiss();
				if (TextUtils.isEmpty(errorMessage)) {
					Toast.makeText(LoginActivity.this, "请检查网络是否可用",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "请检查网络是否可用（"
							+ errorMessage + "）", Toast.LENGTH_SHORT).show();
					errorMessage = "";
				}
			} else if (msg.what == 2) {
				loadingDialog.dismiss();
				if (TextUtils.isEmpty(errorMessage)) {
					Toast.makeText(LoginActivity.this, "请尝试其他方式登录",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "请尝试其他方式登录（"
							+ errorMessage + "）", Toast.LENGTH_SHORT).show();
					errorMessage = "";
				}
			} else if (msg.what == 3) {
				loadingDialog.dismiss();
			} else if (msg.what == 4) {
				// Message 4 comes from onPause with a 1.5 s delay, so this check runs after the
				// app has had time to leave the foreground or return.
				if (!MyLifecycleHandler.isApplicationInForeground()) {
					Toast.makeText(LoginActivity.this, "和生活进入后台运行",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/**
	 * Encodes a password as an upper-case hex string two characters per UTF-8 byte. Each byte
	 * first gains its own index, then for each index j within both lengths it loses (salt byte j −
	 * j); all arithmetic wraps within a byte. Example with a salt starting 0x10: password "A"
	 * (0x41) becomes 0x41 + 0 − (0x10 − 0) = 0x31, written "31". Returns null only if UTF-8
	 * encoding is unavailable.
	 */
	public String encryptPassword(String value) {
		String result = null;
		try {
			byte[] plainTxtBytes = value.getBytes("UTF-8");
			byte[] securityBytes = secretSalt.getBytes("UTF-8");
			for (int i = 0; i < plainTxtBytes.length; i++) {
				// The compound assignment narrows back to byte, so sums above 127 wrap to negative
				// values; bytesToHex masks them back correctly.
				plainTxtBytes[i] += i;
			}
			for (int j = 0; j < securityBytes.length; j++) {
				securityBytes[j] = (byte) (securityBytes[j] - j);
				// The salt may be longer than the password; salt bytes past the password's length
				// are adjusted but never applied.
				if (j < plainTxtBytes.length) {
					plainTxtBytes[j] = (byte) (plainTxtBytes[j] - securityBytes[j]);
				}
			}
			result = bytesToHex(plainTxtBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes each byte as two hex digits, high nibble first. Masking with 240 and 15 strips sign
	 * extension, so byte −1 (0xFF) gives indices 15 and 15, which is "FF", and 0x3A gives "3A". An
	 * empty array yields an empty string.
	 */
	private String bytesToHex(final byte[] bytes) {
		String hexStr = "";
		for (int i = 0; i < bytes.length; i++) {
			String kv = String.valueOf(this.hexDigits.charAt((bytes[i] & 240) >> 4))
					+ String.valueOf(this.hexDigits.charAt(bytes[i] & 15));
			hexStr = hexStr + kv;
		}
		return hexStr;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		activity = this;
		// Every successful login path writes its session fields into this preference file.
		preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		backLayout = (RelativeLayout) findViewById(R.id.back_login);
		// 用户名登录页面控件
		numberLoginLayout = (LinearLayout) findViewById(R.id.line_loginNomer);
		loginNumber = (EditText) findViewById(R.id.login_number);
		loginPsw = (EditText) findViewById(R.id.login_psw);
		loginButton = (Button) findViewById(R.id.login_press);
		switchToSmsView = (TextView) findViewById(R.id.login_TOsms);
		forgetPswView = (TextView) findViewById(R.id.login_forget);
		changePswLayout = (RelativeLayout) findViewById(R.id.login_changPsw);
		changePswImage = (ImageView) findViewById(R.id.login_changPsw_image);
		// / 手机验证码登录页面控件
		smsLoginLayout = (LinearLayout) findViewById(R.id.line_loginSMS);
		oneKeyLoginView = (TextView) findViewById(R.id.loginONE_press);
		smsNumber = (EditText) findViewById(R.id.loginSMS_number);
		smsPsw = (EditText) findViewById(R.id.loginSMS_psw);
		smsLoginButton = (Button) findViewById(R.id.loginSMS_press);
		getSmsCodeView = (TextView) findViewById(R.id.loginSMS_getSMS);
		switchToNumberView = (TextView) findViewById(R.id.loginSMS_TOnomer);
		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		// Starts bound to smsNumber; each touch listener rebinds it to its own field before
		// showing the keyboard.
		keyboardHelper = new KeyboardInputHandler(activity, smsNumber, keyboardView);
		// All four fields block the system keyboard, so input comes only through the custom
		// KeyboardView.
		keyboardHelper.disableSystemKeyboard(smsNumber); // 手机号禁用系统键盘
		keyboardHelper.disableSystemKeyboard(smsPsw);
		keyboardHelper.disableSystemKeyboard(loginNumber); // 手机号禁用系统键盘
		keyboardHelper.disableSystemKeyboard(loginPsw);
		// The counter advances on every touch event delivered, and the keyboard is bound and shown
		// only on even counts; a plain tap delivers a down and an up event, so the action happens
		// on the up. Returning false lets the EditText still handle the touch, so focus and cursor
		// placement work as usual. Number fields pass false to show and refreshData, password
		// fields pass true.
		smsNumber.setOnTouchListener(new View.OnTouchListener() {
			int touchflag = 0;
			public boolean onTouch(View v, MotionEvent event) {
				touchflag++;
				if (touchflag % 2 == 0) {
					keyboardHelper.setEditText(smsNumber);
					// If the keyboard is already up for another field, refreshData switches its
					// mode in place instead of showing it again.
					if(!keyboardView.isShowing()) {
						keyboardView.show(false);
					} else {
						keyboardView.refreshData(false);
					}
				}
				return false;
			}
		});
		// Same even-count scheme as the smsNumber listener, but passes true for a password-style
		// keyboard.
		smsPsw.setOnTouchListener(new View.OnTouchListener() {
			int touchflag = 0;

			// 该方法中可以得到onTouch事件的MotionEvent对象，从而可以获取触摸事件的位置、大小信息。
			public boolean onTouch(View v, MotionEvent event) {
				touchflag++;
				if (touchflag % 2 == 0) {
					keyboardHelper.setEditText(smsPsw);
					if(!keyboardView.isShowing()) {
						keyboardView.show(true);
					} else {
						keyboardView.refreshData(true);
					}
				}
				return false;
			}
		});
		loginNumber.setOnTouchListener(new View.OnTouchListener() {
			int touchflag = 0;
			public boolean onTouch(View v, MotionEvent event) {
				touchflag++;
				if (touchflag % 2 == 0) {
					keyboardHelper.setEditText(loginNumber);
					if(!keyboardView.isShowing()) {
						keyboardView.show(false);
					} else {
						keyboardView.refreshData(false);
					}
				}
				return false;
			}
		});
		loginPsw.setOnTouchListener(new View.OnTouchListener() {
			int touchflag = 0;

			// 该方法中可以得到onTouch事件的MotionEvent对象，从而可以获取触摸事件的位置、大小信息。
			public boolean onTouch(View v, MotionEvent event) {
				touchflag++;
				if (touchflag % 2 == 0) {
					keyboardHelper.setEditText(loginPsw);
					if(!keyboardView.isShowing()) {
						keyboardView.show(true);
					} else {
						keyboardView.refreshData(true);
					}
				}
				return false;
			}
		});
		///切换到手机验证码登录
		switchToSmsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching forms hides the custom keyboard, which may still be bound to a field
				// in the now hidden layout.
				numberLoginLayout.setVisibility(View.GONE);
				smsLoginLayout.setVisibility(View.VISIBLE);
				if(keyboardView != null && keyboardView.isShowing()) {
					keyboardView.hide();
				}
			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow opens MainActivity explicitly and finishes, the same as the
				// hardware back key in onKeyDown.
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
		});
		// Shows the loading dialog, then polls MyApplication.isAuthReady on messageHandler. The
		// first check runs immediately and failed checks retry every 500 ms. Once it is ready,
		// requestAccessToken takes over with the dialog still showing. On the tenth failed check,
		// about 4.5 s after the click, the dialog is dismissed and nothing else happens.
		oneKeyLoginView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				loadingDialog = DialogUtils.creatRequestDialog(LoginActivity.this, "正在登录...");
				if (!isFinishing() && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				try {
					// A one-element array lets the anonymous Runnable change a counter that must
					// be effectively final.
					final int[] time = {0};
					// Posting through messageHandler means onDestroy's removeCallbacksAndMessages
					// also cancels a pending poll.
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							if (MyApplication.getInstance().isAuthReady()) {
								requestAccessToken();
								return;
							}
							// Checks 1 to 9 reschedule the runnable; the tenth falls through to
							// dismiss the dialog.
							if (++time[0] != 10) {
								messageHandler.postDelayed(this, 500);
								return;
							}
							if (!isFinishing() && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					if (!isFinishing() && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
		// 跳转到遗忘密码的页面
		forgetPswView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						LoginforgetPSW.class);
				startActivity(intent);
			}
		});
		// 跳转到用户名登录页面
		switchToNumberView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				numberLoginLayout.setVisibility(View.VISIBLE);
				smsLoginLayout.setVisibility(View.GONE);
				if(keyboardView != null && keyboardView.isShowing()) {
					keyboardView.hide();
				}
			}
		});
		//// 用于密码明文显示
		changePswLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the transformation method moves the cursor to the start, so each branch
				// puts the selection back at the end of the text.
				if (!showpsw) {
					changePswImage.setBackgroundResource(R.drawable.login_xsmm);
					loginPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					Editable etable = loginPsw.getText();
					Selection.setSelection(etable, etable.length());
					showpsw = true;
				} else {
					changePswImage.setBackgroundResource(R.drawable.login_gbmm);
					loginPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					Editable etable = loginPsw.getText();
					Selection.setSelection(etable, etable.length());
					showpsw = false;
				}
			}
		});

		// 控制按钮能否被点击

		loginNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The login button is usable only with exactly 11 characters in the number field
				// and a non-empty password. Both watchers evaluate the same condition, so editing
				// either field updates the button.
				if (loginNumber.getText().toString().length() == 11
						&& !loginPsw.getText().toString().equals("")) {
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
		loginPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (loginNumber.getText().toString().length() == 11
						&& !loginPsw.getText().toString().equals("")) {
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
		});;
		smsNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The get-code button also stays disabled while the countdown runs, so editing the
				// number cannot re-enable it mid-countdown.
				if (smsNumber.getText().toString().length() == 11 && !isInCountdown) {
					getSmsCodeView.setBackgroundResource(R.drawable.button_blue_bg);
					getSmsCodeView.setEnabled(true);
				} else {
					getSmsCodeView.setBackgroundResource(R.drawable.button_gray_bg);
					getSmsCodeView.setEnabled(false);
				}
				// The same 11-character rule gates the SMS login button, paired with a non-empty
				// code field.
				if (smsNumber.getText().toString().length() == 11 && !smsPsw.getText().toString().equals("")) {
					smsLoginButton.setBackgroundResource(R.drawable.button_blue_bg);
					smsLoginButton.setEnabled(true);
				} else {
					smsLoginButton.setBackgroundResource(R.drawable.button_gray_bg);
					smsLoginButton.setEnabled(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		smsPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (smsNumber.getText().toString().length() == 11
						&& smsPsw.getText().toString() != "") {
					smsLoginButton
							.setBackgroundResource(R.drawable.button_blue_bg);
					smsLoginButton.setEnabled(true);
				} else {
					smsLoginButton
							.setBackgroundResource(R.drawable.button_gray_bg);
					smsLoginButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged and disables the button whenever the code field has
				// become empty.
				if (smsPsw.getText().toString().length() == 0) {
					smsLoginButton
							.setBackgroundResource(R.drawable.button_gray_bg);
					smsLoginButton.setEnabled(false);
				}
			}
		});
		// 控制各种监听功能(点击获取验证码等)---------------------- 点击获取验证码
		getSmsCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is greyed and disabled right at the click; the countdown's final tick
				// or the wrong-number branch in requestSmsCode restores it.
				getSmsCodeView.setBackgroundResource(R.drawable.button_gray_bg);
				requestSmsCode();
				getSmsCodeView.setEnabled(false);
			}
		});
		// 用户名登录
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordLogin();
			}
		});
		// 验证码登录
		smsLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginBySms();
			}
		});
	}

	/**
	 * On the back key it opens MainActivity and finishes this activity, then still passes the
	 * event to super for normal back handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 根据用户按下手机上的按键来捕捉事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			LoginActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed arrive here, so an ACTION_DOWN on empty space
		// hides the soft keyboard of the focused view; the window-token check avoids passing null
		// to the input method manager.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	// 使用验证码登录
	// ----------------- 验证码登录的接口，用于直接完成登录操作
	private void loginBySms() {
		// Sends the phone number and typed code to UserApi.codeLogin with fixed city arguments,
		// and dismisses the dialog in all three callbacks. On retcode "0" it saves the session
		// fields from retdata and retdata.user, and MainActivity replaces this screen. Any other
		// retcode toasts the server's retmsg. onFail shows a network toast and onError only closes
		// the dialog.
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在登录...");
		if (!isFinishing()) {
			dialog.show();
		}
		UserApi.getInstance(this).codeLogin(smsNumber.getText().toString(), "合肥", "12", "", "", smsPsw.getText().toString(),
			new ApiCallback() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					AppUtils.Trace(logTag + "验证码登录retcode---------- : " + jsonObject.optString("retcode"));
					dialog.dismiss();
					try {
						// getString throws JSONException when retcode is absent; the catch below
						// only logs it, after the dialog is already dismissed.
						String retcode = jsonObject.getString("retcode");
						if (retcode.equals("0")) {
							Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_LONG).show();
							SharedPreferences.Editor editor = preferences.edit();
							//////以下是获取登录后返回的信息
							JSONObject jsonData = jsonObject.optJSONObject("retdata");
							String city = jsonData.optJSONObject("user").optString("city");
							// An empty city falls back to the default city name, so getCityId
							// always receives a non-empty name.
							city = TextUtils.isEmpty(city) ? "合肥" : city;
							GetCityId getCityId = GetCityId.getInstance(LoginActivity.this);
							String cityId = getCityId.getCityId(city);
							String username = jsonData.optJSONObject("user").optString("username");
							String ukey = jsonData.optString("ukey");
							String hSessionId = jsonData.optString("hSessionId");
							String nickname = jsonData.optJSONObject("user").optString("nickname");
							editor.putString("havelogin", "true");
							editor.putString("city", city);
							editor.putString("cityId", cityId);
							editor.putString("username", username);
							editor.putString("ukey", ukey);
							editor.putString("hSessionId", hSessionId);
							editor.putString("nickname", nickname);
							editor.putString("state", jsonData.optJSONObject("user").optString("state"));
							// commit writes synchronously, so the saved values are in storage
							// before MainActivity starts.
							editor.commit();
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						} else {
							String retmsg = jsonObject.getString("retmsg");
							Toast.makeText(LoginActivity.this, retmsg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFail(int code, String msg) {
					dialog.dismiss();
					Toast.makeText(LoginActivity.this, "请检查网络是否可用", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onError(String msg) {
					dialog.dismiss();
				}
			});
    }

	/**
	 * True while the countdown runnable is ticking; the smsNumber watcher reads it to keep the
	 * get-code button disabled.
	 */
	private boolean isInCountdown = false;
	private int countdown = 0;
	// 获取手机验证码的功能
	private void requestSmsCode() {
		// Resets countdown to 60 and schedules a runnable on a new Handler after one second. Each
		// tick with countdown above 0 shows the remaining seconds, reschedules itself and then
		// decrements, so the text runs from 60s down to 1s. The tick that finds 0 restores the
		// button. Trace: ticks at 1 s through 60 s show 60 through 1, and the tick at 61 s
		// re-enables it.
		countdown = 60;
		Handler handler = new Handler();
		Runnable countdownRunnable = new Runnable() {
			@Override
			public void run() {
				if (countdown == 0) {
					isInCountdown = false;
					// 倒计时结束后的操作
					getSmsCodeView.setBackgroundResource(R.drawable.button_blue_bg);
					getSmsCodeView.setEnabled(true);
					getSmsCodeView.setText("获取验证码");
					// This branch does not repost, so the tick chain ends here.
					handler.removeCallbacks(this); // 移除回调
				} else if (countdown > 0) {
					isInCountdown = true;
					getSmsCodeView.setText(countdown + "s后重新获取");
					handler.postDelayed(this, 1000); // 每隔1秒回调
					countdown--;
				}
			}
		};
		handler.postDelayed(countdownRunnable, 1000);

		// Each request creates a new receiver; the field keeps only the latest, which is the one
		// onDestroy unregisters.
		smsReceiver = new NoteReceiver();
		Intent intent = new Intent();
		intent.setAction("截取短信");
		sendBroadcast(intent);

		UserApi.getInstance(this).getLoginCode(smsNumber.getText().toString(),
				"1", new ApiCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// The receiver is registered only after the server accepts the request, so
						// no SMS is intercepted when the call fails or errors.
						IntentFilter intent = new IntentFilter();
						intent.addAction("android.provider.Telephony.SMS_RECEIVED");
						registerReceiver(smsReceiver, intent);// 注册广播接收器，截取短信

						try {
							String retmsg = jsonObject.getString("retmsg");
							Toast.makeText(LoginActivity.this, retmsg, Toast.LENGTH_LONG).show();
							// Matched against the exact retmsg text. When the server reports an
							// invalid number, the countdown is cancelled and the button restored
							// at once.
							if (retmsg.equals("请输入正确手机号码")) {
								isInCountdown = false;
								// 倒计时结束后的操作
								getSmsCodeView.setBackgroundResource(R.drawable.button_blue_bg);
								getSmsCodeView.setEnabled(true);
								getSmsCodeView.setText("获取验证码");
								handler.removeCallbacks(countdownRunnable); // 移除回调
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(int code, String msg) {
						Toast.makeText(LoginActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onError(String msg) {
					}
				});
	}

	// 用户名密码登录 -----------------------|---------------|-------------------------（调用encryptPassword）
	private void passwordLogin() {
		// Shows a dialog and, only when the number has exactly 11 characters, calls UserApi.login
		// with the encrypted password in two argument positions plus getAppKey. Retcode "0" saves
		// the same session fields as the SMS path and opens MainActivity. "105" opens
		// FirstLoginActivity with the typed number and retmsg while this activity stays in the
		// back stack. Other retcodes toast retmsg.
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在登录...");
		if (!this.isFinishing()) {
			dialog.show();
		}
		String username = loginNumber.getText().toString();
		String pwd = loginPsw.getText().toString();
		if (username.length() == 11) {
			try {
				// encryptPassword is deterministic, so both password arguments carry the same hex
				// string.
				UserApi.getInstance(this).login(username,
						encryptPassword(pwd), "合肥", "12", "",
						encryptPassword(pwd), getAppKey(),
						new ApiCallback() {
							@Override
			                public void onSuccess(JSONObject jsonObject) {
								AppUtils.Trace(logTag + "静态登录retcode---------- : " + jsonObject.optString("retcode"));
								dialog.dismiss();
								try {
									String retcode = jsonObject
											.getString("retcode");
									if (retcode.equals("0")) {
										Toast.makeText(LoginActivity.this,
												"登录成功！", Toast.LENGTH_LONG)
												.show();
										SharedPreferences.Editor editor = preferences.edit();
										JSONObject jsonData = jsonObject
												.optJSONObject("retdata");
										String city = jsonData.optJSONObject(
												"user").optString("city");
										city = TextUtils.isEmpty(city) ? "合肥"
												: city;
										GetCityId getCityId = GetCityId
												.getInstance(LoginActivity.this);
										String cityId = getCityId
												.getCityId(city);
										String username = jsonData
												.optJSONObject("user")
												.optString("username");
										String ukey = jsonData
												.optString("ukey");
										String hSessionId = jsonData
												.optString("hSessionId");
										String nickname = jsonData
												.optJSONObject("user")
												.optString("nickname");
										editor.putString("havelogin", "true");
										editor.putString("city", city);
										editor.putString("cityId", cityId);
										editor.putString("username", username);
										editor.putString("ukey", ukey);
										editor.putString("hSessionId",
												hSessionId);
										editor.putString(
												"state",
												jsonData.optJSONObject("user")
														.optString("state"));
										editor.putString("nickname", nickname);
										editor.commit();
										Intent intent = new Intent(
												LoginActivity.this,
												MainActivity.class);
										startActivity(intent);
										LoginActivity.this.finish();
									} else if (retcode
											.equals("105")) {

										final String retmsg = jsonObject
												.optString("retmsg");
										// Unlike the success branch this does not finish, so
										// returning from FirstLoginActivity lands back on this
										// screen.
										Intent intent = new Intent(
												LoginActivity.this,
												FirstLoginActivity.class);
										intent.putExtra("username",
												loginNumber.getText()
														.toString());
										intent.putExtra("retmsg", retmsg);
										startActivity(intent);
									} 
									else {
										Toast.makeText(
												LoginActivity.this,
												jsonObject.optString("retmsg"),
												Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onFail(int code, String msg) {
								Toast.makeText(LoginActivity.this, "请检查网络是否可用",
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
							}
							@Override
							public void onError(String msg) {
								dialog.dismiss();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 一键登录：先获取token，再用token登录
	private void requestAccessToken() {
		// Requests a token from AuthnHelper and routes the result by resultCode. 102000 or 103000
		// with a non-empty token go on to loginWithToken. 102101 or 102102 post message 1. Any
		// other code, or a missing token field, posts message 2. In both failure branches the code
		// is stored in errorMessage first, so the toast can show it.
		if (!isFinishing()) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
		if (authnHelper == null) {
			authnHelper = new AuthnHelper(this);
		}
		authnHelper.getAccessToken("YOUR_APP_ID", "YOUR_APP_KEY", "", "default",
				new TokenListener() {
					@Override
					public void onGetTokenComplete(JSONObject tokenObject) {
						AppUtils.Trace(logTag + "TokenResultCode---------- : "+ tokenObject.optString("resultCode"));
						try {
							// Set before the result is inspected, so the flag is raised whatever
							// the outcome.
							MyApplication.getInstance().setAuthRequested(true);
							String resultCode = tokenObject.optString("resultCode");
							if ("102000".equals(resultCode)
									|| "103000".equals(resultCode)) {
								// getString throws when the token field is absent; the catch below
								// reports that as message 2.
								accessToken = tokenObject.getString("token");
								if (!accessToken.equals("")) {
									loginWithToken(accessToken);
								}
							} else if ("102101".equals(resultCode)
									|| "102102".equals(resultCode)) {
								errorMessage = resultCode;
								Message message = new Message();
								message.what = 1;
								messageHandler.sendMessage(message);
							} else {
								errorMessage = resultCode;
								Message message = new Message();
								message.what = 2;
								messageHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message message = new Message();
							message.what = 2;
							messageHandler.sendMessage(message);
						}
					}
				});
	}

	// 用token登录
	private void loginWithToken(String token) {
		// Exchanges the token with UserApi.oneKeyLogin. On retcode "0" it saves the session fields
		// and opens MainActivity, like the other two paths. Any other retcode calls cleanSSO on
		// the same helper and toasts retmsg. onFail and onError post message 1, which dismisses
		// loadingDialog and shows the network toast, and they re-enable the one-key view.
		UserApi.getInstance(this).oneKeyLogin(token, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				AppUtils.Trace(logTag + "token登录返回retcode---------- : " + jsonObject.optString("retcode"));
				if (!isFinishing()) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
				try {
					String retcode = jsonObject.getString("retcode");
					if (retcode.equals("0")) {
						JSONObject jsonData = jsonObject.optJSONObject("retdata");
						String username = jsonData.optJSONObject("user").optString("username");
						String city = jsonData.optJSONObject("user").optString("city");
						city = TextUtils.isEmpty(city) || city.equals("") ? "合肥" : city;
						GetCityId getCityId = GetCityId.getInstance(LoginActivity.this);
						String cityId = getCityId.getCityId(city);
						String nickname = jsonData.optJSONObject("user").optString("nickname");
						String hSessionId = jsonData.optString("hSessionId");

						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("havelogin", "true");
						editor.putString("username", username);
						editor.putString("nickname", nickname);
						editor.putString("city", city);
						editor.putString("cityId", cityId);
						editor.putString("ukey", jsonData.optString("ukey"));
						editor.putString("hSessionId", hSessionId);
						editor.putString("state", jsonData.optJSONObject("user").optString("state"));
						editor.commit();
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						LoginActivity.this.finish();
					} else {
						authnHelper.cleanSSO(new TokenListener() {
							@Override
							public void onGetTokenComplete(JSONObject arg0) {
							}
						});
						String retmsg = jsonObject.optString("retmsg");
						Toast.makeText(LoginActivity.this, retmsg,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int code, String msg) {
				Message message = new Message();
				message.what = 1;
				messageHandler.sendMessage(message);
				oneKeyLoginView.setEnabled(true);
			}
			@Override
			public void onError(String msg) {
				Message message = new Message();
				message.what = 1;
				messageHandler.sendMessage(message);
				oneKeyLoginView.setEnabled(true);
			}
		});
	}

	private String getAppKey() {
		// Read from MyApplication on each call and passed as the app key argument of
		// UserApi.login.
		return MyApplication.getInstance().getAppKey();
	}

	// 相应的销毁处理
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending one-key polls and the delayed message 4, so neither runs against a
		// destroyed activity.
		messageHandler.removeCallbacksAndMessages(null);
		if (smsReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException if the receiver was never
			// registered or already unregistered itself in onReceive; this catch absorbs that.
			try {
				unregisterReceiver(smsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MainActivity.instance != null) {
			// Pauses MainActivity's music whenever this screen comes to the front, if a
			// MainActivity instance exists.
			MainActivity.instance.pauseMusic();// 调用主页面中pauseMusic()
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 和生活后台运行
		Message message = new Message();
		// Delayed 1.5 s so messageHandler checks the foreground state after the pause has settled.
		message.what = 4;
		messageHandler.sendMessageDelayed(message, 1500);
	}

	@Override
	public void onBackPressed() {
		// A back press first closes the custom keyboard if it is showing; only a later press goes
		// through normal back handling.
		if (keyboardView.isShowing()) {
			keyboardView.hide();
		} else {
			super.onBackPressed();
		}
	}

	// 广播截取验证码
	NoteReceiver smsReceiver;
	/**
	 * Handles SMS_RECEIVED broadcasts. It rebuilds the messages from the pdus extra and
	 * concatenates the body, sender address and formatted timestamp of every part. If the
	 * concatenated sender equals one of two fixed numbers, it copies the code into smsPsw. It
	 * unregisters itself after any SMS with extras, so each registration handles at most one
	 * message.
	 */
	public class NoteReceiver extends BroadcastReceiver {
		private String smsAction = "android.provider.Telephony.SMS_RECEIVED";

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(smsAction)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Each pdus element is the raw bytes of one message part; a long SMS arrives
					// as several parts that are joined below.
					Object pdus[] = (Object[]) bundle.get("pdus");
					SmsMessage[] msgs = new SmsMessage[pdus.length];
					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					StringBuffer content = new StringBuffer();// 获得短信内容
					StringBuffer interalDate = new StringBuffer();
					StringBuffer sendAeerNu = new StringBuffer();
					for (SmsMessage curMsg : msgs) {
						content.append(curMsg.getMessageBody());
						sendAeerNu.append(curMsg.getOriginatingAddress());// 获得发送短信的电话号码
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd hh:mm:ss.SSS");
						interalDate.append(format.format(new Date(curMsg
								.getTimestampMillis())));// 获得短信接收的时间
					}
					if (sendAeerNu.toString().equals("1065500000000000000")
							|| sendAeerNu.toString().equals("10650000")) {
						// Takes up to six characters after the first occurrence of the marker
						// character 码. Example: body "x码123456，y" gives start 2 and code "123456".
						// If the marker is missing, indexOf returns −1, start becomes 0 and the
						// first six characters are taken; Math.min keeps the end inside the body
						// when fewer than six remain.
						int start = content.indexOf("码") + 1;
						String code1 = content.substring(start, Math.min(start + 6, content.length()));
						// setText fires smsPsw's TextWatcher, which can enable the SMS login
						// button.
						smsPsw.setText(code1);
					}
					// Unregisters even when the sender did not match, so any SMS with extras ends
					// interception; onDestroy's catch covers the second unregister.
					LoginActivity.this.unregisterReceiver(smsReceiver);
				}
			}
		}
	}
}
