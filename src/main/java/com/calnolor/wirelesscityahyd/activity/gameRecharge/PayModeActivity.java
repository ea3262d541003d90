/*
 * Pay-mode picker for the game recharge order, opened by PayActivity with the order map, display
 * data and current mode. initViews marks the current mode and shows the discounted total, and each
 * mode tap goes through choose, which sets RESULT_OK with mChargeType for PayActivity's
 * onActivityResult. Its own 立即支付 can also place the order: ModeCommitListener adds payType, and
 * the phone number for SMS, to the received map, and ModeRechargeTask sends it on a worker thread.
 * ModeMessageHandler and ModeResultHandler then follow the same answer and SDK-result paths as
 * PayActivity, using PayActivity.payTypeOf. If no mode was tapped, leaving returns
 * RESULT_CANCELED.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.SerializableMap;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayModeActivity extends BaseActivity {

	private LinearLayout safeLayout; // 安全支付
	private LinearLayout wapLayout; // wap支付
	private LinearLayout smsLayout; // 短信支付
	
	/**
	 * The chosen mode's image gets R.drawable.xzcs, and the other two get R.drawable.xzcss.
	 */
	ImageView safeImg,wapImg,smsImg;
	
	LinearLayout phoneLayout;   //输入手机号layout
	EditText phoneEdit;//手机号输入框
	SharedPreferences prefs;
	
	private TextView setMoneyText; // 支付金额
	private Button commitButton; // 立即支付

	/**
	 * initViews replaces this default with the caller's mChargeType, and choose changes it on each
	 * tap.
	 */
	String chargeType = "liaction_safe";//支付方式(安全支付，wap支付，短信支付)，默认安全支付
	
	/**
	 * All three come from PayActivity's extras; payMoney is the undiscounted price, used for the
	 * total and the success screen.
	 */
	String goodName,payAccount,payMoney;//商品名称，用户账户，支付金额
	
	IPOSUtils payUtils;//支付sdk封装类
	Dialog loadingDialog;
	Handler handler;
	String webUrl,webParams;//h5Url，相关参数
	/**
	 * Created on the main thread with the activity, so ModeRechargeTask's posts are handled on the
	 * UI thread.
	 */
	Handler uiHandler = new ModeMessageHandler(this);
	/**
	 * Replaced in initViews by the order map sent from PayActivity; ModeCommitListener adds
	 * payType and phoneNum to it.
	 */
	public Map<String, String> params;//提交的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymode);
		prefs = this.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);

		payUtils = new IPOSUtils(this);
		handler = new ModeResultHandler(this);
		initViews();
	}

	public void initViews() {
		params = new HashMap<>();
		
		Bundle extra = getIntent().getExtras();
		goodName = (String)extra.get("goodName");
		payAccount = (String)extra.get("payAccount");
		payMoney = (String)extra.get("mPayMoney");
		chargeType=extra.getString("mChargeType");
		// The map arrives through the intent as a deserialized copy, so changes here don't reach
		// PayActivity's params.
		params = ((SerializableMap)extra.get("requestParams")).getMap();
		
		TextView headerText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		headerBackLayout.setOnClickListener(new ModeBackListener(this));
		headerText.setText("选择支付方式");

		phoneEdit = (EditText) findViewById(R.id.activity_pay_main_pay_mode_layout_phone_number);
		phoneLayout = (LinearLayout) findViewById(R.id.activity_pay_main_pay_mode_layout_phone);
		
		safeLayout = (LinearLayout) findViewById(R.id.paymode_layout_safe);
		wapLayout = (LinearLayout) findViewById(R.id.paymode_layout_wap);
		smsLayout = (LinearLayout) findViewById(R.id.paymode_layout_sms);

		
		safeImg = (ImageView) findViewById(R.id.paymode_img_safe);
		wapImg = (ImageView) findViewById(R.id.paymode_img_wap);
		smsImg = (ImageView) findViewById(R.id.paymode_img_sms);
		
	
		setMoneyText = (TextView) findViewById(R.id.activity_pay_main_order_info_set_money_text_view);
		commitButton = (Button) findViewById(R.id.activity_pay_main_order_info_money_commit_button);

	
		//根据初始选择方式勾选
		switch (chargeType) {
		case "liaction_safe":
			safeImg.setImageResource(R.drawable.xzcs);
			wapImg.setImageResource(R.drawable.xzcss);
			smsImg.setImageResource(R.drawable.xzcss);
			phoneLayout.setVisibility(View.GONE);  //手机号layout gone掉
			break;
		case "liaction_wap":
			safeImg.setImageResource(R.drawable.xzcss);
			wapImg.setImageResource(R.drawable.xzcs);
			smsImg.setImageResource(R.drawable.xzcss);
			phoneLayout.setVisibility(View.GONE);  //手机号layout gone掉
			break;
		case "liaction_sms":
			safeImg.setImageResource(R.drawable.xzcss);
			wapImg.setImageResource(R.drawable.xzcss);
			smsImg.setImageResource(R.drawable.xzcs);
			phoneLayout.setVisibility(View.VISIBLE);
			break;
		}
		
		phoneEdit.setText(userName);
		if (!TextUtils.isEmpty(userName)) {
			phoneEdit.setSelection(userName.length());
		}
		
		// This uses the same rule as the order screen: mPayMoney times cachedText divided by 100, cut to
		// five characters without rounding.
		String _value = String.valueOf((Float) (Float.parseFloat(payMoney)
				* (Integer.valueOf(cachedText)) / 100));
		Log.i("_value=", _value);
		// Five characters without rounding: "1234.5" shows as ￥1234. with a trailing dot.
		if (_value != null && _value.length() > 5) {
			setMoneyText.setText("￥" + _value.substring(0, 5));
		} else {
			setMoneyText.setText("￥" + _value);
		}
		
		safeLayout.setOnClickListener(new SafeClickListener(this));
		wapLayout.setOnClickListener(new WapClickListener(this));
		smsLayout.setOnClickListener(new SmsClickListener(this));
		commitButton.setOnClickListener(new ModeCommitListener(this));
	}
	

	/**
	 * 进行充值操作
	 */
	private void startRecharge(Map<String, String> newparams) {
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在充值...");
		if (!PayModeActivity.this.isFinishing()) {
			dialog.show();
		}
		new Thread(new ModeRechargeTask(this, newparams, dialog)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This screen opens no activity for a result itself, so every result is passed to the
		// payment SDK.
		payUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		payUtils.onDestroy();
		super.onDestroy();
	}

	private void showResult(int flag, String msg) {
		Intent intent = new Intent(this, ResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		bundle.putString("msg", msg);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Finishing also delivers any result set by choose to PayActivity, which then sits beneath the
	 * web page.
	 */
	final void openWebView() {
		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flag_pay_to_web_view", webUrl + "?" + webParams);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	final void showSuccess(String name, String account, String payCount) {
		Intent intent = new Intent(this, SuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", "您的【游戏充值】账单如下：");
		bundle.putString("name", "名称：" + name);
		bundle.putString("number", "账号：" + account);
		bundle.putString("payCount", "原价：￥" + payCount);
		bundle.putString("button", "继续充值");
		bundle.putString("type", "game");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** Marks the chosen pay mode, shows the phone row for SMS only, and gives the choice back to the order screen. */
	final void choose(String mode) {
		// The result is set on every tap but delivered only when this screen finishes, so the last
		// tap wins.
		chargeType = mode;
		safeImg.setImageResource("liaction_safe".equals(mode) ? R.drawable.xzcs : R.drawable.xzcss);
		wapImg.setImageResource("liaction_wap".equals(mode) ? R.drawable.xzcs : R.drawable.xzcss);
		smsImg.setImageResource("liaction_sms".equals(mode) ? R.drawable.xzcs : R.drawable.xzcss);
		// The phone row is visible only while SMS is chosen; ModeCommitListener reads it only in
		// that case.
		phoneLayout.setVisibility("liaction_sms".equals(mode) ? View.VISIBLE : View.GONE);
		Intent data = new Intent();
		data.putExtra("mChargeType", mode);
		setResult(RESULT_OK, data);
	}

	/** The header's back: returns to the order screen. */
	static class ModeBackListener implements View.OnClickListener {
		private final PayModeActivity activity;

		ModeBackListener(PayModeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Finishing returns the last choice to PayActivity, or RESULT_CANCELED with no tap,
			// which PayActivity passes to the payment SDK.
			activity.finish();
		}
	}

	/** 安全支付. */
	static class SafeClickListener implements View.OnClickListener {
		private final PayModeActivity activity;

		SafeClickListener(PayModeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.choose("liaction_safe");
		}
	}

	/** 直接支付. */
	static class WapClickListener implements View.OnClickListener {
		private final PayModeActivity activity;

		WapClickListener(PayModeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.choose("liaction_wap");
		}
	}

	/** 短信支付. */
	static class SmsClickListener implements View.OnClickListener {
		private final PayModeActivity activity;

		SmsClickListener(PayModeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.choose("liaction_sms");
		}
	}

	/** 立即支付: the caller's order, paid the chosen way; SMS payment needs the phone number. */
	static class ModeCommitListener implements View.OnClickListener {
		private final PayModeActivity activity;

		ModeCommitListener(PayModeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// payType follows the mode chosen here; PayActivity's chargeType changes only after
			// this screen finishes.
			activity.params.put("payType", PayActivity.payTypeOf(activity.chargeType));
			if ("liaction_sms".equals(activity.chargeType)) {
				String phone = activity.phoneEdit.getText().toString().trim();
				// A blank phone number is trimmed to empty and stops the order with a toast.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				activity.params.put("phoneNum", phone);
			}
			activity.startRecharge(activity.params);
		}
	}

	/** Sends the order to the recharge service; its answer comes back on the screen's UI handler. */
	static class ModeRechargeTask implements Runnable {
		private final PayModeActivity activity;
		private final Map<String, String> order;
		private final Dialog dialog;

		ModeRechargeTask(PayModeActivity activity, Map<String, String> order, Dialog dialog) {
			this.activity = activity;
			this.order = order;
			this.dialog = dialog;
		}

		@Override
		public void run() {
			// Set before the request so ModeMessageHandler can dismiss the same dialog that
			// startRecharge showed.
			activity.loadingDialog = dialog;
			try {
				GameService.getInstance(activity).orderRecharge(order, new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						// Success posts the JSON response, and both failure paths post a text, all
						// to uiHandler on the UI thread.
						activity.uiHandler.obtainMessage(ModeMessageHandler.ORDERED, response).sendToTarget();
					}

					@Override
					public void onFail(int code, String msg) {
						activity.uiHandler.obtainMessage(ModeMessageHandler.FAILED, msg).sendToTarget();
					}

					@Override
					public void onError(String msg) {
						activity.uiHandler.obtainMessage(ModeMessageHandler.FAILED, "请求失败,请重试!").sendToTarget();
					}
				});
			} catch (Exception e) {
				activity.uiHandler.obtainMessage(ModeMessageHandler.FAILED, "请求失败,请重试!").sendToTarget();
			}
		}
	}

	/** The order's answer, paid the chosen way as on the order screen. */
	static class ModeMessageHandler extends Handler {
		static final int ORDERED = 1;
		static final int FAILED = 0;
		private final PayModeActivity activity;

		ModeMessageHandler(PayModeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			if (msg.what != ORDERED) {
				Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject response = (JSONObject) msg.obj;
			JSONObject data = response.optJSONObject("retdata");
			// Accepted only when retcode is "0" and retdata is an object; otherwise ResultActivity
			// shows retmsg with flag 1.
			if (!"0".equals(response.optString("retcode")) || data == null) {
				activity.showResult(1, response.optString("retmsg"));
				return;
			}
			String payType = PayActivity.payTypeOf(activity.chargeType);
			if ("safe".equals(payType)) {
				String session = "<ORDERSESSIONS><SESSIONID>" + data.optString("SESSIONID")
						+ "</SESSIONID><USRTOKEN>" + activity.prefs.getString("username", "")
						+ "</USRTOKEN></ORDERSESSIONS>";
				// The SDK answers on activity.handler, which is ModeResultHandler.
				activity.payUtils.iPay(session, IPOSID.PAY_REQUEST, activity.handler);
			} else if ("wap".equals(payType)) {
				activity.webUrl = data.optString("URL");
				activity.webParams = "method=" + data.optString("method") + "&SESSIONID=" + data.optString("SESSIONID");
				activity.openWebView();
			} else {
				// For SMS the accepted order is the last step here; ResultActivity opens with flag
				// 0.
				activity.showResult(0, "");
			}
		}
	}

	/** The payment SDK's answer: a text that starts with "URL" is paid, any other names the failure in brackets. */
	static class ModeResultHandler extends Handler {
		private final PayModeActivity activity;

		ModeResultHandler(PayModeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != IPOSID.PAY_REQUEST) {
				return;
			}
			String result = (String) msg.obj;
			if (result.startsWith("URL")) {
				// Uses the display data received from PayActivity, including the undiscounted
				// payMoney.
				activity.showSuccess(activity.goodName, activity.payAccount, activity.payMoney);
				// Closes only this screen; PayActivity stays beneath the success screen and
				// receives this screen's result.
				activity.finish();
			} else {
				// Shows the text after the first "[" up to the last character; with no "[", it
				// shows the whole text minus its last character.
				activity.showResult(1, result.substring(result.indexOf("[") + 1, result.length() - 1));
			}
		}
	}
}
