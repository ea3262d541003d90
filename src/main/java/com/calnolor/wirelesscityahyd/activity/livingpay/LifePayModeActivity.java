/*
 * Lets the user choose one of three payment modes (safe, direct or SMS) for a bill passed from
 * LifePayActivity, and can place the order itself. The phone input is shown only for SMS.
 * chargeType arrives as the "mChargeType" extra, changes with each row tap, and goes back to the
 * caller with RESULT_OK when the back key is pressed. submitRecharge maps the mode to payType,
 * reads the phone field as the user, and calls LifePayRequest.createOrder from a new thread.
 * Callback int codes and resultHandler string codes lead to the success page, result pages or the
 * web view, with the same mapping as LifePayActivity.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class LifePayModeActivity extends BaseActivity {
	private LinearLayout safeLayout;
	private LinearLayout wapLayout;
	private LinearLayout smsLayout;
	ImageView safeImage;
	ImageView wapImage;
	ImageView smsImage;

	LinearLayout phoneLayout;
	EditText phoneNumberInput;

	private TextView moneyView;
	private Button commitButton;

	String name;
	String mobile;// 手机号
	String city;
	String businessNum;// 户号
	String type;
	String phoneNo;
	Dialog dialog;

	private String amount;// 总金额
	/**
	 * The amount without its minus sign; it is used for display, the order and the success page.
	 */
	String amountValue;
	String webViewFlag;

	/**
	 * Overwritten in initViews by the "mChargeType" extra, so this default applies only until
	 * then.
	 */
	String chargeType = "liaction_safe";// 在线支付类型 ,默认安全
	String payType;

	IPOSUtils payUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_paymode);
		payUtils = new IPOSUtils(this);

		// Same code mapping as LifePayActivity: "00" gives success; "W", "04" and "I" give flag 2;
		// "05" and "P" give flag 1; "S" gives flag 3; other codes give the web view when a "wap"
		// extra is present, otherwise flag 5.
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

	public void initViews() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// "type", "amount" and "mChargeType" must be non-null, since they are dereferenced or
		// switched on below. LifePayActivity sends "mobile" as "".
		mobile = bundle.getString("mobile");// 手机号
		city = bundle.getString("city");
		businessNum = bundle.getString("businessNum");// 户号
		this.amount = bundle.getString("amount");// 总金额
		this.type = bundle.getString("type");
		if (type.equals("agtv")) {
			phoneNo = bundle.getString("phoneNo");// 手机号
		}
		this.name = bundle.getString("name");
		this.chargeType = bundle.getString("mChargeType");

		TextView textView = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout back = (LinearLayout) findViewById(R.id.layout_header_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView.setText("选择支付方式");
		phoneNumberInput = (EditText) findViewById(R.id.activity_pay_main_pay_mode_layout_phone_number);
		phoneLayout = (LinearLayout) findViewById(R.id.activity_pay_main_pay_mode_layout_phone);
		safeLayout = (LinearLayout) findViewById(R.id.paymode_layout_safe);
		wapLayout = (LinearLayout) findViewById(R.id.paymode_layout_wap);
		smsLayout = (LinearLayout) findViewById(R.id.paymode_layout_sms);
		safeImage = (ImageView) findViewById(R.id.paymode_img_safe);
		wapImage = (ImageView) findViewById(R.id.paymode_img_wap);
		smsImage = (ImageView) findViewById(R.id.paymode_img_sms);
		moneyView = (TextView) findViewById(R.id.activity_pay_main_order_info_set_money_text_view);
		commitButton = (Button) findViewById(R.id.activity_pay_main_order_info_money_commit_button);

		// Restores the incoming choice: the xzcs drawable marks the selected row and xzcss the
		// other two. A value outside the three cases leaves the images and phone row as the layout
		// defines them.
		switch (chargeType) {
		case "liaction_safe":
			safeImage.setImageResource(R.drawable.xzcs);
			wapImage.setImageResource(R.drawable.xzcss);
			smsImage.setImageResource(R.drawable.xzcss);
			phoneLayout.setVisibility(View.GONE);
			break;
		case "liaction_wap":
			safeImage.setImageResource(R.drawable.xzcss);
			wapImage.setImageResource(R.drawable.xzcs);
			smsImage.setImageResource(R.drawable.xzcss);
			phoneLayout.setVisibility(View.GONE);
			break;
		case "liaction_sms":
			safeImage.setImageResource(R.drawable.xzcss);
			wapImage.setImageResource(R.drawable.xzcss);
			smsImage.setImageResource(R.drawable.xzcs);
			phoneLayout.setVisibility(View.VISIBLE);
			break;
		}

		phoneNumberInput.setText(mobile);
		// Places the cursor after a prefilled number; an empty or null mobile skips this step.
		if (!TextUtils.isEmpty(mobile)) {
			phoneNumberInput.setSelection(mobile.length());
		}

		// For example, "-30" becomes "30".
		if (amount.contains("-")) { // 金额是负数显示正数
			amountValue = amount.substring(1, amount.length());
		} else {
			amountValue = amount;
		}
		moneyView.setText("￥" + amountValue);

		// Each row tap sets chargeType and repaints all three markers, so only the tapped row
		// shows xzcs.
		safeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chargeType = "liaction_safe";// 安全支付
				safeImage.setImageResource(R.drawable.xzcs);
				wapImage.setImageResource(R.drawable.xzcss);
				smsImage.setImageResource(R.drawable.xzcss);
				phoneLayout.setVisibility(View.GONE);
			}
		});

		wapLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chargeType = "liaction_wap";// 直连支付
				safeImage.setImageResource(R.drawable.xzcss);
				wapImage.setImageResource(R.drawable.xzcs);
				smsImage.setImageResource(R.drawable.xzcss);
				phoneLayout.setVisibility(View.GONE);
			}
		});

		smsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chargeType = "liaction_sms";// 短信支付
				safeImage.setImageResource(R.drawable.xzcss);
				wapImage.setImageResource(R.drawable.xzcss);
				smsImage.setImageResource(R.drawable.xzcs);
				phoneLayout.setVisibility(View.VISIBLE);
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
	 * Shows the progress dialog unless the activity is finishing, then maps "liaction_safe" and
	 * "liaction_wap" to payType "wap" and anything else to "sms".
	 */
	final void submitRecharge() {
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在充值...");
		if (!isFinishing())
			dialog.show();
		if (chargeType.equals("liaction_safe")
				|| chargeType.equals("liaction_wap")) {
			payType = "wap";
		} else {
			payType = "sms";
		}
		// Read on the UI thread before the worker starts. It is used even when the phone row is
		// hidden, in which case it holds the prefilled mobile.
		final String user = phoneNumberInput.getText().toString();// 手机号作为用户名
		// 下单
		new Thread(new Runnable() {
			@Override
			public void run() {
				OrderCallBack callBack = new OrderCallBack() {
					@Override
					public void onSuccess(int i) {
						// Codes: 42 web view; -1 toast; 1 success page and finish; 3 flag 3 "S"; 4
						// flag 2 "I"; 5 flag 1 "05". Any other code only dismisses the dialog.
						switch (i) {
						case 42:
							// WEB
							openWebView();
							break;
						case -1:
							// 请求失败
							Toast.makeText(LifePayModeActivity.this,
									"订单创建失败,请重试。", Toast.LENGTH_SHORT).show();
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
				};
				// The "agtv" overload also sends phoneNo and name.
				if (type.equals("agtv")) {
					LifePayRequest.getInstance(LifePayModeActivity.this).createOrder(
							payType, businessNum, city, type, user, amountValue,
							phoneNo, name, callBack);
				} else {
					LifePayRequest.getInstance(LifePayModeActivity.this).createOrder(
							payType, businessNum, city, type, user, amountValue,
							callBack);
				}
			}
		}).start();
	}

	Handler resultHandler;
	/**
	 * Unlike LifePayActivity, "WebView" opens the web view with no confirmation. "Order" shows
	 * success without finishing, "失败" shows a toast, and unmatched results do nothing beyond
	 * dismissing the dialog field.
	 */
	Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			switch (msg.getData().getString("result")) {
			case "WebView":
				openWebView();
				break;
			case "SMS":
				submitRecharge();
				break;
			case "Order":
				openSuccessPage();
				break;
			case "失败":
				Toast.makeText(LifePayModeActivity.this, "订单创建失败,请重试。",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to payUtils, with no request-code filtering.
		payUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		payUtils.onDestroy();
		super.onDestroy();
	}

	final void openWebView() {
		Intent intent = new Intent(LifePayModeActivity.this,
				WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flag_pay_to_web_view", webViewFlag);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishes after launching, so the web page does not return to the mode chooser.
		finish();
	}

	private void openResultPage(int flag, String msg) {
		Intent intent = new Intent(LifePayModeActivity.this,
				ResultActivity.class);
		Bundle bundle = new Bundle();
		// Flag 5 is also used by resultHandler for an unknown status. The activity is not finished
		// here.
		bundle.putInt("flag", flag);// flag=1未交易flag=2处理中flag=3退款中
		bundle.putString("msg", msg);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	final void openSuccessPage() {
		Intent intent = new Intent(LifePayModeActivity.this,
				SuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", "您的【生活缴费】账单如下：");
		bundle.putString("name", "姓名：" + name);
		bundle.putString("number", "户号：" + businessNum);
		// Uses businessNum and the sign-stripped amountValue.
		bundle.putString("payCount", "金额：￥" + amountValue);
		bundle.putString("button", "继续缴费");
		bundle.putString("type", "life");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The back key returns the current chargeType as "mChargeType" with RESULT_OK, which
	 * LifePayActivity reads for request 1011. The header back button only calls finish(), so a
	 * choice made there is not returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(LifePayModeActivity.this,
					LifePayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mChargeType", chargeType);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
