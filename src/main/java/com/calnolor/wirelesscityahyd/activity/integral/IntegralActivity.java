/*
 * Lets a logged-in user turn their points into a yuan coupon amount, then submit the exchange.
 * onCreate reads the login flag from shared preferences and, when logged in, starts two requests
 * at once: one for the points-per-yuan rate (TO_JF) and one for the balance (count). Whichever
 * reply comes second works out the maximum yuan as count / TO_JF and enables the input and the
 * preset buttons. A preset or typed amount fills jifen_count; pressing submit asks the server
 * whether a plain confirm or an SMS code is needed, and both paths end in submitExchange. In the
 * SMS path a broadcast receiver pulls a six-digit code from incoming messages and posts it through
 * the handler into the dialog's field.
 */
package com.calnolor.wirelesscityahyd.activity.integral;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.fadxBroadcastReceiver;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ScoreApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.TimeCount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换首页
 */
public class IntegralActivity extends BaseActivity {

	/**
	 * Shows the point balance, or "暂无数据" after a failed or errored balance request.
	 */
	private TextView jifen;

	private ImageView share;

	/**
	 * Read once in onCreate and checked by getScore; checkLogin re-reads preferences without
	 * updating this field.
	 */
	private String havelogin;
	/**
	 * Passed to the balance, rate and exchange requests; checkLogin refreshes it on each check
	 * while the user is logged in.
	 */
	private String username;
	/**
	 * Point balance as a decimal string from cur_score. It starts at "0" so resetBackground can
	 * parse it before the balance arrives; every use goes through Integer.parseInt, so a
	 * non-integer value throws.
	 */
	private String count = "0";
	/**
	 * Points to deduct, computed in submitExchange and sent with the exchange request.
	 */
	private String totalPrice;

	/**
	 * Custom amount in yuan; the text watcher caps it at the maximum allowed.
	 */
	private EditText jifen_toayuan;
	private SharedPreferences sp;
	private TextView inte_howmuch;
	private TextView equal_score;
	private InputMethodManager inputMethodManager;

	/**
	 * Preset buttons for fixed yuan amounts; each is enabled only once the computed maximum
	 * reaches its value.
	 */
	private Button bill_s10;
	private Button bill_s20;
	private Button bill_s50;
	private Button bill_s100;
	private Button bill_s150;
	private Button bill_s200;
	/**
	 * Submit button, enabled by the text watcher or by a preset handler.
	 */
	private Button inte_press;

	/**
	 * Countdown for the resend-code control in the SMS dialog, created in onCreate.
	 */
	private TimeCount timeCount;
	/** 标识兑换积分短信是否已经注册 */
	private boolean sms_register = false;
	/** 短信 */
	private IntentFilter sms_filter;
	/** 短信接收器 */
	private fadxBroadcastReceiver sms_receiver;
	private String mobileCode;
	/**
	 * The handler and the SMS listener check that this dialog is showing before writing a code
	 * into jifen_sms.
	 */
	private Dialog smsDialog;
	private EditText jifen_sms;
	private RelativeLayout back_login;
	/**
	 * Selected yuan amount as a string, set by the preset handlers or the text watcher. The
	 * deduction is jifen_count × TO_JF, so 20 yuan at 84 points per yuan costs 1680 points.
	 */
	private String jifen_count = "0";
	/**
	 * Points per yuan: 84 until getEqualScore replaces it with the server's equal_score. It is
	 * used as an integer divisor, so it must be nonzero.
	 */
	private int TO_JF = 84;
	/**
	 * onResume refetches the balance only while this is true.
	 */
	private boolean tagOfLightIt = false;
	/**
	 * Set by the rate reply. The maximum needs both the rate and the balance, so each reply
	 * enables the controls only if the other flag is already set.
	 */
	private boolean equalScoreInitialized = false;
	private boolean scoreInitialized = false;

