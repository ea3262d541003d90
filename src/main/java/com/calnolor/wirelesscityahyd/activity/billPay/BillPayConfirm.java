/*
 * Confirmation screen for a phone-bill recharge, with two pages: page1 is the summary and page2 is
 * the pay-type chooser. The number, bill amount and username come from the launching intent. A
 * discount request to PaymentService sets payMoney and the shown totals. payType is "app" (safe
 * pay through IPOSUtils), "wap" (a web pay page) or "sms". pay() places the order through
 * AccountApi, and a successful answer goes to BillPayConfirmHandler, which branches on payType.
 * Safe pay's own answer returns through resultHandler to PayResultHandler. posUtils needs the
 * activity's result and destroy calls forwarded to it.
 */
package com.calnolor.wirelesscityahyd.activity.billPay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.ResultActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.WebViewActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.hebaoMainActivity;
import com.calnolor.wirelesscityahyd.api.AccountApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.service.PaymentService;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import java.text.DecimalFormat;
import org.json.JSONArray;
import org.json.JSONObject;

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
     * Defaults to safe pay. Any value other than "wap" or "sms" is treated as safe pay by the
     * title switch and by the order handler.
     */
    String payType = "app";

    /**
     * Target of the ORDER_ANSWERED message posted from pay()'s success callback.
     */
    Handler handler;

    Dialog dialog;
    String phoneNumber;
    String username;
    /**
     * Built with this activity in onCreate. onActivityResult and onDestroy forward to it, and the
     * safe-pay branch calls iPay on it.
     */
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

        // Created before any listener is set, so pay() always has a handler to post to.
        handler = new BillPayConfirmHandler(this);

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
        // The intent's username is the pay token for safe and direct pay. It is also prefilled as
        // the SMS pay number.
        username = intent.getStringExtra("username");
        
        this.smsNumberInput.setText(username);

        findViewById(R.id.billconfirm_go).setOnClickListener(new ConfirmGoClickListener(this));

        backLayout.setOnClickListener(new BackClickListener(this));
        payTypeLayout.setOnClickListener(new PayTypeClickListener(this));
        backLayout2.setOnClickListener(new SecondBackClickListener(this));

        // Until this discount answer arrives, payMoney stays null and pay() falls back to the
        // intent's "pay_money".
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
        // Every result is forwarded to posUtils after the default handling.
        posUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called with flag "0" after an SMS order and "1" after a safe payment. In both cases des is
     * the phone number and payCount is payMoney.
     */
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

    /**
     * Finishes after opening the web pay page, so going back does not return to this confirmation.
     */
    private void startWebPay(String payInfo) {

        Intent intent = new Intent(BillPayConfirm.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag_pay_to_web_view", payInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();

    }

    /**
     * Every failure path in this class passes flag 1.
     */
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

        // posUtils is released before the activity's own teardown.
        posUtils.onDestroy();
        super.onDestroy();
    }

    /**
     * A field initializer, so it exists from construction, before onCreate. It is passed to iPay
     * so the safe-pay answer reaches PayResultHandler.
     */
    Handler resultHandler = new PayResultHandler(this);

    /**
     * Clears all three check marks, so that only the one set next by a choose method shows as
     * selected.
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
        // Restores the intent's username, undoing an SMS number taken by an earlier chooseSms.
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
        
        // Only SMS pay shows the number input. Both other choices hide it again.
        this.smsPayTypeLayout.setVisibility(View.VISIBLE);

        payType = "sms";
        
        // Reads the typed number at the moment of choosing; pay reads it again, so edits made
        // after this call are used as well.
        username = this.smsNumberInput.getText().toString();
        resetPayTypeIcons();
        this.smsIcon.setImageResource(R.drawable.xzcs);
    }

    /** The chooser's confirm button: back to the summary, which now names the chosen pay type. */
    static class ConfirmGoClickListener implements View.OnClickListener {
        private final BillPayConfirm activity;

        ConfirmGoClickListener(BillPayConfirm activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The title follows payType. Unknown values fall into the safe-pay title, the same way
            // the order handler treats them.
            if ("wap".equals(activity.payType)) {
                activity.payTitleText.setText("直接支付");
            } else if ("sms".equals(activity.payType)) {
                activity.payTitleText.setText("短信支付");
            } else {
                activity.payTitleText.setText("安全支付");
            }
            activity.page2Layout.setVisibility(View.GONE);
            activity.page1Layout.setVisibility(View.VISIBLE);
        }
    }

    /** The summary's back arrow. */
    static class BackClickListener implements View.OnClickListener {
        private final BillPayConfirm activity;

        BackClickListener(BillPayConfirm activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The pay-type row: opens the chooser page. */
    static class PayTypeClickListener implements View.OnClickListener {
        private final BillPayConfirm activity;

        PayTypeClickListener(BillPayConfirm activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.page1Layout.setVisibility(View.GONE);
            activity.page2Layout.setVisibility(View.VISIBLE);
        }
    }

    /** The chooser's back arrow: back to the summary without a change of title. */
    static class SecondBackClickListener implements View.OnClickListener {
        private final BillPayConfirm activity;

        SecondBackClickListener(BillPayConfirm activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.page2Layout.setVisibility(View.GONE);
            activity.page1Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The discount of the bill recharge: a percentage discount ("selectType" 1) lowers the amount
     * to pay; any other entry, or none, leaves the bill's amount.
     */
    static class BillPayServiceCallback implements PaymentService.Callback {
        private final BillPayConfirm activity;

        BillPayServiceCallback(BillPayConfirm activity) {
            this.activity = activity;
        }

        @Override
        public void onDiscount(JSONArray discounts) {
            // Worked example: pay_money "50" with selectType "1" and appDiscount "98" gives 50 ×
            // 98 / 100 = 49, formatted "49.00". Without that discount entry, money stays the raw
            // string, e.g. "50".
            String money = activity.intent.getStringExtra("pay_money");
            // optJSONObject(0) yields null for an empty array, so no discount applies.
            JSONObject first = discounts == null ? null : discounts.optJSONObject(0);
            if (first != null && "1".equals(first.optString("selectType")) && money != null) {
                try {
                    money = new DecimalFormat("0.00").format(Double.valueOf(money)
                            * Double.valueOf(first.optString("appDiscount")) / 100);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // payMoney is set on every answer, with or without a discount. Both success screens
            // read it later.
            activity.payMoney = money;
            activity.payMoneyText.setText("应付金额：￥" + money);
            activity.payMoneyText2.setText("合计：￥" + money);
        }
    }

    /** The summary's pay button. */
    static class PayButtonClickListener implements View.OnClickListener {
        private final BillPayConfirm activity;

        PayButtonClickListener(BillPayConfirm activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.pay();
        }
    }

    /** The chooser's pay button, which pays with the type chosen there. */
    static class PayButton2ClickListener implements View.OnClickListener {
        private final BillPayConfirm activity;

        PayButton2ClickListener(BillPayConfirm activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.pay();
        }
    }

    /** The amount to pay: the discounted one once known, else the bill's. */
    String payMoney;

    /** Places the recharge order for the number with the chosen pay type; the answer goes to handler. */
    void pay() {
        // The loading dialog is dismissed in each of the three callbacks.
        final Dialog loading = DialogUtils.creatRequestDialog(this, "正在充值...");
        if (!isFinishing()) {
            loading.show();
        }
        // Before the discount answer, payMoney is null and the bill amount from the intent is
        // paid.
        String money = payMoney != null ? payMoney : intent.getStringExtra("pay_money");
        // For SMS pay the input is read again here, so the number typed last is used.
        if ("sms".equals(payType)) {
            username = smsNumberInput.getText().toString();
        }
        // Order arguments in order: pay type, payer (token or SMS number), amount, and the phone
        // number being recharged.
        AccountApi.getInstance(this).farePay(payType, username, money, intent.getStringExtra("number"),
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loading.dismiss();
                        // Only success goes through the handler. A refusal or a request error
                        // opens ResultActivity directly with flag 1.
                        handler.obtainMessage(BillPayConfirmHandler.ORDER_ANSWERED, response).sendToTarget();
                    }

                    @Override
                    public void onFail(int ret, String msg) {
                        loading.dismiss();
                        startResultActivity(1, msg);
                    }

                    @Override
                    public void onError(String msg) {
                        loading.dismiss();
                        startResultActivity(1, "请求失败，请重试");
                    }
                });
    }

    /**
     * The order's answer: safe pay goes on to the pay service, direct pay opens the pay page, SMS pay
     * shows that the pay SMS was sent; a refusal shows its message.
     */
    static class BillPayConfirmHandler extends Handler {
        static final int ORDER_ANSWERED = 1;
        private final BillPayConfirm activity;

        BillPayConfirmHandler(BillPayConfirm activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != ORDER_ANSWERED) {
                return;
            }
            JSONObject response = (JSONObject) msg.obj;
            // A missing retcode reads as -1 and counts as a refusal. A null response shows an
            // empty message.
            if (response == null || response.optInt("retcode", -1) != 0) {
                activity.startResultActivity(1, response == null ? "" : response.optString("retmsg"));
                return;
            }
            JSONObject retdata = response.optJSONObject("retdata");
            // A missing retdata gives an empty session id, which the SMS and safe-pay branches
            // still use.
            String sessionId = retdata == null ? "" : retdata.optString("SESSIONID");
            if ("wap".equals(activity.payType)) {
                // The "+" binds tighter than "?:", so the whole address belongs to the non-null
                // branch. For example, URL "U", method "M" and session "S" give
                // "U?method=M&SESSIONID=S". A null retdata opens the page with "".
                activity.startWebPay(retdata == null ? "" : retdata.optString("URL") + "?method="
                        + retdata.optString("method") + "&SESSIONID=" + sessionId);
            } else if ("sms".equals(activity.payType)) {
                activity.startSuccessActivity("0", activity.intent.getStringExtra("number"), activity.payMoney);
            } else {
                // Safe pay sends the session id and username wrapped in ORDERSESSIONS XML. Its
                // answer arrives at resultHandler under IPOSID.PAY_REQUEST.
                activity.posUtils.iPay("<ORDERSESSIONS><SESSIONID>" + sessionId + "</SESSIONID><USRTOKEN>"
                        + activity.username + "</USRTOKEN></ORDERSESSIONS>", IPOSID.PAY_REQUEST, activity.resultHandler);
            }
        }
    }

    /** The pay service's answer: a text starting with "URL" is paid, any other is the reason in brackets. */
    static class PayResultHandler extends Handler {
        private final BillPayConfirm activity;

        PayResultHandler(BillPayConfirm activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != IPOSID.PAY_REQUEST) {
                return;
            }
            String result = (String) msg.obj;
            // The reason is the text from just after the first "[" up to, but not including, the
            // last character. "FAIL[no balance]" gives "no balance". Text with no "[" gives
            // indexOf −1, so it starts at 0 and only the last character is cut.
            if (result.startsWith("URL")) {
                activity.startSuccessActivity("1", activity.intent.getStringExtra("number"), activity.payMoney);
            } else {
                activity.startResultActivity(1, result.substring(result.indexOf("[") + 1, result.length() - 1));
            }
        }
    }
}
