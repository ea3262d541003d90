/*
 * Confirms a job-card recharge, with job number, name and amount taken from the intent, and pays
 * it through the payment SDK. pay_press shows a dialog and starts JobPayCofrimPayThread. That
 * thread places the order on the main thread through MealCardApi.recharge, with an OrderAnswer
 * aimed at handler. JobPayCofrimHandler sends a placed order to the SDK with request code 622890
 * and itself as target, then turns the SDK's answer into JobCardSuccessActivity or ResultActivity.
 * choosePayType opens JobPayType for other ways to pay.
 */
package com.calnolor.wirelesscityahyd.activity.jobCardPay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hisun.b2c.api.core.IPOSUtils;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.ResultActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.hebaoMainActivity;
import com.calnolor.wirelesscityahyd.api.MealCardApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import org.json.JSONObject;

public class JobPayCofrim extends BaseActivity{
	
	
	private TextView cardNumberView;
	private TextView nameView;
	private TextView amountView;
	private TextView totalView;
	
	private RelativeLayout  backLayout;
	/**
	 * Created in onCreate; every activity result is forwarded to it.
	 */
	IPOSUtils payUtils;
	
	private RelativeLayout             payTypeLayout;
	
	String businessNum;
	String username;
	String amount;
	private String name;
	String                payType   = "1";
	

	/**
	 * Built with the activity on the main thread, so its messages, including the SDK's answer, run
	 * there.
	 */
	Handler handler = new JobPayCofrimHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		payUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobcard_pay_comfirm);
		cardNumberView = (TextView) findViewById(R.id.cardNumber);
		amountView      = (TextView) findViewById(R.id.pay_money);
		totalView       = (TextView) findViewById(R.id.confirm_payMoney);
		payTypeLayout   = (RelativeLayout) findViewById(R.id.billconfirm_payType);
		nameView        = (TextView) findViewById(R.id.name);
		backLayout		= (RelativeLayout) findViewById(R.id.back_login);
		backLayout.setOnClickListener(new JobPayCofrimBackListener(this));
		payUtils = new IPOSUtils(this);
		Intent intent = getIntent();
		businessNum = intent.getStringExtra("businessNum");
		// Taken from the intent, not from preferences. It is passed twice to recharge and is also
		// used in the SDK session.
		username = intent.getStringExtra("username");
		amount = intent.getStringExtra("amount");
		name = intent.getStringExtra("name");
		cardNumberView.setText("工号："+businessNum);
		nameView.setText("姓名："+name);
		amountView.setText("金额：￥"+amount);
		totalView.setText("合计：￥"+amount);
		
		
	
    }
	public void tohebao(View view)
	  {
		  Intent intent = new Intent();
		  intent.setClass(JobPayCofrim.this, hebaoMainActivity.class);
		  startActivity(intent);
	  }
	public void choosePayType(View view)
	{
		Intent intent = new Intent(JobPayCofrim.this, JobPayType.class);
		
		// JobPayType reads these three extras by the same keys.
		intent.putExtra("businessNum", businessNum);
		intent.putExtra("username", username);
		intent.putExtra("amount", amount);
		startActivity(intent);
	}
	
	public void pay_press(View view)
	{
		// The thread hands this dialog to OrderAnswer together with the handler.
		Dialog dialog = DialogUtils.creatRequestDialog(this, "正在充值...");
		if (!this.isFinishing())
			dialog.show();
		new Thread(new JobPayCofrimPayThread(JobPayCofrim.this, dialog)).start();
	}
	/**
	 * JobCardSuccessActivity receives the job number as "des" and the amount as "payCount".
	 */
	private void startSuccessActivity(String flag, String des, String payCount)
	{
		if (this != null)
		{
			Intent intent = new Intent(JobPayCofrim.this, JobCardSuccessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", flag);
			bundle.putString("des", des);
			bundle.putString("payCount", payCount);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void startResultActivity(int flag, String msg)
	{
		if (this != null)
		{
			Intent intent = new Intent(JobPayCofrim.this, ResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("flag", flag);
			bundle.putString("msg", msg);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

	/** The header's back arrow. */
	static class JobPayCofrimBackListener implements View.OnClickListener {
		private final JobPayCofrim activity;

		JobPayCofrimBackListener(JobPayCofrim activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Places the job-card recharge order (pay type "1", the app) and hands the answer to the handler. */
	static class JobPayCofrimPayThread implements Runnable {
		private final JobPayCofrim activity;
		private final Dialog dialog;

		JobPayCofrimPayThread(JobPayCofrim activity, Dialog dialog) {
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
			// Always orders with method "app", passing the user name twice, then the app's UUID
			// and the amount.
			MealCardApi.getInstance(activity).recharge("app", activity.businessNum, activity.username,
					activity.username, MyApplication.getInstance().getUuid(), activity.amount,
					new OrderAnswer(activity.handler, dialog));
		}
	}

	/** The order's answer, then the pay service's: paid, or the reason shown on the result page. */
	static class JobPayCofrimHandler extends Handler {
		private final JobPayCofrim activity;

		JobPayCofrimHandler(JobPayCofrim activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// ORDER_PLACED carries a JSON object, which OrderAnswer.session turns into the SDK's
			// session text for this user.
			if (msg.what == OrderAnswer.ORDER_PLACED) {
				// 622890 is the request code; the SDK's answer comes back to this handler with it
				// as what.
				activity.payUtils.iPay(OrderAnswer.session((JSONObject) msg.obj, activity.username), 622890, this);
			} else if (msg.what == OrderAnswer.ORDER_REFUSED) {
				// ORDER_REFUSED carries the message for the result page.
				activity.startResultActivity(1, (String) msg.obj);
			} else if (msg.what == 622890) {
				String result = (String) msg.obj;
				if (result.startsWith("URL")) {
					activity.startSuccessActivity("1", activity.businessNum, activity.amount);
				} else {
					// For example, "FAIL[timeout]" shows "timeout". Without a "[" the text less
					// its last character is shown.
					activity.startResultActivity(1, result.substring(result.indexOf("[") + 1, result.length() - 1));
				}
			}
		}
	}
}
