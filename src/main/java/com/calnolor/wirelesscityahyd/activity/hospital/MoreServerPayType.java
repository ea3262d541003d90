/*
 * Lets the user pick how to pay for a value-added service, then orders and pays it. The choose
 * methods, bound from the layout, set payMethod ("app", "wap" or "sms"), payChannel and the check
 * icons. pay_press settles the number to order for and starts MoreServerPayTypePayThread, which
 * calls HospitalApi.buyIncrements and posts the answer to messageHandler. MoreServerPayTypeHandler
 * dismisses the dialog and routes a good order by payMethod: to the payment SDK, whose answer
 * reaches resultHandler; to the pay web page; or to the SMS notice on MoreServerPaySuccess. The
 * product name, validity and price come from static fields of MoreServer and MoreServerOrder.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.ResultActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.WebViewActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONObject;

public class MoreServerPayType extends BaseActivity{

	/**
	 * Product id passed by MoreServerPay as the "contId" extra.
	 */
	String                contId;
	private String        productName;
	private String        orderTime;
	private String        price;
	IPOSUtils             payUtils;
	/**
	 * Target for the payment SDK's answer, kept apart from messageHandler; it is set at the end of
	 * onCreate.
	 */
	Handler               resultHandler;
	/**
	 * Set by the pay thread to the dialog from pay_press, so the message handler can dismiss it on
	 * any answer.
	 */
	Dialog                dialog;
	
	
	private ImageView safeIcon;
	private ImageView wapIcon;
	private ImageView smsIcon;
	private RelativeLayout  backLayout;
	private LinearLayout smsPhoneLayout;
	private EditText smsNumberInput;
    private TextView totalView;
    private SharedPreferences     prefs;
    
    String         username;
    String         orderId;
    /**
     * Decides how a good order is paid. It starts as "app", so the SDK path is used if the user
     * never chooses.
     */
    String         payMethod="app";
    
    
    /**
     * Sent as the order's channel: "wap" for both the app and wap choices, "sms" for SMS.
     */
    String payChannel = "wap";
    
    Handler messageHandler = new MoreServerPayTypeHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		payUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobpay_type);
		safeIcon = (ImageView) findViewById(R.id.safe_s);
		wapIcon = (ImageView) findViewById(R.id.wap_s);
		smsIcon = (ImageView) findViewById(R.id.sms_s);
		smsPhoneLayout = (LinearLayout) findViewById(R.id.pay_type_sms_phone);
		backLayout      = (RelativeLayout) findViewById(R.id.back_login);
		smsNumberInput = (EditText) findViewById(R.id.sms_pay_number);
		totalView = (TextView) findViewById(R.id.billconfirm_payMoney2);
		prefs = getSharedPreferences("HshConfigData", 0);
		username = prefs.getString("username", "");
		
		productName     = MoreServer.productName;
		orderTime       = MoreServerOrder.expiryText;
		price           = MoreServerOrder.productPrice;
		backLayout.setOnClickListener(new MoreServerPayTypeBackListener(this));
		payUtils = new IPOSUtils(this);
		contId = getIntent().getStringExtra("contId");
		
		
		// The SMS number box starts out holding the logged-in user name.
		smsNumberInput.setText(username);
		totalView.setText("合计：￥"+price);
		
		resultHandler = new MoreServerPayTypeResultHandler(this);
    }

	public void pay_press(View view)
	{
		// A local dialog; the thread copies it into the dialog field so the handler can reach it.
		Dialog dialog = DialogUtils.creatRequestDialog(this, "正在充值...");
		if (!this.isFinishing())
			dialog.show();
		// SMS orders for the number in the box at the moment of pressing; the other ways order for
		// the stored user name.
		if (payMethod.equals("sms"))
		{
			username = smsNumberInput.getText().toString();
		}
		else
		{
			username = prefs.getString("username", "");
		}
		
		new Thread(new MoreServerPayTypePayThread(this, dialog)).start();
	}
	private void startSuccessActivity(String flag)
	{
			Intent intent = new Intent(this, MoreServerPaySuccess.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", flag);
			bundle.putString("des", price);
			bundle.putString("name", productName);
			bundle.putString("time", orderTime);
			bundle.putString("orderId", orderId);
			intent.putExtras(bundle);
			startActivity(intent);
	}
	
	private void startResultActivity(int flag, String msg)
	{	
		Intent intent = new Intent(this, ResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		bundle.putString("msg", msg);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * flag is the pay page address. This screen finishes, so going back from the page does not
	 * return here.
	 */
	private void startWebViewActivity(String flag)
	{
		Intent intent = new Intent(MoreServerPayType.this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flag_pay_to_web_view",flag);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Sets all three icons to xzcss; each choose method then gives its own icon xzcs, so only the
	 * chosen one differs.
	 */
	private void resetIcons()
	{
		safeIcon.setImageResource(R.drawable.xzcss);
		wapIcon.setImageResource(R.drawable.xzcss);
		smsIcon.setImageResource(R.drawable.xzcss);
	}
	
	public void chooseSafe(View view)
	{
		       // The SMS phone row is visible only while SMS is chosen.
		       smsPhoneLayout.setVisibility(View.GONE);
		       payMethod = "app";
		       payChannel = "wap";
		       resetIcons();
		       safeIcon.setImageResource(R.drawable.xzcs);
		
	}
	
	public void chooseWap(View view)
	{
		        smsPhoneLayout.setVisibility(View.GONE);
		        payMethod = "wap";
		        payChannel = "wap";
		        resetIcons();
		        wapIcon.setImageResource(R.drawable.xzcs);
	    
	}
	
	public void chooseSms(View view)
	{
		        smsPhoneLayout.setVisibility(View.VISIBLE);
		        payMethod = "sms";
		        payChannel = "sms";
		        resetIcons();
		        smsIcon.setImageResource(R.drawable.xzcs);
	     
	}
	

	/** The header's back: returns to the confirmation. */
	static class MoreServerPayTypeBackListener implements View.OnClickListener {
		private final MoreServerPayType activity;

		MoreServerPayTypeBackListener(MoreServerPayType activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Buys the service through the chosen channel; the answer comes back on the message handler. */
	static class MoreServerPayTypePayThread implements Runnable {
		private final MoreServerPayType activity;
		private final Dialog dialog;

		MoreServerPayTypePayThread(MoreServerPayType activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void run() {
			// Stores the dialog before ordering, so it is in place before any answer reaches the
			// handler.
			activity.dialog = dialog;
			// Unlike MoreServerPay, these callbacks leave the dialog open; the handler dismisses
			// it on the main thread.
			HospitalApi.getInstance(activity).buyIncrements(activity.contId, activity.payChannel, activity.username,
					new ApiCallback() {
						@Override
						public void onSuccess(JSONObject response) {
							activity.messageHandler.obtainMessage(MoreServerPayTypeHandler.ORDERED, response).sendToTarget();
						}

						@Override
						public void onFail(int code, String msg) {
							activity.messageHandler.obtainMessage(MoreServerPayTypeHandler.FAILED, msg).sendToTarget();
						}

						@Override
						public void onError(String msg) {
							activity.messageHandler.obtainMessage(MoreServerPayTypeHandler.FAILED, "请求失败,请重试!").sendToTarget();
						}
					});
		}
	}

	/**
	 * The order's answer, paid the chosen way: 和包 ("app") through the payment SDK, "wap" on the
	 * pay URL's web page; for "sms" the service sends the payment SMS.
	 */
	static class MoreServerPayTypeHandler extends Handler {
		static final int ORDERED = 1;
		static final int FAILED = 0;
		private final MoreServerPayType activity;

		MoreServerPayTypeHandler(MoreServerPayType activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog on every message, failed or ordered.
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
			// Any message that is not ORDERED holds a failure text from the callbacks and is shown
			// as a toast.
			if (msg.what != ORDERED) {
				Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject response = (JSONObject) msg.obj;
			JSONObject data = response.optJSONObject("retdata");
			// Same rule as the confirmation screen: success needs retcode "0" and a retdata
			// object, otherwise retmsg goes to the result page.
			if (!"0".equals(response.optString("retcode")) || data == null) {
				activity.startResultActivity(1, response.optString("retmsg"));
				return;
			}
			activity.orderId = data.optString("orderId");
			if ("app".equals(activity.payMethod)) {
				String session = "<ORDERSESSIONS><SESSIONID>" + data.optString("SESSIONID")
						+ "</SESSIONID><USRTOKEN>" + activity.prefs.getString("username", "")
						+ "</USRTOKEN></ORDERSESSIONS>";
				// The SDK's answer goes to resultHandler, not back to this handler.
				activity.payUtils.iPay(session, IPOSID.PAY_REQUEST, activity.resultHandler);
			} else if ("wap".equals(activity.payMethod)) {
				// For example, URL "U", method "M" and SESSIONID "S" give
				// "U?method=M&SESSIONID=S".
				activity.startWebViewActivity(data.optString("URL") + "?method=" + data.optString("method")
						+ "&SESSIONID=" + data.optString("SESSIONID"));
			} else {
				// Only "sms" reaches here; flag "0" makes the success page say the payment SMS was
				// sent.
				activity.startSuccessActivity("0");
			}
		}
	}

	/** The payment SDK's answer: a text that starts with "URL" is paid, any other names the failure in brackets. */
	static class MoreServerPayTypeResultHandler extends Handler {
		private final MoreServerPayType activity;

		MoreServerPayTypeResultHandler(MoreServerPayType activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Ignores anything other than the SDK's PAY_REQUEST answer.
			if (msg.what != IPOSID.PAY_REQUEST) {
				return;
			}
			String result = (String) msg.obj;
			if (result.startsWith("URL")) {
				activity.startSuccessActivity("1");
			} else {
				// Takes the text after the first "[" without its last character, e.g.
				// "FAIL[timeout]" gives "timeout".
				activity.startResultActivity(1, result.substring(result.indexOf("[") + 1, result.length() - 1));
			}
		}
	}
}
