/*
 * Lets the user choose how to pay a job-card recharge, then places the order and pays. The choose
 * methods, bound from the layout, set payMethod, payChannel and payNumber and mark one icon.
 * pay_press starts JobPayTypePayThread, which orders on the main thread through
 * MealCardApi.recharge with an OrderAnswer aimed at messageHandler. JobPayTypeHandler routes a
 * placed order by payMethod: to the payment SDK, whose answer goes to resultHandler under 622890;
 * to the pay web page; or to the SMS notice on JobCardSuccessActivity. Job number, user name and
 * amount come from the intent sent by JobPayCofrim.
 */
package com.calnolor.wirelesscityahyd.activity.jobCardPay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hisun.b2c.api.core.IPOSUtils;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.ResultActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.WebViewActivity;
import com.calnolor.wirelesscityahyd.api.MealCardApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import org.json.JSONObject;

public class JobPayType extends BaseActivity
{

	String                businessNum;
	String                username;
	String                amount;
	private String        name;
	IPOSUtils             payUtils;
	/**
	 * A separate target for the SDK's answer, set at the end of onCreate; it handles only 622890.
	 */
	Handler               resultHandler;
	Dialog                dialog;

	private ImageView     safeIcon;
	private ImageView     wapIcon;
	private ImageView     smsIcon;
	private RelativeLayout  backLayout;
	private LinearLayout  smsPhoneLayout;
	/**
	 * The number the order is placed for: the user name for app and wap, the SMS box for SMS.
	 */
	String                payNumber;
	private EditText      smsNumberInput;
    private TextView      totalView;

	/**
	 * One of "app", "wap" or "sms". recharge receives it as the method, and the handler branches
	 * on it.
	 */
	String                payMethod="app";
	String                payChannel = "1";   // 1：app/wap；2：sms

