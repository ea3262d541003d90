/*
 * Runs a wallet account page that shows a cash balance, a red-packet balance and their total,
 * unlocked by an SMS verification code. Each onResume checks the saved login flag: when logged in
 * it runs a silent balance query, loads a rate label and attaches the SMS listener; otherwise it
 * shows a blocking login prompt. While an amount shows the "点击查询" placeholder, tapping it opens
 * the code dialog, and a successful query closes that dialog and fills the amounts. Incoming SMS
 * text is scanned for a six-digit code, which is posted through messageHandler into the dialog
 * field. Other entries open further screens, or run a server login followed by a signed background
 * post whose reply builds a browser URL.
 */
package com.calnolor.wirelesscityahyd.activity.hebao;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hisun.b2c.api.core.IPOSUtils;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.bill.MyBillMainActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayFailedAcitivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PaySuccessActivity;
import com.calnolor.wirelesscityahyd.activity.integral.IntegralActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.TextCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.TimeCount;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和包主页面
 *
 */
public class hebaoMainActivity extends BaseActivity {
    /**
     * Created in onCreate, then handed every onActivityResult and the onDestroy call so the
     * payment library can track its own flows.
     */
    private IPOSUtils posUtils;
    /* 和包可用余额 */
    private String availableBalance = "";
    /* 界面组件 */
    private LinearLayout backLayout, cashLayout, ecouponLayout, bankCardLayout,
            exchangeLayout, financeLayout, consumeLayout, redPacketLayout,
            bindCardLayout, realNameLayout, helpLayout;
    private LinearLayout refreshLayout, financeImageLayout, onlineLayout;
    private TextView refreshTimeText, balanceText, cashText, ecouponText, financeText;
    private ImageView refreshImage;
    /**
     * Registered in onCreate and unregistered in onDestroy; smsFilterListener gives it a new
     * listener on each logged-in onResume.
     */
    private fadxBroadcastReceiver smsReceiver;
    private IntentFilter smsFilter;
    /**
     * Reassigned each time showSmsDialog builds a dialog, so code autofill and the confirm button
     * always use the newest dialog's field.
     */
    private EditText smsCodeEdit;
    private String smsCode;
    /**
     * smsDialog is replaced by every showSmsDialog call; requestDialog is built once and shared by
     * the SMS request and clear calls.
     */
    private Dialog smsDialog, requestDialog;
    /**
     * Holds "username" (the mobile number sent to the server and shown in dialogs) and
     * "havelogin", which must equal "true" for the page to load data.
     */
    private SharedPreferences preferences;
    /**
     * Shared through the application object, so a countdown that is already running keeps going
     * when the dialog or the activity is recreated.
     */
    private TimeCount timeCount;
    /**
     * Built while the activity is created on the main thread, so messages posted from worker
     * threads are handled on the UI thread. what 1 carries a toast text in the "msg" bundle entry;
     * what 2 carries a code String in obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    String message = bundle.getString("msg");
                    Toast.makeText(hebaoMainActivity.this, message, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    try {
                        String code = (String) msg.obj;
                        // The code can arrive after the dialog was dismissed or while the activity
                        // is closing; the field is filled only while the current dialog is still
                        // showing.
                        if (!isFinishing()) {
                            if (smsDialog != null && smsDialog.isShowing()) {
                                smsCodeEdit.setText(code);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only what 622890 is handled. A result starting with "URL" counts as success; otherwise the
     * text after the first "[" up to, but not including, the last character becomes the reason.
     * For example, "ERR[timeout]" gives substring(4, 11) = "timeout".
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The cast runs before the switch, so obj must be a String for every message sent to
            // this handler.
            String retMsg = (String) message.obj;
            AppUtils.Trace("$$$strRet==" + retMsg);
            switch (message.what) {
                case 622890://支付结果
                    Log.i("======== 获得支付状态码为; ", retMsg);
                    if (retMsg.startsWith("URL")) {
                        // 支付成功
                        openPaySuccess();
                    } else {
                        // When there is no "[", indexOf returns -1, so the substring starts at
                        // index 0 and only the last character is dropped.
                        String failedMsg = retMsg.substring(retMsg.indexOf("[")+1, (retMsg.length()-1));
                        // 支付失败
                        openPayFailed(failedMsg);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hebao_main);

        preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);

        // 全局变量只创建一个timeCount
        timeCount = MyApplication.getInstance().getTimeCount();
        // A new timer is made only when the application holds none, and it is stored back there so
        // later instances of this page reuse it.
        if (timeCount == null) {
            timeCount = new TimeCount(60 * 1000, 1000);
            MyApplication.getInstance().setTimeCount(timeCount);
        }
        // Created once here so that requestRedPacketSms and clearRedPacketSms can both show and
        // dismiss the same progress dialog.
        requestDialog = DialogUtils.creatRequestDialog(this, "正在获取...");

        posUtils = new IPOSUtils(this);
        initViews();

        smsReceiver = new fadxBroadcastReceiver();
        // Listens for the incoming-SMS broadcast. The maximum priority puts this receiver as early
        // as possible in the ordered delivery.
        smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        smsFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, smsFilter);
    }

    /**
     * 初始化界面布局
     */
    public void initViews(){
        // 刷新相关
        refreshLayout = (LinearLayout)findViewById(R.id.iv_hebao_fresh);
        refreshImage = (ImageView)findViewById(R.id.iv_fresh);
        // 返回按钮
        backLayout = (LinearLayout)findViewById(R.id.layout_header_back);
        // Back only closes this page; nothing is saved.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 更新文字
        refreshTimeText = (TextView)findViewById(R.id.tv_time);
        // 余额显示
        balanceText = (TextView)findViewById(R.id.hebao_balance);
        cashText = (TextView)findViewById(R.id.hebao_cash_text);
        ecouponText = (TextView)findViewById(R.id.hebao_ecoupon_text);
        financeText = (TextView) findViewById(R.id.hebao_licai_text);
        // 功能入口
        cashLayout = (LinearLayout) findViewById(R.id.hebao_cash_layout);
        financeImageLayout = (LinearLayout)findViewById(R.id.hebao_licai_imager);
        ecouponLayout = (LinearLayout) findViewById(R.id.hebao_ecoupon_layout);
        onlineLayout = (LinearLayout)findViewById(R.id.hebao_zaixian_layout);
        bankCardLayout = (LinearLayout) findViewById(R.id.hebao_yinhangka_layout);
        exchangeLayout = (LinearLayout) findViewById(R.id.hebao_duihuan_layout);
        bindCardLayout = (LinearLayout)findViewById(R.id.hebao_bangka_layout);
        financeLayout = (LinearLayout) findViewById(R.id.hebao_licai_layout);
        consumeLayout = (LinearLayout) findViewById(R.id.hebao_xiaofei_layout);
        redPacketLayout = (LinearLayout) findViewById(R.id.hebao_hongbao_layout);
        realNameLayout = (LinearLayout)findViewById(R.id.hebao_smz_layout);
        helpLayout = (LinearLayout) findViewById(R.id.hebao_help_layout);

        // 保存用户进入的模块入口
        UserApi.getInstance(this).reportClient("和包账户", "", new ApiCallback(){
            // The visit report's result is ignored in all three callbacks.
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFail(int errorCode, String message) {
            }

            @Override
            public void onError(String message) {
            }
        });
        // 现金查询
        cashLayout.setOnClickListener(new View.OnClickListener() {
            // Cash tap only acts while the total still shows the placeholder; once amounts are
            // shown it does nothing.
            @Override
            public void onClick(View v) {
                // The placeholder text in balanceText acts as the locked state. Refresh and failed
                // queries set it, and only a successful query with data replaces it.
                if ("点击查询".equals(balanceText.getText().toString())) {
                    showSmsDialog();
                }
            }
        });
        // 电子券查询
        ecouponLayout.setOnClickListener(new View.OnClickListener() {
            // Once balances are known, this opens ecouponActivity and passes the username under
            // the key "mobie".
            @Override
            public void onClick(View v) {
                if ("点击查询".equals(balanceText.getText().toString())) {
                    showSmsDialog();
                } else {
                    Intent ecouponIntent = new Intent(hebaoMainActivity.this, ecouponActivity.class);
                    ecouponIntent.putExtra("mobie", preferences.getString("username", ""));
                    startActivity(ecouponIntent);
                }
            }
        });
        // 总余额查询
        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("点击查询".equals(balanceText.getText().toString())) {
                    showSmsDialog();
                }
            }
        });
        // 点击刷新之后
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh resets all three amounts to the placeholder, asks the server to clear
                // its pending code and opens the code dialog at once, without waiting for the
                // clear reply.
                Animation refreshAnimation = AnimationUtils.loadAnimation(hebaoMainActivity.this, R.anim.zhanghu_refresh_anim);
                refreshImage.startAnimation(refreshAnimation);

                balanceText.setText("点击查询");
                // Placeholder text uses size 24, while real amounts use size 36 (see
                // queryBalance).
                balanceText.setTextSize(24);
                ecouponText.setText("点击查询");
                cashText.setText("点击查询");
                // 点击刷新的时候重新清除短信
                clearRedPacketSms();
                showSmsDialog();
            }
        });
        // 和聚宝获取登录地址
        financeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is dismissed first in every callback. A sessioncode of "2"
                // shows the session dialog, a non-zero retcode is only traced, and success opens
                // the browser with the returned token.
                final Dialog dialog = DialogUtils.creatRequestDialog(hebaoMainActivity.this, "正在加载...");
                if (!isFinishing()) {
                    dialog.show();
                }
                ServiceApi.getInstance(hebaoMainActivity.this).hjbLogin(preferences.getString("username", ""), new ApiCallback(){
                    @Override
                    public void onSuccess(JSONObject response) {
                        dialog.dismiss();
                        try {
                            AppUtils.Trace("和聚宝登录response" + response.toString());
                            if ("2".equals(response.optString("sessioncode"))) {
                                String msg = response.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog(hebaoMainActivity.this, msg);
                            } else {
                               int retCode = response.optInt("retcode");
                                if (retCode != 0) {
                                    AppUtils.Trace("heJuBaoLogin$$$和聚宝登录失败");
                                } else {
                                    JSONArray jsonArray = response.optJSONArray("retdata");
                                    if (jsonArray != null) {
                                        // An empty retdata array makes getJSONObject(0) throw. The
                                        // JSONException is caught below, so nothing opens.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        String authToken = jsonObject.getString("accessToken");
                                        Intent intent = new Intent(hebaoMainActivity.this, WebBrowserActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", "和聚宝");
                                        bundle.putString("isShare", "1");
                                        bundle.putString("url", "https://cmf.cmpay.com/usr/applogin.html?clientid=YOUR_CLIENT_ID&WANTGOPATH=HOME&userid=" + preferences.getString("username", "") + "&token="	+ authToken);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // 消费明细
        consumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hebaoMainActivity.this, MyBillMainActivity.class);
                startActivity(intent);
            }
        });
        // 红包账单
        redPacketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hebaoMainActivity.this, hongbaoZhangdanActivity.class);
                startActivity(intent);
            }
        });
        // 和包实名制
        realNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.getInstance().gotoWebViewApp(hebaoMainActivity.this, "1", "1", "", "hebaoRealName", "0", "和包实名制", "");
            }
        });
        // 我要兑换
        exchangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hebaoMainActivity.this, IntegralActivity.class);
                startActivity(intent);
            }
        });
        // 在线充值
        onlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "01" is online top-up and "02" is bank-card top-up, both through
                // singleSignOn.
                singleSignOn("01");
            }
        });
        // 银行卡充值
        bankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleSignOn("02");
            }
        });
        // 绑卡入口
        bindCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card binding is fully delegated to AppUtils, which gets this activity as its
                // context.
                AppUtils.getInstance().getOnekeyBindcardAddresss(hebaoMainActivity.this);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the page, including the return from LoginActivity, so the
        // login check and data loading repeat each time. The first query has an empty code and
        // errorToast 0, so a failure only shows placeholders and no toast.
        if (preferences.getString("havelogin", "").equals("true")) {
            queryBalance("", "1", 0);
            // 调用年化率接口
            queryRateInfo();
            // 监听短信验证码
            smsFilterListener();
        } else {
            // Shown when not logged in. Back and outside touches are blocked, so the only exits
            // are confirm, which opens LoginActivity, and cancel, which closes the page.
            final Dialog builder = new Dialog(this, R.style.DialogConfrim);
            builder.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
            // The dialog width is 82% of the screen width, centred.
            lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
            lp.gravity = Gravity.CENTER;
            builder.setCanceledOnTouchOutside(false);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key so the dialog cannot be dismissed
                    // without choosing a button.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            TextView textView = (TextView) builder.findViewById(R.id.dialog_message_label);
            textView.setText("您还未登录，确定登录吗？");

            Button confirmButton = (Button) builder.findViewById(R.id.confirm_button);
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(hebaoMainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    builder.dismiss();
                }
            });
            Button cancelButton = (Button) builder.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                    finish();
                }
            });
            // Showing a window for an activity that is finishing would fail, so the prompt is
            // skipped then.
            if (!isFinishing()) {
                builder.show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The payment library is released, the SMS receiver registered in onCreate is removed, and
        // all pending handler messages are dropped so none reach the destroyed page.
        posUtils.onDestroy();
        super.onDestroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 现金、电子券查询接口，通过smsCode
     * @param smsCode 验证码
     * @param flag 查询标识
     * @param errorToast 为1时提示失败信息
     */
    public void queryBalance(String smsCode, String flag, final int errorToast){
        // The same call serves the silent check from onResume (empty code, errorToast 0) and the
        // dialog confirm (entered code, errorToast 1). Only a retcode of "000000" with retdata
        // fills the amounts.
        ServiceApi.getInstance(this).queryBalanceAndList(smsCode, flag, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    AppUtils.Trace("和包余额response" + response.toString());
                    // An expired session shows the session dialog and leaves every view untouched.
                    if ("2".equals(response.optString("sessioncode"))) {
                        String msg = response.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(hebaoMainActivity.this, msg);
                    } else {
                        String currentTime = response.optString("currentTime");
                        // The refresh time is updated on any reply outside the session case,
                        // including failures.
                        refreshTimeText.setText("上次刷新:" + currentTime);

                        // Here retcode is compared as the string "000000", while the other calls
                        // in this page compare an int with 0.
                        if (!"000000".equals(response.optString("retcode"))) {
                            AppUtils.Trace("getHebaoBanlance$$$获取和包余额失败");
                            balanceText.setText("点击查询");
                            balanceText.setTextSize(24);
                            ecouponText.setText("点击查询");
                            cashText.setText("点击查询");

                            String retMsg = response.optString("retmsg");
                            if (1 == errorToast) {
                                Toast.makeText(hebaoMainActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Success closes the code dialog, which ends code entry. On failure
                            // the dialog stays open so the user can retry.
                            if ((smsDialog != null) && smsDialog.isShowing()) {
                                smsDialog.dismiss();
                            }
                            // getString throws when a key is missing. If "MER_RED_BAL" is absent
                            // nothing changes; if only "AVL_TOT_BAL" is absent, the red balance is
                            // read but no view is updated.
                            JSONObject dataJson = response.optJSONObject("retdata");
                            if (dataJson != null) {
                                // 红包余额
                                String redBalance = dataJson.getString("MER_RED_BAL");
                                // 可用余额，显示为现金
                                availableBalance = dataJson.getString("AVL_TOT_BAL");

                                // 格式化精度位数
                                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                // "0.00" always shows two decimals, for example "12.5" becomes
                                // "12.50" and "3" becomes "3.00".
                                if (TextUtils.isEmpty(availableBalance)) {
                                    cashText.setText("点击查询");
                                } else {
                                    // A non-empty but non-numeric value throws
                                    // NumberFormatException, and the placeholder is shown instead.
                                    try {
                                        cashText.setText(decimalFormat.format(Double.parseDouble(availableBalance)));
                                    } catch (NumberFormatException e) {
                                        cashText.setText("点击查询");
                                    }
                                }

                                if (TextUtils.isEmpty(redBalance)) {
                                    ecouponText.setText("点击查询");
                                } else {
                                    try {
                                        ecouponText.setText(decimalFormat.format(Double.parseDouble(redBalance)));
                                    } catch (NumberFormatException e) {
                                        ecouponText.setText("点击查询");
                                    }
                                }

                                String totalBalance;
                                try {
                                    // The total is the sum of both parsed values, for example red
                                    // "1.5" plus cash "2.25" gives "3.75". An empty or non-numeric
                                    // value on either side makes parsing throw, which leaves the
                                    // total empty.
                                    totalBalance = decimalFormat.format(Double.parseDouble(redBalance) + Double.parseDouble(availableBalance));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    totalBalance = "";
                                }
                                // An empty total shows "0" at size 36. Since that is not the
                                // placeholder, the cash and balance taps stay inactive until
                                // refresh.
                                if (TextUtils.isEmpty(totalBalance)) {
                                    balanceText.setText("0");
                                    balanceText.setTextSize(36);
                                } else {
                                    balanceText.setText(totalBalance);
                                    balanceText.setTextSize(36);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Request failures and errors are ignored, so the views and any open code dialog keep
            // their current state.
            @Override
            public void onFail(int errorCode, String message) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * 获取验证码
     */
    public void requestRedPacketSms() {
        // The shared progress dialog is shown only if not already visible, and all three callbacks
        // dismiss it.
        if (requestDialog != null && !requestDialog.isShowing()) {
            requestDialog.show();
        }
        ServiceApi.getInstance(this).queryBalanceAndListCode(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
                LogUtil.d("%s", "获得荷包短信成功》》" + response.toString());
                try {
                    // The status is read from the "response" key. A missing key gives "", which
                    // differs from "000000", so retmsg is toasted.
                    String errorCode = response.optString("response");
                    String message = response.optString("retmsg");
                    if (!"000000".equals(errorCode)) {
                        Toast.makeText(hebaoMainActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("%s", "获得荷包短信失败》》" + message.toString());
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                LogUtil.d("%s", "获得荷包短信错误》》" + message.toString());
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }
        });
    }

    /**
     * 清除验证码
     */
    public void clearRedPacketSms() {
        // It uses the same progress-dialog pattern as requestRedPacketSms, but the result is only
        // logged. During refresh this progress dialog and the new code dialog are shown together.
        if (requestDialog != null && !requestDialog.isShowing()) {
            requestDialog.show();
        }
        ServiceApi.getInstance(this).queryBalanceAndListFresh(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
                LogUtil.d("%s", "清除荷包短信成功》》" + response.toString());
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("%s", "清除荷包短信失败》》" + message.toString());
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                LogUtil.d("%s", "清除荷包短信错误》》" + message.toString());
                if (requestDialog != null && requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }
        });
    }

    /**
     * 和聚宝产品年化率
     */
    public void queryRateInfo() {
        // The rate label is set, and its image layout made visible, only when "result" is 0 and
        // "contents" has at least one entry.
        ActivityApi.getInstance(this).getCommonData("hejubao", "和聚宝年化率", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    AppUtils.Trace("活动规则response==" + response.toString());
                    int retCode = response.optInt("result");
                    if (retCode != 0) {
                        AppUtils.Trace("getRuleInfo$$$ 活动规则");
                    } else {
                        // A missing "contents" key throws a JSONException that is caught below,
                        // leaving the label and layout as they were.
                        JSONArray jsonArray = response.getJSONArray("contents");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject contentObject = jsonArray.getJSONObject(0);
                            String keyword = contentObject.getString("keyword");
                            financeText.setText("年化率" + keyword);

                            financeImageLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * 验证码弹窗
     */
    public void showSmsDialog() {
        // Each call builds a fresh dialog and replaces smsDialog and smsCodeEdit, so the handler
        // and queryBalance only see the latest one.
        smsDialog = new Dialog(this, R.style.DialogConfrim);
        smsDialog.setContentView(R.layout.dialog_hebao_sms);
        WindowManager.LayoutParams lp = smsDialog.getWindow().getAttributes();
        lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
        lp.gravity = Gravity.CENTER;
        smsDialog.setCanceledOnTouchOutside(false);
        smsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        TextView smsNumberText = (TextView) smsDialog.findViewById(R.id.hebao_number);
        smsNumberText.setText(preferences.getString("username", ""));
        smsCodeEdit = (EditText)smsDialog.findViewById(R.id.hebao_sms);
        ImageView iv_delete = (ImageView)smsDialog.findViewById(R.id.iv_delete);
        final LinearLayout ll_timeout = (LinearLayout)smsDialog.findViewById(R.id.ll_timeout);
        TextView  getSmsView = (TextView) smsDialog.findViewById(R.id.hebao_get_sms);
        // Rebinding the shared timer moves its countdown display to this dialog's views.
        timeCount.setView(this, getSmsView, ll_timeout);
        // Each guarded tap requests a new code from the server and restarts the shared countdown.
        ll_timeout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requestRedPacketSms();
                timeCount.start();
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsDialog.dismiss();
            }
        });
        Button confirmButton = (Button) smsDialog.findViewById(R.id.hebao_query);
        confirmButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // An empty code is refused with a toast. Otherwise errorToast 1 makes queryBalance
                // toast any server failure message, while the dialog stays open.
                smsCode = smsCodeEdit.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(hebaoMainActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    queryBalance(smsCode, "1", 1);
                }
            }
        });
        smsDialog.show();
    }

    /**
     * 验证码监听
     */
    private void smsFilterListener() {
        // Each call replaces the receiver's listener, and codes are applied only while the code
        // dialog is showing.
        if (smsReceiver != null) {
            smsReceiver.setListener(new com.calnolor.wirelesscityahyd.activity.hebao.SmsListener() {
                @Override
                public void onSmsReceived(String value) {
                    AppUtils.Trace("sms message = " + value);
                    if (!isFinishing()) {
                        if (smsDialog != null && smsDialog.isShowing()) {
                            // 校验信息为6位数
                            Pattern pattern = Pattern.compile("(\\d{6})");
                            Matcher m = pattern.matcher(value);
                            if (m.find()) {
                                String code = m.group(0);
                                // The code is posted to messageHandler rather than written
                                // directly, so the field is updated on the handler's thread with a
                                // second finishing and dialog check.
                                Message message = messageHandler.obtainMessage(2, code);
                                messageHandler.sendMessage(message);
                                AppUtils.Trace("code=" + code);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 打开支付失败页面
     * @param failedMsg 失败原因
     */
    private void openPayFailed(String failedMsg){
        Intent intent = new Intent(this, PayFailedAcitivity.class);
        // The failure reason is passed under "failedMsg" for the failure page to show.
        intent.putExtra("failedMsg", failedMsg);
        startActivity(intent);
    }

    /**
     * 打开支付成功页面
     */
    private void openPaySuccess(){
        Intent intent = new Intent(this, PaySuccessActivity.class);
        // These fixed extras set the success page's app id, empty title and button text.
        intent.putExtra("appId", "hebaoBindCard");
        intent.putExtra("title", "");
        intent.putExtra("buttonText", "继续充值");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the payment library receives results for activities it started.
        posUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * type = “01”：在线充值，type = “02”：银行卡充值
     * @param type 充值类型
     */
    public void singleSignOn(String type){
        // Two steps: heBaoLogin returns signing data, then submitSignedPost sends it on a new
        // thread. A reply with RSP_CD "000000" becomes a query string on ACCESS_URL, opened in the
        // in-app browser.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取和包信息...");
        if (!isFinishing()) {
            dialog.show();
        }
        ServiceApi.getInstance(this).heBaoLogin(type, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                try {
                    AppUtils.Trace("和包单点登录response" + response.toString());
                    if ("2".equals(response.optString("sessioncode"))) {
                        String msg = response.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(hebaoMainActivity.this, msg);
                    } else {
                        int retCode = response.optInt("retcode");
                        String message = response.optString("retmsg");
                        // optInt gives 0 for a missing retcode, so such a reply goes on to read
                        // retdata.
                        if (retCode != 0) {
                            Toast.makeText(hebaoMainActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else {
                            // All seven values are required. Any missing key throws a
                            // JSONException, which is caught below, so no post is sent.
                            JSONObject jsonObject = response.getJSONObject("retdata");
                            final String authenUrl = jsonObject.getString("authen_url");
                            final String accessToken = jsonObject.getString("ACCESS_TOKEN");
                            final String accessUrl = jsonObject.getString("ACCESS_URL");
                            final String mobileNo = jsonObject.getString("MBL_NO");
                            final String coopId = jsonObject.getString("COOP_ID");
                            final String sigVal = jsonObject.getString("SIG_VAL");
                            final String reqTm = jsonObject.getString("REQ_TM");
                            // The signed post runs on its own thread. Its reply is parsed there,
                            // and any toast is routed through messageHandler to reach the main
                            // thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ServiceApi.getInstance(hebaoMainActivity.this).submitSignedPost(authenUrl, accessToken, mobileNo, coopId, sigVal, reqTm, new TextCallback() {
                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                String rspCd = jsonObject.getString("RSP_CD");
                                                String rspMsg = jsonObject.getString("RSP_MSG");
                                                // Only "000000" counts as success; any other RSP_CD
                                                // with a message is shown as a toast.
                                                if (rspCd != null && rspCd.equals("000000")) {
                                                    String service = jsonObject.getString("SERVICE");
                                                    String version = jsonObject.getString("VERSION");
                                                    String partner = jsonObject.getString("PARTNER");
                                                    String signType = jsonObject.getString("SIGN_TYPE");
                                                    String credentialStr = jsonObject.getString("CREDTENTIAL");
                                                    String signData = jsonObject.getString("SIGN_DATA");
                                                    StringBuilder sb = new StringBuilder(accessUrl);
                                                    // Spaces are stripped from the credential only. For
                                                    // example, ACCESS_URL "u" with SERVICE "s" gives
                                                    // "u?SERVICE=s&VERSION=…" followed by the remaining
                                                    // parameters in this fixed order.
                                                    credentialStr = credentialStr.replaceAll(" ","");
                                                    sb.append("?SERVICE="+ service)
                                                            .append("&VERSION="+ version)
                                                            .append("&PARTNER="+ partner)
                                                            .append("&SIGN_TYPE="+ signType)
                                                            .append("&CREDTENTIAL="+ credentialStr)
                                                            .append("&SIGN_DATA="+ signData);
                                                    Intent intent = new Intent(hebaoMainActivity.this,
                                                            WebBrowserActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("title", "中国移动和包");
                                                    bundle.putString("isShare", "");
                                                    bundle.putString("url", sb.toString());
                                                    // The "tokeType" value "hebaoSSO" is passed through
                                                    // to the browser page along with the title and URL.
                                                    bundle.putString("tokeType", "hebaoSSO");
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                }else if (rspMsg != null){
                                                    // A what 1 message with the text under "msg" makes
                                                    // messageHandler show the toast on the UI thread.
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("msg", rspMsg);
                                                    message.setData(bundle);
                                                    messageHandler.sendMessage(message);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Errors from the signed post are ignored, so the user
                                        // gets no feedback.
                                        @Override
                                        public void onError(String message) {

                                        }
                                    });
                                }
                            }).start();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Login failures and errors only close the progress dialog.
            @Override
            public void onFail(int errorCode, String message) {
                dialog.dismiss();
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
            }
        });
    }
}