	/**
	 * Handler for what == 2, whose obj is the SMS code string. It writes the code into jifen_sms
	 * only while the activity is alive and the SMS dialog is still showing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				try {
					String smsCode = (String) msg.obj;
					if (!isFinishing() && smsDialog != null && smsDialog.isShowing()) {
						jifen_sms.setText(smsCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_main);
		// The login state is stored as the strings "true" or "false", not as a boolean.
		sp = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		havelogin = sp.getString("havelogin", "false");
		username = sp.getString("username", "");
		// When logged out, only the login dialog is shown and nothing below runs, so views,
		// listeners and timeCount stay unset.
		if ("false".equals(havelogin)) {
			AppUtils.getInstance().showLoginDialog(this, true);
		} else {
			// Reports the visit to this screen; all three callbacks ignore the result.
			UserApi.getInstance(this).reportClient("积分兑换", "", new ApiCallback() {
				@Override
				public void onSuccess(JSONObject json) {

				}

				@Override
				public void onFail(int statusCode, String error_msg) {
				}

				@Override
				public void onError(String error) {

				}
			});
			// A 60000 ms countdown with a 1000 ms tick, bound to the SMS dialog views later in
			// showSmsDialog.
			timeCount = new TimeCount(60000, 1000);
			share = (ImageView) findViewById(R.id.share_imgview);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks the network before opening the share screen, which receives "积分兑换" as
					// its appInfo extra.
					if (!NetUtils.isNetAvailable(MyApplication.getContext())) {
						Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
					} else {
						Intent inetent = new Intent();
						inetent.setClass(IntegralActivity.this, ShareSelectPopupWindow.class);
						inetent.putExtra("appInfo", "积分兑换");
						startActivity(inetent);
					}
				}
			});
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			jifen = (TextView) findViewById(R.id.inte_jf);
			inte_howmuch = (TextView) findViewById(R.id.inte_howmuch);
			equal_score = (TextView) findViewById(R.id.equal_score);

			jifen_toayuan = (EditText) findViewById(R.id.inte_toayuan);
			bill_s10 = (Button) findViewById(R.id.bill_s10);
			bill_s20 = (Button) findViewById(R.id.bill_s20);
			bill_s50 = (Button) findViewById(R.id.bill_s50);
			bill_s150 = (Button) findViewById(R.id.bill_s150);
			bill_s200 = (Button) findViewById(R.id.bill_s200);
			bill_s100 = (Button) findViewById(R.id.bill_s100);
			inte_press = (Button) findViewById(R.id.inte_press);
			back_login = (RelativeLayout) findViewById(R.id.back_login);
			back_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// Both requests run at once and may finish in either order; scoreInitialized and
			// equalScoreInitialized make either order work.
			getEqualScore();
			getScore();
			
			jifen_toayuan.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int added) {
					// An empty field disables submit. Otherwise the typed value is capped at count
					// / TO_JF: with count 1000 and TO_JF 84 the cap is 11, so typing 15 is
					// replaced by 11 with the cursor at the end. That setText runs the watcher
					// again, and since 11 is not greater than 11 the second pass takes the else
					// branch.
					if (jifen_toayuan.getText().toString().length() > 0) {
						// 如果超出最多兑换部分 自动填充最多兑换量
						if (Integer.parseInt(jifen_toayuan.getText().toString()) > (Integer.parseInt(count) / TO_JF)) {
							jifen_toayuan.setText("" + (Integer.parseInt(count) / TO_JF));
							Editable etext = jifen_toayuan.getText();
							Selection.setSelection(etext, etext.length());
							jifen_count = "" + (Integer.parseInt(count) / TO_JF);
						} else {
							jifen_count = "" + (Integer.parseInt(jifen_toayuan.getText().toString()));
						}
						inte_press.setBackgroundResource(R.drawable.button_blue_bg);
						inte_press.setEnabled(true);
					} else {
						inte_press.setBackgroundResource(R.drawable.button_gray_bg);
						inte_press.setEnabled(false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Any edit clears the preset highlight, so typing a custom amount deselects a
					// chosen preset.
					resetBackground();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			inte_press.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startExchange();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, a logged-out state brings back the modal login prompt.
		checkLogin();
		if (tagOfLightIt) {
			getScore();
			tagOfLightIt = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only while registered, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		if (sms_receiver != null) {
			if (sms_register) {
				sms_register = false;
				unregisterReceiver(sms_receiver);
			}
		}
		if (handler != null) {
			// Drops any queued code message so it is not delivered after the activity is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

	// 按键时检查登录状态
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		checkLogin();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Re-reads the login flag from preferences. If logged in it only refreshes username; otherwise
	 * it shows a dialog that cannot be closed by the back key or an outside touch, where confirm
	 * opens LoginActivity and cancel finishes this screen.
	 */
	private void checkLogin() {
		String state = sp.getString("havelogin", "false");
		if (state.equals("true")) {
			username = sp.getString("username", "");
		} else {
			final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consuming the back key keeps the user from dismissing the prompt without
					// choosing.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
			TextView content = (TextView) dialog.findViewById(R.id.city_text);
			content.setText("您还未登录，确定登录吗？");
			TextView queren = (TextView) dialog.findViewById(R.id.queren);
			queren.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent inte = new Intent(IntegralActivity.this, LoginActivity.class);
					startActivity(inte);
					dialog.dismiss();
				}
			});
			TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					dialog.dismiss();
				}
			});
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	private void getScore() {
		// Runs only when the login flag read in onCreate is "true" and a username is known.
		if (havelogin.equals("true") && !username.equals("")) {
				ScoreApi.getInstance(this).queryScore(username, new ApiCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							String sessionCode = json.optString("sessioncode");
							// A sessioncode of "2" shows the session dialog instead of reading the
							// balance.
							if ("2".equals(sessionCode)) {
								String retmsg = json.optString("retmsg");
								AppUtils.getInstance().showSessionDialog(IntegralActivity.this, retmsg);
							} else {
								if (json.getString("retcode").equals("0")) {
									JSONObject retdata = json.getJSONObject("retdata");
									count = retdata.getString("cur_score");
									jifen.setText(count);
									// Sets this flag before checking the rate flag, so a rate
									// reply arriving later takes over the enabling.
									scoreInitialized = true;
									if (equalScoreInitialized) {
										// Integer division floors, so 2000 points at 84 per yuan
										// gives 23 yuan: only the 10 and 20 presets are enabled.
										if (Integer.parseInt(count)
												/ TO_JF >= 1) {
											inte_howmuch.setText("当前最多可兑换" + (Integer.parseInt(count) / TO_JF) + "元和包券");
											jifen_toayuan.setEnabled(true);
											// These are independent ifs, not else-ifs, so every
											// preset at or below the maximum is enabled.
											if ((Integer.parseInt(count) / TO_JF) >= 200) {
												bill_s200.setEnabled(true);
												bill_s200.setTextColor(Color.rgb(164, 164, 164));
											}
											if ((Integer.parseInt(count) / TO_JF) >= 150) {
												bill_s150.setEnabled(true);
												bill_s150.setTextColor(Color.rgb(164, 164, 164));
											}
											if ((Integer.parseInt(count) / TO_JF) >= 100) {
												bill_s100.setEnabled(true);
												bill_s100.setTextColor(Color.rgb(164, 164, 164));
											}
											if ((Integer.parseInt(count) / TO_JF) >= 50) {
												bill_s50.setEnabled(true);
												bill_s50.setTextColor(Color.rgb(164, 164, 164));
											}
											if ((Integer.parseInt(count) / TO_JF) >= 20) {
												bill_s20.setEnabled(true);
												bill_s20.setTextColor(Color.rgb(164, 164, 164));
											}
											if ((Integer.parseInt(count) / TO_JF) >= 10) {
												bill_s10.setEnabled(true);
												bill_s10.setTextColor(Color.rgb(164, 164, 164));
											}
										} else {
											// Reached when count / TO_JF is 0, meaning fewer
											// points than one yuan costs.
											inte_howmuch.setText("您当前积分不足以兑换和包券");
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int statusCode, String error_msg) {
						// count keeps its previous value here, so later amount limits still use
						// the last known balance.
						jifen.setText("暂无数据");
						Toast.makeText(IntegralActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String error) {
						jifen.setText("暂无数据");
					}
				});
		}
	}
	
	private void getEqualScore() {
		// No login check here. If this request fails, equalScoreInitialized stays false, TO_JF
		// stays 84 and neither reply enables the controls.
		ScoreApi.getInstance(this).queryScoreByCoupon(username, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					String sessionCode = json.optString("sessioncode");
					if ("2".equals(sessionCode)) {
						String retmsg = json.optString("retmsg");
						AppUtils.getInstance().showSessionDialog(IntegralActivity.this, retmsg);
					} else {
						JSONObject retdata = json.getJSONObject("retdata");
						String to_jf = retdata.getString("equal_score"); // 兑换换算
						// A missing field makes getJSONObject or getString throw JSONException,
						// and a non-numeric rate makes parseInt throw; both are caught below and
						// leave the rate unset.
						TO_JF = Integer.parseInt(to_jf);
						equal_score.setText("每"+TO_JF+"积分兑换一元和包券");
						equalScoreInitialized = true;
						// Same enabling as in getScore, run here when the balance has already
						// arrived.
						if (scoreInitialized) {
							if (Integer.parseInt(count)
									/ TO_JF >= 1) {
								inte_howmuch.setText("当前最多可兑换" + (Integer.parseInt(count) / TO_JF) + "元和包券");
								jifen_toayuan.setEnabled(true);
								if ((Integer.parseInt(count) / TO_JF) >= 200) {
									bill_s200.setEnabled(true);
									bill_s200.setTextColor(Color.rgb(164, 164, 164));
								}
								if ((Integer.parseInt(count) / TO_JF) >= 150) {
									bill_s150.setEnabled(true);
									bill_s150.setTextColor(Color.rgb(164, 164, 164));
								}
								if ((Integer.parseInt(count) / TO_JF) >= 100) {
									bill_s100.setEnabled(true);
									bill_s100.setTextColor(Color.rgb(164, 164, 164));
								}
								if ((Integer.parseInt(count) / TO_JF) >= 50) {
									bill_s50.setEnabled(true);
									bill_s50.setTextColor(Color.rgb(164, 164, 164));
								}
								if ((Integer.parseInt(count) / TO_JF) >= 20) {
									bill_s20.setEnabled(true);
									bill_s20.setTextColor(Color.rgb(164, 164, 164));
								}
								if ((Integer.parseInt(count) / TO_JF) >= 10) {
									bill_s10.setEnabled(true);
									bill_s10.setTextColor(Color.rgb(164, 164, 164));
								}
							} else {
								inte_howmuch.setText("您当前积分不足以兑换和包券");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int statusCode, String error_msg) {
				
			}

			@Override
			public void onError(String error) {
				
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only receives touches that no child view handles, so a touch on empty space
		// hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	// 短信验证码弹框
	private void showSmsDialog() {
		// A new dialog is built on each call. With 10 yuan at 84 per yuan the red text reads 10
		// yuan and 840 points.
		smsDialog = new Dialog(this, R.style.DialogConfrim);
		smsDialog.setContentView(R.layout.dialog_jifen_sms);
		smsDialog.setCanceledOnTouchOutside(false);
		TextView jifen_content = (TextView) smsDialog.findViewById(R.id.jifen_content);
		TextView jifen_content_next = (TextView) smsDialog.findViewById(R.id.jifen_content_next);
		String str1 = "您正在兑换<font color='#FF0000'>" + jifen_count + "元和包券</font>";
		String str2 = "需要扣减您<font color='#FF0000'>" + Integer.parseInt(jifen_count)
				* TO_JF + "积分</font>";
		jifen_content.setText(Html.fromHtml(str1));
		jifen_content_next.setText(Html.fromHtml(str2));
		jifen_sms = (EditText) smsDialog.findViewById(R.id.jifen_sms);
		final Button queren = (Button) smsDialog.findViewById(R.id.jifen_query);
		queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mobileCode = jifen_sms.getText().toString();
				// An empty code is rejected locally, with no request sent.
				if (TextUtils.isEmpty(mobileCode)) {
					Toast.makeText(IntegralActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					submitExchange(mobileCode);
				}
			}
		});
		LinearLayout ll_timeout = (LinearLayout) smsDialog.findViewById(R.id.ll_timeout);
		TextView jifen_get_sms = (TextView) smsDialog.findViewById(R.id.jifen_get_sms);
		// No code is requested when the dialog opens; tapping ll_timeout sends the request and
		// starts the 60-second countdown.
		timeCount.setView(IntegralActivity.this, jifen_get_sms, ll_timeout);
		ll_timeout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSmsCode();
				timeCount.start();
			}
		});
		ImageView cha = (ImageView) smsDialog.findViewById(R.id.iv_delete);
		cha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the dialog also stops listening for SMS, so a later open registers the
				// receiver again.
				smsDialog.dismiss();
				if (sms_receiver != null) {
					if (sms_register) {
						unregisterReceiver(sms_receiver);
						sms_register = false;
					}
				}
			}
		});
		if (!isFinishing()) {
			smsDialog.show();
		}
		// The receiver and filter are created once and reused; the receiver is registered again
		// each time the dialog opens, with the highest filter priority.
		if (sms_receiver == null) {
			sms_receiver = new fadxBroadcastReceiver();
			sms_filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			sms_filter.setPriority(Integer.MAX_VALUE);
		}
		registerReceiver(sms_receiver, sms_filter);
		sms_register = true;
		sms_receiver.setListener(new com.calnolor.wirelesscityahyd.activity.hebao.SmsListener() {
			@Override
			public void onSmsReceived(String message) {
				AppUtils.Trace("sms message received");
				if (!isFinishing() && smsDialog != null && smsDialog.isShowing()) {
					// Takes the first run of six digits, so a message like "code 123456, valid 5
					// minutes" yields "123456". The code goes through the handler rather than
					// straight into the field.
					Pattern pattern = Pattern.compile("(\\d{6})");
					Matcher matcher = pattern.matcher(message);
					if (matcher.find()) {
						String code = matcher.group(0);
						// 向目标handler 发送消息
						Message msg = handler.obtainMessage(2, code);
						handler.sendMessage(msg);
						AppUtils.Trace("code received");
					}
				}
			}
		});
	}

	/**
	 * Used when the server requires no SMS code: confirm submits with an empty verification code.
	 */
	private void showConfirmDialog() {
		final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_ok_cancel);
		dialog.setCanceledOnTouchOutside(false);
		TextView content = (TextView) dialog.findViewById(R.id.city_text);
		content.setText("您正在兑换" + jifen_count + "元和包券，需要扣减您" + Integer.parseInt(jifen_count)
				* TO_JF + "积分，是否确认兑换？");
		TextView queren = (TextView) dialog.findViewById(R.id.queren);
		queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitExchange("");
				dialog.dismiss();
			}
		});
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		if (!isFinishing()) {
			dialog.show();
		}
	}
	
	private void startExchange() {
		// The switch is queried on every press, so the server decides per attempt: retcode "0"
		// means confirm only, "1" means an SMS code is needed, and anything else shows retmsg. A
		// failure or error does nothing visible.
		ScoreApi.getInstance(this).getScoreSwitch(new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject json) {
				LogUtil.d("%s", "是否打开弹框》》" + json);
				String retcode = json.optString("retcode");
				String retmsg = json.optString("retmsg");
				if ("0".equals(retcode)) {
					showConfirmDialog();
				} else if ("1".equals(retcode)) {
					showSmsDialog();
				} else {
					Toast.makeText(IntegralActivity.this, retmsg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFail(int statusCode, String error_msg) {
				
			}
			
			@Override
			public void onError(String error) {
				
			}
		});
	}
	
	private void submitExchange(String verificationCode) {
		// Computed from the current jifen_count and TO_JF at submit time, for example 50 × 84 =
		// 8400 points.
		totalPrice = "" + Integer.parseInt(jifen_count) * TO_JF;
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在兑换...");
		if (!isFinishing()) {
			dialog.show();
		}
		ScoreApi.getInstance(this).exchangeScore(verificationCode, jifen_count, totalPrice, username,
				new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject json) {
				dialog.dismiss();
				// Any successful response stops SMS listening, even a rejected one, so after a
				// rejection the open SMS dialog no longer fills codes by itself until it is
				// reopened.
				if (sms_receiver != null) {
					if (sms_register) {
						unregisterReceiver(sms_receiver);
						sms_register = false;
					}
				}
				AppUtils.Trace("log-- 积分兑换js---------- : " + json);
				LogUtil.d("%s", "积分兑换成功》》" + json);
				try {
					String sessionCode = json.optString("sessioncode");
					if ("2".equals(sessionCode)) {
						String retmsg = json.optString("retmsg");
						AppUtils.getInstance().showSessionDialog(IntegralActivity.this, retmsg);
					} else if (json.getString("retcode").equals("0")) {
						if (smsDialog != null) {
							smsDialog.dismiss();
						}
						// On success, opens the result screen with the yuan amount as the "money"
						// extra and closes this screen, so going back skips the exchange page.
						Intent intent = new Intent(IntegralActivity.this, IntegralResault.class);
						intent.putExtra("money", jifen_count);
						startActivity(intent);
						IntegralActivity.this.finish();
					} else {
						String string = json.getString("retmsg");
						Toast.makeText(IntegralActivity.this, string, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int statusCode, String error_msg) {
				// On failure the progress dialog is closed after the toast; on error it closes
				// with no message.
				Toast.makeText(IntegralActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
			
			@Override
			public void onError(String error) {
				dialog.dismiss();
			}
		});
	}

	private void requestSmsCode() {
		ScoreApi.getInstance(this).sendExchangeVerifyCode(new ApiCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				LogUtil.d("%s", "获得积分短信成功》》" + json.toString());
				try {
					String response = json.optString("response");
					String retmsg = json.optString("retmsg");
					// "000000" in response means the code was sent; any other value shows the
					// server's retmsg. Failures and errors are only logged.
					if (!"000000".equals(response)) {
						Toast.makeText(IntegralActivity.this, retmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int statusCode, String error_msg) {
				LogUtil.d("%s", "获得积分短信失败》》" + error_msg.toString());
			}

			@Override
			public void onError(String error) {
				LogUtil.d("%s", "获得积分短信错误》》" + error.toString());
			}
		});
	}
	
	public void onbill_S10(View v) {
		// Clearing the field runs the text watcher first, which disables submit and resets the
		// highlights; the lines after it then mark this preset and re-enable submit, so this order
		// must be kept. The same holds for the other preset handlers.
		jifen_toayuan.setText(null);
		resetBackground();
		bill_s10.setBackgroundResource(R.drawable.bill_pay_blue_button);
		inte_press.setBackgroundResource(R.drawable.button_blue_bg);
		inte_press.setEnabled(true);
		bill_s10.setTextColor(Color.WHITE);
		jifen_count = "10";
	}

	public void onbill_20(View v) {
		jifen_toayuan.setText(null);
		resetBackground();
		bill_s20.setBackgroundResource(R.drawable.bill_pay_blue_button);
		inte_press.setBackgroundResource(R.drawable.button_blue_bg);
		inte_press.setEnabled(true);
		bill_s20.setTextColor(Color.WHITE);
		jifen_count = "20";
	}

	public void onbill_S50(View v) {
		jifen_toayuan.setText(null);
		resetBackground();
		bill_s50.setBackgroundResource(R.drawable.bill_pay_blue_button);
		inte_press.setBackgroundResource(R.drawable.button_blue_bg);
		inte_press.setEnabled(true);
		bill_s50.setTextColor(Color.WHITE);
		jifen_count = "50";
	}

	public void onbill_S100(View v) {
		jifen_toayuan.setText(null);
		resetBackground();
		bill_s100.setBackgroundResource(R.drawable.bill_pay_blue_button);
		inte_press.setBackgroundResource(R.drawable.button_blue_bg);
		inte_press.setEnabled(true);
		bill_s100.setTextColor(Color.WHITE);
		jifen_count = "100";
	}

	public void onbill_S150(View v) {
		jifen_toayuan.setText(null);
		resetBackground();
		bill_s150.setBackgroundResource(R.drawable.bill_pay_blue_button);
		inte_press.setBackgroundResource(R.drawable.button_blue_bg);
		inte_press.setEnabled(true);
		bill_s150.setTextColor(Color.WHITE);
		jifen_count = "150";
	}

	public void onbill_200(View v) {
		jifen_toayuan.setText(null);
		resetBackground();
		bill_s200.setBackgroundResource(R.drawable.bill_pay_blue_button);
		inte_press.setBackgroundResource(R.drawable.button_blue_bg);
		inte_press.setEnabled(true);
		bill_s200.setTextColor(Color.WHITE);
		jifen_count = "200";
	}

	/**
	 * Sets every preset to the blank look with light text, then darkens the text of presets within
	 * the maximum, without changing their enabled state. With count 1000 and TO_JF 84 the maximum
	 * is 11, so only the 10 preset is darkened.
	 */
	private void resetBackground() {
		bill_s10.setBackgroundResource(R.drawable.bill_pay_blank_button);
		bill_s20.setBackgroundResource(R.drawable.bill_pay_blank_button);
		bill_s50.setBackgroundResource(R.drawable.bill_pay_blank_button);
		bill_s100.setBackgroundResource(R.drawable.bill_pay_blank_button);
		bill_s150.setBackgroundResource(R.drawable.bill_pay_blank_button);
		bill_s200.setBackgroundResource(R.drawable.bill_pay_blank_button);
		bill_s10.setTextColor(Color.rgb(243, 243, 243));
		bill_s20.setTextColor(Color.rgb(243, 243, 243));
		bill_s50.setTextColor(Color.rgb(243, 243, 243));
		bill_s100.setTextColor(Color.rgb(243, 243, 243));
		bill_s150.setTextColor(Color.rgb(243, 243, 243));
		bill_s200.setTextColor(Color.rgb(243, 243, 243));
		int i = Integer.parseInt(count);
		if ((i / TO_JF) >= 200) {
			bill_s200.setTextColor(Color.rgb(164, 164, 164));
		}
		if ((i / TO_JF) >= 150) {
			bill_s150.setTextColor(Color.rgb(164, 164, 164));
		}
		if ((i / TO_JF) >= 100) {
			bill_s100.setTextColor(Color.rgb(164, 164, 164));
		}
		if ((i / TO_JF) >= 50) {
			bill_s50.setTextColor(Color.rgb(164, 164, 164));
		}
		if ((i / TO_JF) >= 20) {
			bill_s20.setTextColor(Color.rgb(164, 164, 164));
		}
		if ((i / TO_JF) >= 10) {
			bill_s10.setTextColor(Color.rgb(164, 164, 164));
		}
	}
}