	Handler messageHandler = new JobPayTypeHandler(this);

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
        backLayout		= (RelativeLayout) findViewById(R.id.back_login);
		smsNumberInput = (EditText) findViewById(R.id.sms_pay_number);
		totalView       = (TextView) findViewById(R.id.billconfirm_payMoney2);
        backLayout.setOnClickListener(new JobPayTypeBackListener(this));
		payUtils = new IPOSUtils(this);
		Intent intent = getIntent();
		businessNum = intent.getStringExtra("businessNum");
		username = intent.getStringExtra("username");
		amount = intent.getStringExtra("amount");
		name = intent.getStringExtra("name");
		// Default number until a way to pay is chosen.
		payNumber = username;
		smsNumberInput.setText(username);
		totalView.setText("合计：￥"+amount);
		resultHandler = new JobPayTypeResultHandler(this);
    }

	public void pay_press(View view)
	{
		Dialog dialog = DialogUtils.creatRequestDialog(this, "正在充值...");
		if (!this.isFinishing())
			dialog.show();

		// The SMS box is reread here, so payNumber takes edits made after SMS was chosen.
		if ("sms".equals(payMethod))
			payNumber = smsNumberInput.getText().toString();
		new Thread(new JobPayTypePayThread(this, dialog)).start();
	}
	private void startSuccessActivity(String flag, String des, String payCount)
	{
			Intent intent = new Intent(JobPayType.this, JobCardSuccessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", flag);
			bundle.putString("des", des);
			bundle.putString("payCount", payCount);
			intent.putExtras(bundle);
			startActivity(intent);
	}

	private void startResultActivity(int flag, String msg)
	{
		Intent intent = new Intent(JobPayType.this, ResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		bundle.putString("msg", msg);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * flag holds the pay page address; this screen then finishes.
	 */
	private void startWebViewActivity(String flag)
	{
		Intent intent = new Intent(JobPayType.this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flag_pay_to_web_view",flag);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Resets all three icons to xzcss; each choose method then gives its own icon xzcs.
	 */
	private void resetIcons()
	{
		safeIcon.setImageResource(R.drawable.xzcss);
		wapIcon.setImageResource(R.drawable.xzcss);
		smsIcon.setImageResource(R.drawable.xzcss);
	}

	public void chooseSafe(View view)
	{
		       smsPhoneLayout.setVisibility(View.GONE);
		       // Leaving SMS restores the user name, dropping any number typed in the box.
		       payNumber     = username;
		       payMethod     = "app";
		       payChannel    = "1";
		       resetIcons();
		       safeIcon.setImageResource(R.drawable.xzcs);

	}

	public void chooseWap(View view)
	{
		        smsPhoneLayout.setVisibility(View.GONE);
		        payNumber = username;
		        payMethod = "wap";
		        payChannel = "1";
		        resetIcons();
		        wapIcon.setImageResource(R.drawable.xzcs);
	}

	public void chooseSms(View view)
	{
		    smsPhoneLayout.setVisibility(View.VISIBLE);
		    // The number is read when SMS is selected and read again on pay, so later edits are used.
		    payNumber = smsNumberInput.getText().toString();
		    payMethod = "sms";
		    payChannel = "2";
		    resetIcons();
		    smsIcon.setImageResource(R.drawable.xzcs);
	}

	/** The header's back arrow. */
	static class JobPayTypeBackListener implements View.OnClickListener {
		private final JobPayType activity;

		JobPayTypeBackListener(JobPayType activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Places the job-card recharge order for the chosen way and number; the answer goes to the handler. */
	static class JobPayTypePayThread implements Runnable {
		private final JobPayType activity;
		private final Dialog dialog;

		JobPayTypePayThread(JobPayType activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		/** The request is asynchronous; it is sent from the main thread, where the app's HTTP client is set up. */
		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					placeOrder();
				}
			});
		}

		private void placeOrder() {
			// Sends payMethod as the method, then payNumber, the user name, the app's UUID and the
			// amount.
			MealCardApi.getInstance(activity).recharge(activity.payMethod, activity.businessNum, activity.payNumber,
					activity.username, MyApplication.getInstance().getUuid(), activity.amount,
					new OrderAnswer(activity.messageHandler, dialog));
		}
	}

	/**
	 * The order's answer: safe pay goes on to the pay service, direct pay opens the pay page, SMS pay
	 * shows that the pay SMS was sent; a refusal shows its message.
	 */
	static class JobPayTypeHandler extends Handler {
		private final JobPayType activity;

		JobPayTypeHandler(JobPayType activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// ORDER_REFUSED carries the message to show on the result page.
			if (msg.what == OrderAnswer.ORDER_REFUSED) {
				activity.startResultActivity(1, (String) msg.obj);
			} else if (msg.what == OrderAnswer.ORDER_PLACED) {
				// The JSON object carried by a placed order.
				JSONObject retdata = (JSONObject) msg.obj;
				if ("wap".equals(activity.payMethod)) {
					// For example, URL "U", method "M" and SESSIONID "S" give
					// "U?method=M&SESSIONID=S".
					activity.startWebViewActivity(retdata.optString("URL") + "?method=" + retdata.optString("method")
							+ "&SESSIONID=" + retdata.optString("SESSIONID"));
				} else if ("sms".equals(activity.payMethod)) {
					// Flag "0" here, against "1" once the SDK reports payment.
					activity.startSuccessActivity("0", activity.businessNum, activity.amount);
				} else {
					// Any method other than wap and sms, which in practice is "app", goes to the
					// SDK. The session uses the intent's user name, not payNumber.
					activity.payUtils.iPay(OrderAnswer.session(retdata, activity.username), 622890,
							activity.resultHandler);
				}
			}
		}
	}

	/** The pay service's answer: a text starting with "URL" is paid, any other is the reason in brackets. */
	static class JobPayTypeResultHandler extends Handler {
		private final JobPayType activity;

		JobPayTypeResultHandler(JobPayType activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Handles only the SDK's answer to 622890.
			if (msg.what != 622890) {
				return;
			}
			String result = (String) msg.obj;
			if (result.startsWith("URL")) {
				activity.startSuccessActivity("1", activity.businessNum, activity.amount);
			} else {
				// For example, "FAIL[timeout]" shows "timeout". Without a "[" the text less its
				// last character is shown.
				activity.startResultActivity(1, result.substring(result.indexOf("[") + 1, result.length() - 1));
			}
		}
	}
}
