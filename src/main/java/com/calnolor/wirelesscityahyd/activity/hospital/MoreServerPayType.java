package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hisun.b2c.api.core.IPOSUtils;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.ResultActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.WebViewActivity;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

/**
 * Pay-type chooser for the service order; payMethod picks how to pay and payChannel the channel
 * value, and each choose* method keeps them in step.
 */
public class MoreServerPayType extends BaseActivity{

	String                contId;
	private String        productName;
	private String        orderTime;
	private String        price;
	IPOSUtils             payUtils;
	Handler               resultHandler;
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
     * Starts as "app" with channel "wap", matching chooseSafe, so paying without choosing uses
     * that pair.
     */
    String         payMethod="app";
    
    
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
		// The stored username prefills the SMS phone box; it is empty if nothing is saved.
		username = prefs.getString("username", "");
		
		productName     = MoreServer.b;
		orderTime       = MoreServerOrder.a;
		price           = MoreServerOrder.b;
		backLayout.setOnClickListener(new MoreServerPayTypeBackListener(this));
		payUtils = new IPOSUtils(this);
		// Null if the caller omitted "contId"; only MoreServerPay supplies it.
		contId = getIntent().getStringExtra("contId");
		
		
		smsNumberInput.setText(username);
		totalView.setText("合计：￥"+price);
		
		resultHandler = new MoreServerPayTypeResultHandler(this);
    }

	public void pay_press(View view)
	{
		Dialog dialog = DialogUtils.creatRequestDialog(this, "正在充值...");
		if (!this.isFinishing())
			dialog.show();
		// For SMS the number typed in the box replaces username, read at press time so later edits
		// count; other methods reload the stored name.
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
	
	private void startWebViewActivity(String flag)
	{
		Intent intent = new Intent(MoreServerPayType.this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flag_pay_to_web_view",flag);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing removes this chooser from the back stack, so returning from the web view skips
		// it.
		finish();
	}
	
	/**
	 * Puts every option back to the unselected image before the chosen one is marked, so only one
	 * appears selected.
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
		        // Only the SMS option shows the phone box.
		        smsPhoneLayout.setVisibility(View.VISIBLE);
		        payMethod = "sms";
		        payChannel = "sms";
		        resetIcons();
		        smsIcon.setImageResource(R.drawable.xzcs);
	     
	}
	
}
