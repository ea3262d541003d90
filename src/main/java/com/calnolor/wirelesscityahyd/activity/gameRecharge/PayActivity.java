/*
 * Game recharge order confirmation screen. onCreate reads a PayInfo from the launching intent, and
 * initViews fills in the order summary and the discounted price and sets up the listeners. The
 * pay-mode row opens PayModeActivity with the built order under request code 1010, and
 * onActivityResult reads back the chosen chargeType. On commit, buildParams fills the order map
 * and CommitClickListener adds the pay type, and the phone number for SMS. RechargeTask then sends
 * the order to GameService on a worker thread, and messageHandler turns the answer into a payment
 * SDK call, a web page or ResultActivity; the SDK's own result arrives on handler. The nested
 * listeners and handlers hold the activity and share its fields, and onResume asks for a login
 * whenever the "havelogin" preference is not "true".
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.PayInfo;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.SerializableMap;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏充值订单确认
 * 选择是否合包
 */
public class PayActivity extends BaseActivity {

	
	private TextView gameNameText;			// 游戏名称
	private TextView oldMoneyText;		// 原价
	private TextView accountText;			// 充值账号
	private RelativeLayout payModeLayout; // 充值方式,进入充值方式界面
	private LinearLayout phoneLayout;						//手机号码输入框
	private TextView setMoneyText; 		// 支付金额
	private Button commitButton; 			// 立即支付

	/**
	 * payModeText1 shows the name of the chosen pay mode and is rewritten by onActivityResult
	 * after the pay-mode screen returns.
	 */
	private TextView payModeText1;
	private TextView payModeText12;
	private TextView payModeText2;
	private TextView payModeText22;
	private TextView payModeText3;
	private TextView payModeText32;

	private LinearLayout payModeDialog;
	private ImageView dialogArrow;
	private TextView heBaoPayText; // 合包
	
	EditText phoneNumberEdit;	//手机号输入框
	PayInfo payInfo;//充值信息包装类
	
	
	/**
	 * Created once in initViews, and every buildParams call refills and returns this same object,
	 * so keys added later (payType, phoneNum) are still in it on the next call.
	 */
	private Map<String, String> params; //提交的数据
	SharedPreferences prefs; //配置数据
	
	/**
	 * Holds the undiscounted price from PayInfo; PayModeActivity and the success screen receive
	 * this value, not the discounted total shown on screen.
	 */
	String payMoney; //支付金额
	
	/**
	 * Created before the layout is set; onActivityResult and onDestroy forward to it.
	 */
	IPOSUtils payUtils; //支付sdk封装类
	/**
	 * RechargeTask stores the progress dialog here, and PayMessageHandler dismisses it when the
	 * order answer arrives.
	 */
	Dialog loadingDialog;
	/**
	 * Receives the payment SDK's result through PayResultHandler; the order service's answer goes
	 * to messageHandler instead.
	 */
	Handler handler;
	String webUrl, webParams; //h5Url，相关参数
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from
	 * RechargeTask's worker thread are handled on the UI thread.
	 */
	Handler messageHandler = new PayMessageHandler(this);
	private Bundle extras; // intent启动传递过来的数据

	/**
	 * Stays empty unless buildParams finds a four-part dotted address.
	 */
	private String rechargeIp = ""; //充值的ip地址
	/**
	 * Holds liaction_safe, liaction_wap or liaction_sms; payTypeOf maps these to safe, wap or sms.
	 */
	String chargeType = "liaction_safe"; // 支付方式(安全支付，直接支付，短信支付)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payUtils = new IPOSUtils(this);
		setContentView(R.layout.activity_pay_main);
		
		// This preferences file supplies "havelogin" for onResume and "username", which becomes
		// the SDK user token.
		prefs = this.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		handler = new PayResultHandler(this);
		
		// 获取intent中存储的信息
		extras = this.getIntent().getExtras();
		payInfo = extras.getParcelable("FLAG_RECHARGE_PAY_INFO");

