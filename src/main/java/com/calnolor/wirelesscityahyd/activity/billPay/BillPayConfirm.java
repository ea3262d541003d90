package com.calnolor.wirelesscityahyd.activity.billPay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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
import com.calnolor.wirelesscityahyd.activity.hebao.hebaoMainActivity;
import com.calnolor.wirelesscityahyd.service.PaymentService;

/**
 * Bill payment confirmation screen with two pages, a summary and a pay-type chooser, each with its
 * own back and pay button.
 */
public class BillPayConfirm extends BaseActivity {

    private TextView numberText;
    private TextView moneyText;
    TextView payMoneyText;
    private TextView payTitleText;
    TextView payMoneyText2;
    private Button payButton;
    private Button payButton2;
    private RelativeLayout payTypeLayout;
    private RelativeLayout backLayout, backLayout2;
    private ImageView payTypeIcon;
    Intent intent;

    /**
     * Defaults to "app" so a payment made without opening the chooser uses the same type as
     * chooseSafe.
     */
    String payType = "app";

    Handler handler;

    Dialog dialog;
    String phoneNumber;
    String username;
    IPOSUtils posUtils;
    LinearLayout page1Layout, page2Layout;
    private EditText smsNumberInput;
    private ImageView smsIcon;
    private LinearLayout smsPayTypeLayout;
    private ImageView safeIcon;
    private ImageView wapIcon;

    @Override
    protected void onCreate(Bundle savedInstanteState) {
        super.onCreate(savedInstanteState);

        setContentView(R.layout.bill_pay_cofirm);

        // The handler is created before any request is started, so callbacks that post to it find
        // it set.
        handler = new BillPayConfirmHandler(this);

        // posUtils is used again in onActivityResult and onDestroy, so it must be created here
        // before either can run.
        posUtils = new IPOSUtils(this);

        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        backLayout2 = (RelativeLayout) findViewById(R.id.back_login2);
        numberText = (TextView) findViewById(R.id.billconfirm_number);
        moneyText = (TextView) findViewById(R.id.billconfirm_money);
        payMoneyText = (TextView) findViewById(R.id.billconfirm_payMoney);
        payMoneyText2 = (TextView) findViewById(R.id.billconfirm_payMoney2);
        payTitleText = (TextView) findViewById(R.id.textView3);
        payButton = (Button) findViewById(R.id.billconfirm_press);
        payButton2 = (Button) findViewById(R.id.billconfirm_press2);
        payTypeLayout = (RelativeLayout) findViewById(R.id.billconfirm_payType);
        smsPayTypeLayout = (LinearLayout) findViewById(R.id.pay_type_sms_phone);

        payTypeIcon = (ImageView) findViewById(R.id.imageView3);
        smsNumberInput = (EditText) findViewById(R.id.sms_pay_number);

        page1Layout = (LinearLayout) findViewById(R.id.page1_main);
        page2Layout = (LinearLayout) findViewById(R.id.page2_choose_paytype);

        safeIcon = (ImageView) findViewById(R.id.safe_s);
        wapIcon = (ImageView) findViewById(R.id.wap_s);
        smsIcon = (ImageView) findViewById(R.id.sms_s);

        intent = getIntent();

        numberText.setText("手机：" + intent.getStringExtra("number"));
        moneyText.setText("话费：￥" + intent.getStringExtra("pay_money"));
        username = intent.getStringExtra("username");
        
        // Pre-fills the SMS pay number with the username passed in, which chooseSms later reads
        // back.
        this.smsNumberInput.setText(username);

        findViewById(R.id.billconfirm_go).setOnClickListener(new ConfirmGoClickListener(this));

        backLayout.setOnClickListener(new BackClickListener(this));
        payTypeLayout.setOnClickListener(new PayTypeClickListener(this));
        backLayout2.setOnClickListener(new SecondBackClickListener(this));

        // The payment request starts before the pay buttons get their listeners, so its callback
        // may run before a button is usable.
        PaymentService.getInstance(this).request(new BillPayServiceCallback(this));
        payButton.setOnClickListener(new PayButtonClickListener(this));
        payButton2.setOnClickListener(new PayButton2ClickListener(this));

    }

    public void gohebao(View v) {

        Intent intent = new Intent(BillPayConfirm.this,
                hebaoMainActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to posUtils as well, so its payment flow can see what the activity
        // it launched returned.
        posUtils.onActivityResult(requestCode, resultCode, data);
    }

    private void startSuccessActivity(String flag, String des, String payCount) {

        Intent intent = new Intent(BillPayConfirm.this,
                BillSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("des", des);
        bundle.putString("payCount", payCount);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startWebPay(String payInfo) {

        Intent intent = new Intent(BillPayConfirm.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag_pay_to_web_view", payInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        // This screen finishes after handing off to the web pay page, so back does not return
        // here; the other result screens keep it open.
        finish();

    }

    private void startResultActivity(int flag, String msg) {

        Intent intent = new Intent(BillPayConfirm.this, ResultActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("flag", flag);
        bundle.putString("msg", msg);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {

        // posUtils is released before super.onDestroy while this activity is still valid.
        posUtils.onDestroy();
        super.onDestroy();
    }

    /**
     * A field initializer that runs at construction, before onCreate, so the handler exists as
     * soon as the object does.
     */
    Handler resultHandler = new PayResultHandler(this);

    /**
     * Clears all three pay-type marks so only the chosen type is marked afterwards.
     */
    private void resetPayTypeIcons() {

        this.safeIcon.setImageResource(R.drawable.xzcss);
        this.wapIcon.setImageResource(R.drawable.xzcss);
        this.smsIcon.setImageResource(R.drawable.xzcss);
    }

    public void chooseSafe(View v) {
        
        this.smsPayTypeLayout.setVisibility(View.GONE);

        payType = "app";
        resetPayTypeIcons();
        // Switching back from SMS restores username from the intent, undoing any number typed for
        // SMS payment.
        username = intent.getStringExtra("username");
        this.safeIcon.setImageResource(R.drawable.xzcs);
    }

    public void chooseWap(View v) {
        
        this.smsPayTypeLayout.setVisibility(View.GONE);

        payType = "wap";
        resetPayTypeIcons();
        username = intent.getStringExtra("username");
        this.wapIcon.setImageResource(R.drawable.xzcs);
    }

    public void chooseSms(View v) {
        
        this.smsPayTypeLayout.setVisibility(View.VISIBLE);

        payType = "sms";
        
        // Reads the typed number at the moment of choosing; edits made after this call do not
        // reach username until chooseSms runs again.
        username = this.smsNumberInput.getText().toString();
        resetPayTypeIcons();
        this.smsIcon.setImageResource(R.drawable.xzcs);
    }

}
