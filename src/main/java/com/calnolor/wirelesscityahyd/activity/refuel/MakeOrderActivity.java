/*
 * Shows a fuel-card top-up order built from the launching intent's extras, lets the user pick
 * safe, direct or SMS payment, and places the order. The pay button calls submitRecharge, which
 * shows a dialog and starts a PayRunnable. That runnable calls RefuelApi on the UI thread, and its
 * callback turns the reply into an ORDER_PLACED or ORDER_REFUSED message for PayHandler.
 * PayHandler routes by channel: posUtils.iPay for "app", the web view for "wap", or the success
 * page for "sms"; the iPay answer comes back through PayResultHandler. The choose methods set
 * payType, channel and userName, the state these steps share; without a choice the defaults "wap"
 * and "app" (safe pay) apply.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.WebViewActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.DecimalFormat;
import org.json.JSONObject;

/**
 * 加油卡充值下单页面
 */

public class MakeOrderActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backButton;
    private RelativeLayout payTypeBackLayout;
    private TextView productNameView;
    private TextView payMoneyView;
    private TextView cardNumberView;
    private TextView moneyView;
    private TextView productIdView;
    /**
     * Unit price from the "paynumber" extra; it is shown here and passed on as payCount to the
     * success page.
     */
    private String payNumber;

    private LinearLayout payTypeListLayout;
    private LinearLayout mainLayout;
    private RelativeLayout payTypeLayout;

    private LinearLayout smsPhoneLayout;
    private EditText smsPhoneInput;

    private ImageView wapIcon;
    private ImageView safeIcon;
    private ImageView smsIcon;
    private ImageView smsPhoneIcon;

    private Button payButton;

    private TextView payTypeLabel;
    Context context;
    String productId;// 商品id
    private Intent launchIntent;
    private SharedPreferences prefs;
    /**
     * Amount due from the "billMoney" extra; submitRecharge parses it as a double and formats it
     * before the order is sent.
     */
    private String billMoney;
    /**
     * Starts as the saved username; for SMS pay the typed phone number replaces it. It is sent as
     * the order's user and, for safe pay, as USRTOKEN.
     */
    String userName;
    /**
     * True while the pay-type list replaces the main layout, so onBackPressed closes the list
     * instead of finishing.
     */
    private boolean payTypeExpanded = false;
    /**
     * Chooses PayHandler's route: "app" is safe pay, "wap" is direct pay, "sms" is SMS pay.
     */
    String channel = "app";
    /**
     * Sent to RefuelApi; it is "wap" for both safe and direct pay and "sms" only for SMS, so only
     * channel tells the first two apart.
     */
    String payType = "wap";
    String faceValueType;// 商品面值
    String newNumber;// 加油卡卡号
    /**
     * Filled by PayHandler from the reply's retdata and passed to the success page.
     */
    String orderId;// 加油卡订单号

    Dialog loadingDialog;
    IPOSUtils posUtils;// 支付工具类

    /**
     * A PayHandler; PayRunnable's callbacks post the order result to it.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_order);
        // Must run before initViews, which writes productId, newNumber, payNumber, billMoney and
        // userName into the views.
        initData();// 成员变量初始化
        initViews();// 视图初始化
        bindListeners();// 为View绑定监听器
    }

    private void initData() {
        context = this;
        launchIntent = getIntent();
        prefs = getSharedPreferences("HshConfigData",
                Context.MODE_PRIVATE);
        // Empty string when no username is saved; it prefills the SMS phone field.
        userName = prefs
                .getString("username", "");
        handler = new PayHandler(this);
        billMoney = getIntent().getStringExtra("billMoney");
        payNumber = getIntent().getStringExtra("paynumber");
        newNumber = getIntent().getStringExtra("newNumber");
        productId = getIntent().getStringExtra("productId");
        faceValueType = getIntent().getStringExtra("faceValueType");
        // Used later by onActivityResult, onDestroy and PayHandler's safe-pay route.
        posUtils = new IPOSUtils(this);
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.back_login);
        payTypeBackLayout = (RelativeLayout) findViewById(R.id.back_login2);
        payTypeLayout = (RelativeLayout) findViewById(R.id.billconfirm_payType);
        productNameView = (TextView) findViewById(R.id.product_name);
        productIdView = (TextView) findViewById(R.id.product_id);
        productIdView.setText("产品ID：" + productId);
        cardNumberView = (TextView) findViewById(R.id.card_number);
        cardNumberView.setText("加油卡卡号：" + newNumber);
        moneyView = (TextView) findViewById(R.id.billconfirm_money);
        moneyView.setText("单价：￥" + payNumber);
        payMoneyView = (TextView) findViewById(R.id.billconfirm_payMoney);
        payMoneyView.setText("应收金额：" + billMoney + "元");

        payTypeLabel = (TextView) findViewById(R.id.textView3);

        payTypeListLayout = (LinearLayout) findViewById(R.id.page2_choose_paytype);// 支付方式布局

        mainLayout = (LinearLayout) findViewById(R.id.page1_main);// 主界面布局

        smsPhoneLayout = (LinearLayout) findViewById(R.id.pay_type_sms_phone);// 短信支付号码布局
        smsPhoneIcon = (ImageView) findViewById(R.id.imageView3);
        smsPhoneInput = (EditText) findViewById(R.id.sms_pay_number);
        smsPhoneInput.setText(userName);

        safeIcon = (ImageView) findViewById(R.id.safe_s);
        wapIcon = (ImageView) findViewById(R.id.wap_s);
        smsIcon = (ImageView) findViewById(R.id.sms_s);

        payButton = (Button) findViewById(R.id.billconfirm_press);

        // This confirm button always closes the list, unlike the header items in onClick, which
        // toggle payTypeExpanded.
        findViewById(R.id.billconfirm_go).setOnClickListener(
                new PayConfirmClickListener(this));// 确认支付事件处理
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        payTypeLayout.setOnClickListener(this);
        payTypeBackLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to posUtils as well as to the base class.
        posUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 格式化金额
     *
     * @param monetary 交易金额 单位 元
     * @return String 返回的字符串
     */
    private String formatAmount(double monetary) {
        // Stays "--" only if formatting throws.
        String str = "--";
        try {
            // Pattern "0.00" keeps the fen, as the bill shows them. For example, 49.5 becomes
            // "49.50".
            DecimalFormat df = new DecimalFormat("0.00");
            str = df.format(monetary);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_login:
                finish();//返回
                break;
            case R.id.billconfirm_press:
                submitRecharge();// 提交充值内容
                break;
            case R.id.billconfirm_payType:// 选择支付方式
                mainLayout.setVisibility(View.GONE);
                payTypeListLayout.setVisibility(View.VISIBLE);
                // Toggled; the open and close clicks alternate, so the flag follows the visible
                // layout.
                payTypeExpanded = !payTypeExpanded;
                break;
            case R.id.back_login2:
                mainLayout.setVisibility(View.VISIBLE);// 显示主布局
                payTypeListLayout.setVisibility(View.GONE);// 隐藏支付类型
                payTypeExpanded = !payTypeExpanded;
                break;
        }
    }

    /**
     * 提交充值请求
     */
    private void submitRecharge() {
        Dialog loadingDialog = DialogUtils.creatRequestDialog(context, "正在充值...");
        // The dialog is shown only while the activity is not finishing; PayRunnable's callbacks
        // dismiss it on every outcome.
        if (!MakeOrderActivity.this.isFinishing())
            loadingDialog.show();
        // billMoney must parse as a double; this formatted string, not billMoney, is the amount
        // sent to RefuelApi.
        String da = formatAmount(Double.parseDouble(billMoney));// 格式化支付金额
        if ("sms".equals(payType)) {
            userName = smsPhoneInput.getText().toString();
        }
        // The order is submitted off the UI thread. The runnable gets the formatted amount and
        // the dialog so it can dismiss it.
        new Thread(new PayRunnable(MakeOrderActivity.this, da, loadingDialog)).start();// 后台线程提交订单
    }

    /**
     * 打开web充值支付界面
     */
    private void openWebPayPage(String html) {
        Intent toWebsiteIntent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The full pay URL built by PayHandler travels under the "flag_pay_to_web_view" key.
        bundle.putString("flag_pay_to_web_view", html);
        toWebsiteIntent.putExtras(bundle);
        startActivity(toWebsiteIntent);
        // Finishing removes the order page, so back from the web page does not return to it.
        finish();
    }


    /**
     * 进入充值成功页面
     */
    private void openSuccessPage(String flag) {
        productNameView.getText().toString().trim();
        Intent toRefuelBillSuccess = new Intent(context,
                RefuelBillSuccessActivity.class);
        Bundle b = new Bundle();
        // flag is "1" after a completed iPay payment and "0" for SMS pay; the success page shows
        // the bill only for "1".
        b.putString("flag", flag);

        // "des" carries the card number for the success page.
        b.putString("des", newNumber);
        b.putString("payCount", payNumber);
        b.putString("orderId", orderId);
        b.putString("productName", "中石化加油卡");
        toRefuelBillSuccess.putExtras(b);
        startActivity(toRefuelBillSuccess);
    }

    /**
     * 进入充值失败页面
     */
    private void openFailurePage(int errorCode, String errorMsg) {
        Intent toRefuelBillDefeated = new Intent(context,
                RefuelBillDefeatedActivity.class);
        Bundle b = new Bundle();
        // errorCode is 1 for a refused order and 2 for a failed iPay payment.
        b.putInt("flag", errorCode);
        b.putString("msg", errorMsg);
        toRefuelBillDefeated.putExtras(b);
        startActivity(toRefuelBillDefeated);
    }

    /**
     * 选中安全支付
     */
    public void chooseSafe(View v) {
        smsPhoneLayout.setVisibility(View.GONE);
        // Safe pay keeps payType "wap" and marks itself only by channel "app".
        payType = "wap";
        channel = "app";
        resetPayTypeIcons();
        safeIcon.setImageResource(R.drawable.xzcs);
        payTypeLabel.setText("安全支付");
    }


    /**
     * 选中wap支付
     */
    public void chooseWap(View v) {
        smsPhoneLayout.setVisibility(View.GONE);
        payType = "wap";
        channel = "wap";
        resetPayTypeIcons();
        wapIcon.setImageResource(R.drawable.xzcs);
        payTypeLabel.setText("直接支付");
    }

    /**
     * 选中短信支付
     */
    public void chooseSms(View v) {
        // Only SMS pay shows the phone-number field; the other two choices hide it.
        smsPhoneLayout.setVisibility(View.VISIBLE);

        payType = "sms";
        channel = "sms";
        resetPayTypeIcons();
        // Reads the phone number at the moment SMS is picked. Edits made afterwards are read
        // again when the order is submitted.
        userName = smsPhoneInput.getText().toString();
        smsIcon.setImageResource(R.drawable.xzcs);
        payTypeLabel.setText("短信支付");
    }

    /**
     * 恢复支付方式图标为未选中状态
     */
    private void resetPayTypeIcons() {
        // Clears all three marks, so only the one the calling choose method sets afterwards stays
        // marked.
        safeIcon.setImageResource(R.drawable.xzcss);
        wapIcon.setImageResource(R.drawable.xzcss);
        smsIcon.setImageResource(R.drawable.xzcss);
    }


    @Override
    public void onBackPressed() {
        // The first back press closes an open pay-type list; only a second one leaves the page.
        if (payTypeExpanded) {
            mainLayout.setVisibility(View.VISIBLE);
            payTypeListLayout.setVisibility(View.GONE);
            payTypeExpanded = !payTypeExpanded;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // posUtils is released before the base class tears the activity down.
        posUtils.onDestroy();
        super.onDestroy();
    }

    /**
     * Passed to iPay; created with the object, so it exists before any order is placed.
     */
    Handler payResultHandler = new PayResultHandler(this);

    /** The pay-type page's confirm button: back to the order with the chosen type. */
    static class PayConfirmClickListener implements View.OnClickListener {
        private final MakeOrderActivity activity;

        PayConfirmClickListener(MakeOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.mainLayout.setVisibility(View.VISIBLE);
            activity.payTypeListLayout.setVisibility(View.GONE);
            // Set to false rather than toggled, since this click always leaves the list closed.
            activity.payTypeExpanded = false;
        }
    }

    /** Places the fuel-card order for the chosen pay type and hands the answer to the handler. */
    static class PayRunnable implements Runnable {
        private final MakeOrderActivity activity;
        private final String amount;
        private final Dialog dialog;

        PayRunnable(MakeOrderActivity activity, String amount, Dialog dialog) {
            this.activity = activity;
            this.amount = amount;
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
            // Sends userName, payType, card number, productId, the formatted amount and
            // faceValueType as the activity holds them at this moment.
            RefuelApi.getInstance(activity).payByHb(activity.userName, activity.payType, activity.newNumber,
                    activity.productId, amount, activity.faceValueType, new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            dialog.dismiss();
                            // optInt returns 0 when retcode is missing, so a reply without retcode
                            // is treated as placed, like retcode 0.
                            if (response != null && response.optInt("retcode") == 0) {
                                activity.handler.obtainMessage(PayHandler.ORDER_PLACED,
                                        response.optJSONObject("retdata")).sendToTarget();
                            } else {
                                // A null reply is reported as refused with an empty message.
                                activity.handler.obtainMessage(PayHandler.ORDER_REFUSED,
                                        response == null ? "" : response.optString("retmsg")).sendToTarget();
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            dialog.dismiss();
                            // The failure message from the API is shown unchanged.
                            activity.handler.obtainMessage(PayHandler.ORDER_REFUSED, msg).sendToTarget();
                        }

                        @Override
                        public void onError(String msg) {
                            dialog.dismiss();
                            // Transport errors replace the message with a fixed retry text.
                            activity.handler.obtainMessage(PayHandler.ORDER_REFUSED, "请求失败，请重试").sendToTarget();
                        }
                    });
        }
    }

    /**
     * The order's answer: safe pay goes on to the pay service with the order's session, direct pay
     * opens the pay page, SMS pay shows that the pay SMS was sent; a refusal shows the failure page.
     */
    static class PayHandler extends Handler {
        static final int ORDER_PLACED = 0;
        static final int ORDER_REFUSED = 1;
        private final MakeOrderActivity activity;

        PayHandler(MakeOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // A refusal always shows the failure page with code 1 and the message text.
            if (msg.what == ORDER_REFUSED) {
                activity.openFailurePage(ORDER_REFUSED, (String) msg.obj);
                return;
            }
            // A null or non-object retdata becomes an empty object, so orderId and SESSIONID read
            // as "".
            JSONObject retdata = msg.obj instanceof JSONObject ? (JSONObject) msg.obj : new JSONObject();
            activity.orderId = retdata.optString("orderId");
            String sessionId = retdata.optString("SESSIONID");
            if ("app".equals(activity.channel)) {
                // Example: SESSIONID "S1" and userName "u" give
                // <ORDERSESSIONS><SESSIONID>S1</SESSIONID><USRTOKEN>u</USRTOKEN></ORDERSESSIONS>.
                String data = "<ORDERSESSIONS><SESSIONID>" + sessionId + "</SESSIONID><USRTOKEN>"
                        + activity.userName + "</USRTOKEN></ORDERSESSIONS>";
                // 622890 is the same message code that PayResultHandler accepts.
                activity.posUtils.iPay(data, 622890, activity.payResultHandler);
            } else if ("wap".equals(activity.channel)) {
                // Example: URL "U", method "m" and SESSIONID "S1" give "U?method=m&SESSIONID=S1".
                activity.openWebPayPage(retdata.optString("URL") + "?method=" + retdata.optString("method")
                        + "&SESSIONID=" + sessionId);
            } else {
                // Only channel "sms" reaches this branch; flag "0" makes the success page show the
                // SMS-sent notice.
                activity.openSuccessPage("0");
            }
        }
    }

    /** The pay service's answer: a text starting with "URL" is paid, any other is the reason in brackets. */
    static class PayResultHandler extends Handler {
        private final MakeOrderActivity activity;

        PayResultHandler(MakeOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what != 622890) {
                return;
            }
            String result = (String) msg.obj;
            if (result.startsWith("URL")) {
                activity.openSuccessPage("1");
            } else {
                // Example: "FAIL[no funds]" gives "no funds", the text from just after the first
                // "[" up to the last character. With no "[", indexOf is -1, so the text starts at
                // index 0 and only its last character is dropped.
                activity.openFailurePage(2, result.substring(result.indexOf("[") + 1, result.length() - 1));
            }
        }
    }
}
