/*
 * Shows the confirmation for buying a value-added service and pays for it. onCreate reads the
 * product, validity and price from static fields of MoreServer and MoreServerOrder, and the user
 * name from the "HshConfigData" preferences. pay_press shows a progress dialog and starts
 * MoreServerPayThread, which orders through HospitalApi.buyIncrements and posts the answer to
 * handler. MoreServerPayHandler passes a good order to the payment SDK with itself as target, so
 * the SDK's answer comes back to the same handler and leads to MoreServerPaySuccess or
 * ResultActivity. choosePayType opens MoreServerPayType for the other ways to pay.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.ResultActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.hebaoMainActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONObject;

public class MoreServerPay extends BaseActivity{
	
	
	private TextView productNameView;
	private TextView timeView;
	private TextView priceView;
	private TextView totalView;
	
	private RelativeLayout  backLayout;
	/**
	 * Created in onCreate and given every activity result, so it must exist before any result
	 * arrives.
	 */
	IPOSUtils payUtils;
	
	private String productName;
	private String orderTime;
	private String price;
	
	/**
	 * Channel sent with every order from this screen; this class never changes it, so orders from
	 * here always go out as "wap".
	 */
	String                payType   = "wap";
	
	String username;
	String productId;
	/**
	 * Set from the order answer's retdata before the SDK is called, and passed on to the success
	 * page.
	 */
	String orderId;
	
	private SharedPreferences prefs;
	

	/**
	 * Built while the activity is constructed on the main thread, so its messages run on the main
	 * thread whichever thread posts them.
	 */
	Handler handler = new MoreServerPayHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the payment SDK as well.
		payUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_server_pay);
		productNameView = (TextView) findViewById(R.id.product_name);
		timeView        = (TextView) findViewById(R.id.timelong);
		priceView       = (TextView) findViewById(R.id.billconfirm_money);
		totalView       = (TextView) findViewById(R.id.billconfirm_payMoney);
		backLayout		= (RelativeLayout) findViewById(R.id.back_login);
		backLayout.setOnClickListener(new MoreServerPayBackListener(this));
		prefs = getSharedPreferences("HshConfigData", 0);
		username = prefs.getString("username", "");
		// The product id is taken from MoreServer.expiryText, and all four values come from static
		// fields, so they hold whatever those classes held when this screen was created.
		productId	    = MoreServer.expiryText;
		productName     = MoreServer.productName;
		orderTime       = MoreServerOrder.expiryText;
		price           = MoreServerOrder.productPrice;
		
		payUtils = new IPOSUtils(this);
		productNameView.setText("产品名称："+productName);
		timeView.setText("订单有效期："+orderTime);
		priceView.setText("单价：￥"+price);
		totalView.setText("合计：￥"+price);
		
    }
	public void tohebao(View view)
	  {
		  Intent intent = new Intent();
		  intent.setClass(MoreServerPay.this, hebaoMainActivity.class);
		  startActivity(intent);
	  }
	public void choosePayType(View view)
	{
		Intent intent = new Intent(MoreServerPay.this, MoreServerPayType.class);
		// MoreServerPayType reads this back with getStringExtra("contId") as the product id to
		// order.
		intent.putExtra("contId", productId);
		startActivity(intent);
	}
	public void gohebao(View view){
		Intent intent = new Intent();		
		intent.setClass(MoreServerPay.this, hebaoMainActivity.class);
		startActivity(intent);
	}
	
	public void pay_press(View view)
	{
		Dialog dialog = DialogUtils.creatRequestDialog(this, "正在支付...");
		// The dialog is shown only while the activity is live, but it is passed to the thread
		// either way, and its callbacks dismiss it.
		if (!this.isFinishing())
			dialog.show();
		new Thread(new MoreServerPayThread(MoreServerPay.this, dialog)).start();
	}
	private void startSuccessActivity(String flag)
	{
			// Extras read by MoreServerPaySuccess: flag "1" shows the paid bill, des is the price,
			// name and time are the product and validity, and orderId is the id from the order
			// answer.
			Intent intent = new Intent(MoreServerPay.this, MoreServerPaySuccess.class);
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
		Intent intent = new Intent(MoreServerPay.this, ResultActivity.class);
		Bundle bundle = new Bundle();
		// ResultActivity gets an int flag, which is 1 from every call here, and the message to
		// show.
		bundle.putInt("flag", flag);
		bundle.putString("msg", msg);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	

	/** The header's back: leaves the confirmation. */
	static class MoreServerPayBackListener implements View.OnClickListener {
		private final MoreServerPay activity;

		MoreServerPayBackListener(MoreServerPay activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Buys the service for the logged-in user; the answer comes back on the screen's handler. */
	static class MoreServerPayThread implements Runnable {
		private final MoreServerPay activity;
		private final Dialog dialog;

		MoreServerPayThread(MoreServerPay activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void run() {
			// Each of the three callbacks dismisses the dialog and posts exactly one message:
			// ORDERED with the JSON answer, or FAILED with a text.
			HospitalApi.getInstance(activity).buyIncrements(activity.productId, activity.payType, activity.username,
					new ApiCallback() {
						@Override
						public void onSuccess(JSONObject response) {
							dialog.dismiss();
							activity.handler.obtainMessage(MoreServerPayHandler.ORDERED, response).sendToTarget();
						}

						@Override
						public void onFail(int code, String msg) {
							dialog.dismiss();
							activity.handler.obtainMessage(MoreServerPayHandler.FAILED, msg).sendToTarget();
						}

						@Override
						public void onError(String msg) {
							dialog.dismiss();
							activity.handler.obtainMessage(MoreServerPayHandler.FAILED, "请求失败,请重试!").sendToTarget();
						}
					});
		}
	}

	/**
	 * The order's answer, paid through the payment SDK, and then the SDK's answer: a text that
	 * starts with "URL" is paid, any other names the failure in brackets.
	 */
	static class MoreServerPayHandler extends Handler {
		static final int ORDERED = 1;
		static final int FAILED = 0;
		private final MoreServerPay activity;

		MoreServerPayHandler(MoreServerPay activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// FAILED carries only text: the server's message, or the fixed retry prompt on error.
			if (msg.what == FAILED) {
				Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			} else if (msg.what == ORDERED) {
				JSONObject response = (JSONObject) msg.obj;
				JSONObject data = response.optJSONObject("retdata");
				// The order counts only when retcode is "0" and retdata is an object; otherwise
				// retmsg goes to the result page and the SDK is not called.
				if (!"0".equals(response.optString("retcode")) || data == null) {
					activity.startResultActivity(1, response.optString("retmsg"));
					return;
				}
				activity.orderId = data.optString("orderId");
				// The SDK takes an XML session built from the SESSIONID in retdata, with the user
				// name stored in preferences as USRTOKEN.
				String session = "<ORDERSESSIONS><SESSIONID>" + data.optString("SESSIONID")
						+ "</SESSIONID><USRTOKEN>" + activity.prefs.getString("username", "")
						+ "</USRTOKEN></ORDERSESSIONS>";
				// Passing this handler as the target brings the SDK's answer back here under
				// IPOSID.PAY_REQUEST.
				activity.payUtils.iPay(session, IPOSID.PAY_REQUEST, this);
			} else if (msg.what == IPOSID.PAY_REQUEST) {
				String result = (String) msg.obj;
				if (result.startsWith("URL")) {
					activity.startSuccessActivity("1");
				} else {
					// The reason is the text after the first "[" minus its last character, e.g.
					// "FAIL[timeout]" gives "timeout". Without a "[" the index is -1, so the whole
					// text less its last character is shown.
					activity.startResultActivity(1, result.substring(result.indexOf("[") + 1, result.length() - 1));
				}
			}
		}
	}
}
