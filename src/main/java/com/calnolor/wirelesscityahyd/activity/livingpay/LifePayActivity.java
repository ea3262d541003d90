/*
 * Shows an order-confirmation screen for one utility bill, built from the launching intent's
 * extras, and submits the order through LifePayRequest. The payment mode is held in chargeType: it
 * starts as "liaction_safe", is sent to LifePayModeActivity when the mode row is tapped, and is
 * replaced from that screen's result. At submit time chargeType is turned into a "wap" or "sms"
 * pay mode. Order outcomes arrive either as int codes through OrderCallBack or as string codes
 * through resultHandler, and both lead to the success page, a result page with a flag, or a web
 * view. Results for other request codes, and onDestroy, are forwarded to IPOSUtils.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hisun.b2c.api.core.IPOSUtils;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.ResultActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.SuccessActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.WebViewActivity;
import com.calnolor.wirelesscityahyd.request.LifePayRequest;
import com.calnolor.wirelesscityahyd.request.LifePayRequest.OrderCallBack;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

public class LifePayActivity extends BaseActivity {
	private TextView titleView;
	private TextView nameView;
	private TextView oldMoneyView;
	private TextView accountView;
	String city;
	private RelativeLayout payModeLayout;
	private TextView payModeTextView;
	private TextView hebaoView;
	private TextView moneyView;
	private Button commitButton;
	Dialog dialog;
	String phoneNo;
	String username;

	String name;
	String account;
	String type;
	private String rawAmount;
	String amount;

	/**
	 * Only "liaction_safe" and "liaction_wap" become payMode "wap" in submitRecharge; any other
	 * value, including "liaction_sms", becomes "sms".
	 */
	String chargeType = "liaction_safe";// 在线默认安全支付
	/**
	 * In this class it is set only by resultHandler from the message's "wap" data, so openWebView
	 * passes null when it is reached through callback code 42.
	 */
	String webViewFlag;// 调wap的穿过去的参数
	private String payMode;
	private SharedPreferences preferences;
	IPOSUtils payUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Receives forwarded onActivityResult calls for request codes other than 1011, and
		// onDestroy.
		payUtils = new IPOSUtils(this);
		setContentView(R.layout.activity_life_pay_main);

		preferences = getSharedPreferences("HshConfigData", 0);

		// Maps string result codes: "00" opens the success page and closes; "W", "04" and "I" open
		// flag 2; "05" and "P" open flag 1; "S" opens flag 3. For example, "P" leads to
		// openResultPage(1, "P").
		resultHandler = new Handler() {
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				if (result.equals("00")) {
					openSuccessPage();
					finish();
				} else if (result.equals("W") || result.equals("04")
						|| result.equals("I")) {
					openResultPage(2, result);
				} else if (result.equals("05") || result.equals("P")) {
					openResultPage(1, result);
				} else if (result.equals("S")) {
					// 申请退款
					openResultPage(3, result);
				} else {
					// An unrecognised code that carries a "wap" extra is treated as a redirect to
					// a web payment page; without that extra the status is reported as unknown
					// with flag 5.
					if (msg.getData().getString("wap") != null) {
						webViewFlag = msg.getData().getString("wap");
						openWebView();
					} else {
						openResultPage(5, result);// 交易状态未知
					}
				}

			};
		};
		initViews();
	}

	private void initViews() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras with non-null "type" and "amount", since both are
		// dereferenced below; "phoneNo" is read only when type is "agtv".
		city = bundle.getString("city");
		rawAmount = bundle.getString("amount");// 总金额
		account = bundle.getString("account");
		name = bundle.getString("name");
		type = bundle.getString("type");// 类型
		if (type.equals("agtv")) {
			phoneNo = bundle.getString("phoneNo");// 手机号
		}

		// Reads from preferences file "HshConfigData" and falls back to "" when nothing is stored;
		// this value is sent as the user to createOrder.
		username = preferences.getString("username", "");
		TextView textView = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout back = (LinearLayout) findViewById(R.id.layout_header_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView.setText("订单确认");

		titleView = (TextView) findViewById(R.id.life_pay_title);
		// Any type other than water, power or gas, including "agtv", gets the cable TV title.
		if (type.equals("water")) {
			titleView.setText("水费账单");
		} else if (type.equals("power")) {
			titleView.setText("电费账单");
		} else if (type.equals("gas")) {
			titleView.setText("燃气费账单");
		} else {
			titleView.setText("有线电视账单");
		}
		payModeLayout = (RelativeLayout) findViewById(R.id.activity_pay_main_pay_mode_layout_click);

		nameView = (TextView) findViewById(R.id.activity_pay_main_order_info_name);
		oldMoneyView = (TextView) findViewById(R.id.activity_pay_main_order_info_old_money);
		accountView = (TextView) findViewById(R.id.activity_pay_main_order_info_account);

		moneyView = (TextView) findViewById(R.id.activity_pay_main_order_info_set_money_text_view);
		commitButton = (Button) findViewById(R.id.activity_pay_main_order_info_money_commit_button);

		payModeTextView = (TextView) findViewById(R.id.paymode_dialog_text1);

		hebaoView = (TextView) findViewById(R.id.activity_pay_main_pay_mode_hebao);

		nameView.setText("姓名：" + name);
		accountView.setText("户号：" + account);
		// For example, "-12.50" becomes "12.50". The stripped value is shown here, passed to the
		// mode screen and sent with the order.
		if (rawAmount.contains("-")) { // 金额是负数显示正数
			amount = rawAmount.substring(1, rawAmount.length());
		} else {
			amount = rawAmount;
		}
		oldMoneyView.setText(Html.fromHtml("<font color='#ff0962'>" + "金额："
				+ "￥" + amount + "</font>"));
		moneyView.setText("￥" + amount);

		// Tapping this label forwards to the pay-mode row, so both open the same chooser.
		hebaoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payModeLayout.performClick();
			}
		});

		payModeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LifePayActivity.this,
						LifePayModeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mChargeType", chargeType);
				// The mobile is sent empty, so the mode screen's phone field starts blank.
				bundle.putString("mobile", "");
				bundle.putString("city", city);
				bundle.putString("businessNum", account);
				bundle.putString("amount", amount);
				bundle.putString("type", type);
				if (type.equals("agtv")) {
					bundle.putString("phoneNo", phoneNo);// 手机号
				}
				bundle.putString("name", name);
				intent.putExtras(bundle);
				// Request code 1011 is matched in onActivityResult to pick up the chosen mode.
				startActivityForResult(intent, 1011);
			}
		});
		commitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRecharge();
			}
		});
	}

	/**
	 * Shows a progress dialog unless the activity is finishing, then places the order. The "agtv"
	 * overload also sends phoneNo and name. Callback codes: 42 opens the web view; -1 shows a
	 * toast; 1 shows success and finishes; 3 opens flag 3 "S"; 4 opens flag 2 "I"; 5 opens flag 1
	 * "05". Any other code only dismisses the dialog.
	 */
	final void submitRecharge() {

		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在充值...");
		if (!isFinishing())
			dialog.show();

		if (chargeType.equals("liaction_safe")
				|| chargeType.equals("liaction_wap")) {
			payMode = "wap";
		} else {
			payMode = "sms";
		}
		if (type.equals("agtv")) {
			LifePayRequest.getInstance(this).createOrder(payMode, account, city,
					type, username, amount, phoneNo, name, new OrderCallBack() {
						@Override
						public void onSuccess(int i) {
							switch (i) {
							case 42:
								// WEB
								openWebView();
								break;
							case -1:
								// 请求失败
								Toast.makeText(LifePayActivity.this,
										"请求失败,请重试!", Toast.LENGTH_LONG).show();
								break;
							case 1:
								openSuccessPage();
								finish();
								break;
							case 3:
								openResultPage(3, "S");
								break;
							case 4:
								openResultPage(2, "I");
								break;
							case 5:
								openResultPage(1, "05");
								break;
							}
							// Runs after every branch. For codes 42 and 1 the activity has already
							// been asked to finish by this point.
							dialog.dismiss();
						}
					});
		} else {
			LifePayRequest.getInstance(this).createOrder(payMode, account, city,
					type, username, amount, new OrderCallBack() {
						@Override
						public void onSuccess(int i) {
							switch (i) {
							case 42:
								// WEB
								openWebView();
								break;
							case -1:
								// 请求失败
								Toast.makeText(LifePayActivity.this,
										"请求失败,请重试!", Toast.LENGTH_LONG).show();
								break;
							case 1:
								openSuccessPage();
								finish();
								break;
							case 3:
								openResultPage(3, "S");
								break;
							case 4:
								openResultPage(2, "I");
								break;
							case 5:
								openResultPage(1, "05");
								break;
							}
							dialog.dismiss();
						}
					});
		}

	}

	Handler resultHandler;
	/**
	 * Dismisses the activity's dialog field if it is showing, then acts on the "result" string.
	 * "WebView" first asks for confirmation before openWebView, "SMS" places the order again, and
	 * any other value shows a network-failure toast.
	 */
	Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			String result = msg.getData().getString("result");
			switch (result) {
			case "WebView":
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LifePayActivity.this,
						AlertDialog.THEME_HOLO_LIGHT)
						.setTitle("提示")
						.setMessage("即将跳转到手机营业厅")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface arg0, int arg1) {
										openWebView();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										arg0.dismiss();
									}
								}).setCancelable(false);
				builder.create().show();
				break;
			case "SMS":
				submitRecharge();
				break;
			default:
				Toast.makeText(LifePayActivity.this, "网络连接失败，请重试！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the mode screen's answer (RESULT_OK with request code 1011) updates chargeType and
		// its label. A value outside the three cases leaves the label unchanged but is still used
		// at submit, where it maps to "sms".
		if (resultCode == RESULT_OK && requestCode == 1011) {
			Bundle bundle = data.getExtras();
			chargeType = bundle.getString("mChargeType");
			switch (chargeType) {
			// 在线支付类型
			case "liaction_safe":
				payModeTextView.setText("安全支付");
				break;
			case "liaction_wap":
				payModeTextView.setText("直接支付");
				break;
			case "liaction_sms":
				payModeTextView.setText("短信支付");
				break;
			}
		} else {
			payUtils.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		payUtils.onDestroy();
		super.onDestroy();
	}

	final void openWebView() {
		Intent intent = new Intent(LifePayActivity.this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flag_pay_to_web_view", webViewFlag);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing right after launching means returning from the web page does not come back to
		// this screen.
		finish();
	}

	/**
	 * Besides flags 1–3 listed below, flag 5 is used by resultHandler for an unknown status.
	 * Unlike the success path, this does not finish the activity.
	 */
	private void openResultPage(int flag, String msg) {
		Intent intent = new Intent(LifePayActivity.this, ResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);// flag=1未交易flag=2处理中flag=3退款中
		bundle.putString("msg", msg);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The page text is built from name, account and the sign-stripped amount.
	 */
	final void openSuccessPage() {
		Intent intent = new Intent(LifePayActivity.this, SuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", "您的【生活缴费】账单如下：");
		bundle.putString("name", "姓名：" + name);
		bundle.putString("number", "户号：" + account);
		bundle.putString("payCount", "金额：￥" + amount);
		bundle.putString("button", "继续缴费");
		bundle.putString("type", "life");
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