		// When no PayInfo arrives, initViews is skipped, so no listeners are set and no order can
		// be sent from this screen.
		if(payInfo != null){
			Log.i("获取到信息:\n", payInfo.toString());
			initViews();
		}
	}
	
	/**
	 * 初始化布局
	 */
	private void initViews() {
		
		TextView headerText = (TextView) findViewById(R.id.layout_header_text); 				// 标签
		LinearLayout headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back); 	// 返回按钮
		
		headerBackLayout.setOnClickListener(new HeaderBackListener(this));
		headerText.setText("订单确认");

		payModeLayout = (RelativeLayout) findViewById(R.id.activity_pay_main_pay_mode_layout_click);
		gameNameText = (TextView) findViewById(R.id.activity_pay_main_order_info_name_game);
		oldMoneyText = (TextView) findViewById(R.id.activity_pay_main_order_info_old_money);
		accountText = (TextView) findViewById(R.id.activity_pay_main_order_info_account);
		phoneNumberEdit = (EditText) findViewById(R.id.activity_pay_main_pay_mode_layout_phone_number);
		phoneLayout = (LinearLayout) findViewById(R.id.activity_pay_main_pay_mode_layout_phone);

		setMoneyText = (TextView) findViewById(R.id.activity_pay_main_order_info_set_money_text_view);
		commitButton = (Button) findViewById(R.id.activity_pay_main_order_info_money_commit_button);

		payModeText1 = (TextView) findViewById(R.id.paymode_dialog_text1);
		payModeText12 = (TextView) findViewById(R.id.paymode_dialog_text12);
		payModeText22 = (TextView) findViewById(R.id.paymode_dialog_text22);
		payModeText32 = (TextView) findViewById(R.id.paymode_dialog_text32);
		payModeText2 = (TextView) findViewById(R.id.paymode_dialog_text2);
		payModeText3 = (TextView) findViewById(R.id.paymode_dialog_text3);
		payModeDialog = (LinearLayout) findViewById(R.id.activity_pay_main_pay_mode_dialog);
		dialogArrow = (ImageView) findViewById(R.id.paymode_dialog_arrow);

		// 选择合包
		heBaoPayText = (TextView) findViewById(R.id.activity_pay_main_pay_mode_hebao);
		heBaoPayText.setOnClickListener(new HeBaoClickListener(this));

		// 初始化数据
		params = new HashMap<>();


		gameNameText.setText("名称: " + payInfo.getGameName());

		// 预填手机号并将光标移到末尾
		phoneNumberEdit.setText(userName);
		if (!TextUtils.isEmpty(userName)) {
			phoneNumberEdit.setSelection(userName.length());
		}

		// The discount label is added only when cachedText differs from "100"; the comparison is on text,
		// so "100.0" would still show a discount.
		if (!TextUtils.equals(cachedText, "100")) {
			oldMoneyText.setText(Html.fromHtml("<font color='#ff0962'>原价:￥"
					+ payInfo.getPayMoney() + "</font>(" + cachedText + "折)"));
		} else {
			oldMoneyText.setText(Html.fromHtml("<font color='#ff0962'>原价:￥"
					+ payInfo.getPayMoney() + "</font>"));
		}
		
		// The shown price is getPayMoney times cachedText divided by 100, in float. For example, 30 with cachedText
		// "95" gives 28.5.
		String _value = String.valueOf((Float) (Float.parseFloat(payInfo.getPayMoney())
				* (Integer.valueOf(cachedText)) / 100));
		// Integer.valueOf requires cachedText to be a whole number such as "95".
		Log.i("_value=", _value);
		// The text is cut to five characters, not rounded: 31.5 at "95" gives 29.925, which shows
		// as ￥29.92.
		if (_value != null && _value.length() > 5) {
			setMoneyText.setText("￥" + _value.substring(0, 5));
		} else {
			setMoneyText.setText("￥" + _value);
		}

		// Keeps the original price, not the discounted figure shown above.
		payMoney = payInfo.getPayMoney();
		accountText.setText("账号: " + payInfo.getUserAccount());

		payModeLayout.setOnClickListener(new PayModeClickListener(this));

		commitButton.setOnClickListener(new CommitClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// 未登录时提示登录
		String loginString = prefs.getString("havelogin", "");

		// Any value other than the exact string "true", including a missing key, shows the dialog;
		// because this runs in onResume, the dialog appears again each time the screen returns
		// without a login.
		if (!loginString.equals("true")) {
			final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_yesno);
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// The dialog is 82% of the screen width, so a 1080 px screen gives 885 px after the
			// cast truncates.
			layoutParams.width = (int)(AppUtils.getScreenWidth(this) * 0.82);
			layoutParams.gravity = Gravity.CENTER;

			// 点击物理返回键监听
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogKeyListener(this));

			TextView message = (TextView) dialog.findViewById(R.id.dialog_message_label);
			message.setText("您还未登录，确定登录吗？");

			Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
			confirmButton.setOnClickListener(new ConfirmLoginListener(this, dialog));

			Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
			cancelButton.setOnClickListener(new CancelLoginListener(this, dialog));
			
			// Showing a dialog while the activity is finishing can fail because its window is
			// going away.
			if (!PayActivity.this.isFinishing()) {
				dialog.show();
			}
		}

	}
	
	
	
	/**
	 * 进行充值操作
	 */
	private void startRecharge(Map<String, String> newparams) {
		// The progress dialog is shown on the UI thread; RechargeTask hands it to loadingDialog,
		// and PayMessageHandler dismisses it on any answer.
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在充值...");
		if (!PayActivity.this.isFinishing()) {
			dialog.show();
		}
		// The request runs off the main thread, and its callbacks only post messages, so all UI
		// work stays in messageHandler.
		new Thread(new RechargeTask(this, newparams, dialog)).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK under 1010 comes from a tap on the pay-mode screen; every other result,
		// including a canceled 1010, goes to the payment SDK.
		if (resultCode == RESULT_OK && requestCode == 1010) {
			Bundle extra = data.getExtras();
			// A value outside the three cases below still becomes chargeType but leaves
			// payModeText1 unchanged.
			chargeType=extra.getString("mChargeType");
			switch (chargeType) {
			case "liaction_safe":
				payModeText1.setText("安全支付");
				break;
			case "liaction_wap":
				payModeText1.setText("直接支付");
				break;
			case "liaction_sms":
				payModeText1.setText("短信支付");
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
	
	
	/**
	 * Joins webUrl and webParams with "?" and finishes, so Back from the web page does not return
	 * to this order.
	 */
	final void openWebView(){
		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flag_pay_to_web_view", webUrl + "?" + webParams);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Flag 1 carries a failure message from the order or the SDK, and flag 0 carries an empty
	 * message after an SMS order; this screen stays open underneath.
	 */
	private void showResult(int flag, String msg){
		Intent intent = new Intent(this, ResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		bundle.putString("msg", msg);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * The caller finishes this activity right after opening the success screen.
	 */
	final void showSuccess(String name, String account, String payCount){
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
	
	/**
	 * 获取数据
	 */
	final Map<String, String> buildParams(){
		
		params.put("productID", payInfo.getProductID());
		params.put("userAccount", payInfo.getUserAccount());
		params.put("rechargeAmout", payInfo.getPayMoney());
		params.put("accountType", payInfo.getAccountType());
		params.put("rechargeType", payInfo.getRechargeType());
		params.put("gameID",payInfo.getGameID());
		params.put("areaID", payInfo.getAreaID());
		params.put("serverID", payInfo.getServerID());
		params.put("gameAccount", payInfo.getGameAccount());
		params.put("roleID", payInfo.getRoleID());
		// 判断应该使用哪种方式获取连网用户的IP地址(WIFI方式/移动网络方式)
		// true:wifi方式联网
		boolean isWiFi = ((WifiManager) this.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
		if (isWiFi) {
			rechargeIp = getWifiIp();
		} else {
			rechargeIp = getLocalIp();
		}

		// Any text that is not four dot-separated numbers from 0 to 255, such as the empty string
		// from getLocalIp, is sent as an empty rechargeIP.
		if (!isValidIp(rechargeIp)) {
			rechargeIp = "";
		}
		params.put("rechargeIP", rechargeIp);

		// Each field that is not empty adds "label:value|", so account a and game b give
		// "玩家账号:a|充值游戏:b|".
		StringBuilder snapshotBuilder =  new StringBuilder();
		if (!TextUtils.isEmpty(payInfo.getUserAccount())) {
			snapshotBuilder.append("玩家账号" + ":");
			snapshotBuilder.append(payInfo.getUserAccount());
			snapshotBuilder.append("|");
		}

		if (!TextUtils.isEmpty(payInfo.getGameName())) {
			snapshotBuilder.append("充值游戏" + ":");
			snapshotBuilder.append(payInfo.getGameName());
			snapshotBuilder.append("|");
		}

		if (!TextUtils.isEmpty(payInfo.getRechargeAmout())) {
			snapshotBuilder.append("充值数量" + ":");
			snapshotBuilder.append(payInfo.getRechargeAmout());
			snapshotBuilder.append("|");
		}

		if (!TextUtils.isEmpty(payInfo.getAreaName())) {
			snapshotBuilder.append("充值区域" + ":");
			snapshotBuilder.append(payInfo.getAreaName());
			snapshotBuilder.append("|");
		}

		if (!TextUtils.isEmpty(payInfo.getServerName())) {
			snapshotBuilder.append("充值服务器" + ":");
			snapshotBuilder.append(payInfo.getServerName());
			snapshotBuilder.append("|");
		}

		if (!TextUtils.isEmpty(payInfo.getAccountTypeName())) {
			snapshotBuilder.append("帐号类型" + ":");
			snapshotBuilder.append(payInfo.getAccountTypeName());
			snapshotBuilder.append("|");
		}

		if (!TextUtils.isEmpty(payInfo.getRechargeTypeName())) {
			snapshotBuilder.append("充值类型" + ":");
			snapshotBuilder.append(payInfo.getRechargeTypeName());
			snapshotBuilder.append("|");
		}

		if (!TextUtils.isEmpty(payInfo.getGameAccount())) {
			snapshotBuilder.append("游戏帐号" + ":");
			snapshotBuilder.append(payInfo.getGameAccount());
			snapshotBuilder.append("|");
		}

		if (!TextUtils.isEmpty(payInfo.getRoleName())) {
			snapshotBuilder.append("游戏角色" + ":");
			snapshotBuilder.append(payInfo.getRoleName());
			snapshotBuilder.append("|");
		}

		// The cut removes only the final "|", giving "玩家账号:a|充值游戏:b"; it needs at least one field
		// that is not empty.
		params.put("snapshot", snapshotBuilder.toString().substring(0, snapshotBuilder.length() - 1));

		Log.i("提交数据:\n", params.toString());
		return params;
	}
	
	//获取无线网ip
	public String getWifiIp() {
		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		return intToIp(wifiinfo.getIpAddress());
	}

	/**
	 * WifiInfo stores the first octet in the lowest byte, so the bytes are read from low to high:
	 * 0x0101A8C0 gives 192.168.1.1.
	 */
	private String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}
	
	//获取本地网ip
	public String getLocalIp() {
		// Returns the first IPv4 address that is not a loopback, in interface order, or the empty
		// string when there is none or the enumeration throws.
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所有的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()
							&& ip instanceof Inet4Address) {
						return ip.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ipaddress;
	}

	private boolean isValidIp(String ip) {
		boolean isValid = false;
		try {
			String[] str = ip.split("\\.");
			if (str.length != 4) {
				return false;
			} else {
				for (String string : str) {
					int ip_num = Integer.parseInt(string);
					if (ip_num < 0 || ip_num > 255) {
						return false;
					}
				}
				isValid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}

	/** The pay type that the order service takes for a pay-mode choice. */
	public static String payTypeOf(String chargeType) {
		// The string constants are the receivers of equals, so a null chargeType gives "safe"
		// without throwing.
		if ("liaction_wap".equals(chargeType)) {
			return "wap";
		}
		return "liaction_sms".equals(chargeType) ? "sms" : "safe";
	}

	/** The header's back: leaves the order. */
	static class HeaderBackListener implements View.OnClickListener {
		private final PayActivity activity;

		HeaderBackListener(PayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 合包: chosen on the pay-mode screen, as the pay-mode row is. */
	static class HeBaoClickListener implements View.OnClickListener {
		private final PayActivity activity;

		HeBaoClickListener(PayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Runs PayModeClickListener, so 合包 opens the pay-mode screen with the same order.
			activity.payModeLayout.performClick();
		}
	}

	/** The pay-mode row: the pay-mode screen, with the order, answers under request code 1010. */
	static class PayModeClickListener implements View.OnClickListener {
		private final PayActivity activity;

		PayModeClickListener(PayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The order map is rebuilt on each tap, so the pay-mode screen gets the current IP and
			// snapshot.
			Intent intent = new Intent(activity, PayModeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("goodName", activity.payInfo.getGameName());
			bundle.putString("payAccount", activity.payInfo.getUserAccount());
			bundle.putString("mPayMoney", activity.payMoney);
			bundle.putString("mChargeType", activity.chargeType);
			SerializableMap requestParams = new SerializableMap();
			requestParams.setMap(activity.buildParams());
			bundle.putSerializable("requestParams", requestParams);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 1010);
		}
	}

	/** 立即支付: SMS payment needs the phone number; the order then goes to the recharge. */
	static class CommitClickListener implements View.OnClickListener {
		private final PayActivity activity;

		CommitClickListener(PayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// buildParams returns the shared params map, so payType and phoneNum are written into
			// that object too.
			Map<String, String> order = activity.buildParams();
			order.put("payType", payTypeOf(activity.chargeType));
			// A phone number is required only for liaction_sms; an empty or blank entry shows a
			// toast and sends no request.
			if ("liaction_sms".equals(activity.chargeType)) {
				String phone = activity.phoneNumberEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				order.put("phoneNum", phone);
			}
			activity.startRecharge(order);
		}
	}

	/** The login dialog takes no Back key: only its buttons close it. */
	static class DialogKeyListener implements DialogInterface.OnKeyListener {
		DialogKeyListener(PayActivity activity) {
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes Back so the dialog stays open; other keys return false and
			// get the default handling.
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	}

	/** 确定: the login screen. */
	static class ConfirmLoginListener implements View.OnClickListener {
		private final PayActivity activity;
		private final Dialog dialog;

		ConfirmLoginListener(PayActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// LoginActivity opens on top; when this screen resumes, onResume checks "havelogin"
			// again.
			activity.startActivity(new Intent(activity, LoginActivity.class));
			dialog.dismiss();
		}
	}

	/** 取消: no order without a login. */
	static class CancelLoginListener implements View.OnClickListener {
		private final PayActivity activity;
		private final Dialog dialog;

		CancelLoginListener(PayActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Cancelling the login also leaves the order screen.
			dialog.dismiss();
			activity.finish();
		}
	}

	/** Sends the order to the recharge service; its answer comes back on the screen's message handler. */
	static class RechargeTask implements Runnable {
		private final PayActivity activity;
		private final Map<String, String> order;
		private final Dialog dialog;

		RechargeTask(PayActivity activity, Map<String, String> order, Dialog dialog) {
			this.activity = activity;
			this.order = order;
			this.dialog = dialog;
		}

		@Override
		public void run() {
			// Assigned before the request is sent, so PayMessageHandler finds the dialog when the
			// answer arrives.
			activity.loadingDialog = dialog;
			try {
				// Success posts ORDERED with the JSON response; onFail posts the service's own
				// text, while onError and a thrown exception post a fixed retry text.
				GameService.getInstance(activity).orderRecharge(order, new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						activity.messageHandler.obtainMessage(PayMessageHandler.ORDERED, response).sendToTarget();
					}

					@Override
					public void onFail(int code, String msg) {
						activity.messageHandler.obtainMessage(PayMessageHandler.FAILED, msg).sendToTarget();
					}

					@Override
					public void onError(String msg) {
						activity.messageHandler.obtainMessage(PayMessageHandler.FAILED, "请求失败,请重试!").sendToTarget();
					}
				});
			} catch (Exception e) {
				activity.messageHandler.obtainMessage(PayMessageHandler.FAILED, "请求失败,请重试!").sendToTarget();
			}
		}
	}

	/**
	 * The order's answer: a placed order is paid the chosen way (和包 through the payment SDK, the
	 * web page of the pay URL, or the SMS that the service sends); a refused one shows its message.
	 */
	static class PayMessageHandler extends Handler {
		/**
		 * ORDERED messages carry a JSONObject in obj, and FAILED messages carry a String.
		 */
		static final int ORDERED = 1;
		static final int FAILED = 0;
		private final PayActivity activity;

		PayMessageHandler(PayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog closes first on every answer, success or failure.
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			if (msg.what != ORDERED) {
				Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject response = (JSONObject) msg.obj;
			JSONObject data = response.optJSONObject("retdata");
			// An order counts as accepted only when retcode is the string "0" and retdata is an
			// object; otherwise ResultActivity receives flag 1 and retmsg, which is empty when
			// absent.
			if (!"0".equals(response.optString("retcode")) || data == null) {
				activity.showResult(1, response.optString("retmsg"));
				return;
			}
			// chargeType is read when the answer arrives, not when the order was sent.
			String payType = payTypeOf(activity.chargeType);
			if ("safe".equals(payType)) {
				// The SDK request is an XML fragment holding the order's SESSIONID and the saved
				// username as USRTOKEN; a missing username gives an empty USRTOKEN.
				String session = "<ORDERSESSIONS><SESSIONID>" + data.optString("SESSIONID")
						+ "</SESSIONID><USRTOKEN>" + activity.prefs.getString("username", "")
						+ "</USRTOKEN></ORDERSESSIONS>";
				// The SDK's result comes back to PayResultHandler through activity.handler with
				// what set to PAY_REQUEST.
				activity.payUtils.iPay(session, IPOSID.PAY_REQUEST, activity.handler);
			} else if ("wap".equals(payType)) {
				activity.webUrl = data.optString("URL");
				// For example, method "pay" and SESSIONID "42" give "method=pay&SESSIONID=42",
				// which is appended to URL after "?".
				activity.webParams = "method=" + data.optString("method") + "&SESSIONID=" + data.optString("SESSIONID");
				activity.openWebView();
			} else {
				activity.showResult(0, "");
			}
		}
	}

	/** The payment SDK's answer: a text that starts with "URL" is paid, any other names the failure in brackets. */
	static class PayResultHandler extends Handler {
		private final PayActivity activity;

		PayResultHandler(PayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what are ignored.
			if (msg.what != IPOSID.PAY_REQUEST) {
				return;
			}
			String result = (String) msg.obj;
			if (result.startsWith("URL")) {
				activity.showSuccess(activity.payInfo.getGameName(), activity.payInfo.getUserAccount(), activity.payMoney);
				activity.finish();
			} else {
				// Shows the text between the first "[" and the last character, so "fail[no
				// balance]" gives "no balance"; with no "[", indexOf returns -1 and the whole text
				// minus its last character is shown.
				activity.showResult(1, result.substring(result.indexOf("[") + 1, result.length() - 1));
			}
		}
	}
}
