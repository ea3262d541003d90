/*
 * Lets the user pick a bus-card recharge amount and a payment mode, then passes both to the
 * card-writing screen. On devices with NFC it sets up six preset amount buttons in two radio
 * groups and a free-text amount field, and asks the server for the allowed pay types. The first
 * allowed type sets the default mode. The preset buttons and the text field share
 * `selectedAmount`: tapping a button empties the text, and typing deselects every button. The pay
 * button turns the chosen amount into cents, checks it and the stored phone, fills the shared
 * bundle `app`, and starts CardWriteActivity. onResume closes the screen or sends the user to
 * login when the stored login flag is not set.
 */
package com.calnolor.wirelesscityahyd.activity.busCard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.busCard.base.LiactionBaseActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.CheckOutPayModeActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReChargeActivity extends LiactionBaseActivity {

    private SharedPreferences prefs;
    private View nfcNotSupportLayout;
    private Context context;
    /**
     * Starts as "liaction_cj". The "sms" mode switches it to "liaction_hb" and the "safe" mode
     * switches it back, and liactionRecharge reads it to choose the showPhone flag. Other modes
     * keep whatever value it already holds.
     */
    private String channelType = "liaction_cj";
    private String phone = "";
    private EditText amountEdit = null;
    private Button payButton = null;
    /**
     * Amount used before any button or text input; initPaymentViews pairs it with the first
     * button, whose own click handler also selects "50".
     */
    private String defaultAmount = "50";
    private String rateOne = "2.3";
    private String rateTwo = "5.0";
    /**
     * Amount in cents, computed on each pay click; for example "150" becomes 15000.
     */
    private int rechargeCents = 0;// 充值金额（分）

    /**
     * Indexed in the same order as payButtonIds. The click handler treats the first three as
     * members of rechargeGroup1 and the last three as members of rechargeGroup2.
     */
    private RadioButton[] amountButtons = new RadioButton[6];
    private static final int[] payButtonIds = new int[]{
            R.id.bt_pay_10, R.id.bt_pay_20,
            R.id.bt_pay_50, R.id.bt_pay_100,
            R.id.bt_pay_200, R.id.bt_pay_500};

    /**
     * Holds the field text at pay time, and a preset button click resets it to empty. The pay path
     * only uses it when selectedAmount is empty.
     */
    private String inputAmount;
    private RadioButton selectedButton;
    /**
     * An empty string here means the typed amount in amountEdit takes over, as handleClick
     * decides.
     */
    private String selectedAmount;                // 选中充值金额
    private TextWatcher amountWatcher;            // 充值金额输入监听

    private TextView payModeText1;
    private TextView payModeText2;
    private TextView payModeLabel1;
    private TextView payModeLabel2;
    private ImageView payModeIcon;
    /**
     * Comma-separated list of allowed pay types from the server, passed unchanged to the pay-mode
     * chooser.
     */
    private String payType;
    /**
     * 选择支付方式布局
     **/
    private RelativeLayout payModeLayout;
    /**
     * Current pay-mode code, set by loadPayTypes from the server list or by onActivityResult from
     * the chooser. It is also passed to the chooser.
     */
    private String payMode;                    //支付方式
    private RadioGroup rechargeGroup1;        //第一行充值按钮组
    private RadioGroup rechargeGroup2;        //第二行充值按钮组

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liaction_layout_recharge_activity);
        // This store supplies the "username" used as the phone number and the "havelogin" flag
        // checked in onResume.
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        context = this;
        initViews();
        // `app` collects every value handed to CardWriteActivity, so a fresh bundle is made when
        // none exists yet; handleClick and liactionRecharge write into it later.
        if (app == null) {
            app = new Bundle();
        }
        // Reports the visit to this screen; all three callbacks are empty, so the outcome does not
        // affect the page.
        UserApi.getInstance(this).reportClient("公交充值", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObj) {

            }

            @Override
            public void onFail(int status, String errorMsg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });


    }

    /**
     * 关闭输入键盘
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down, hides the soft keyboard when shouldHideInput decides the touch should
        // close it, then dispatches normally. Other actions go to the window first and fall back
        // to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    private void initViews() {
        nfcNotSupportLayout = findViewById(R.id.liaction_not_support_nfc_layout);
        TextView tvTitle = (TextView) findViewById(R.id.layout_header_text);
        ImageView helpImg = (ImageView) findViewById(R.id.layout_header_img);
        ImageView ivShare = (ImageView) findViewById(R.id.iv_share);
        LinearLayout ivBack = (LinearLayout) findViewById(R.id.layout_header_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetAvailable(MyApplication.getContext())) {
                    Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ReChargeActivity.this,
                            ShareSelectPopupWindow.class);
                    intent.putExtra("appInfo", "公交充值");
                    ReChargeActivity.this.startActivity(intent);
                }
            }
        });
        tvTitle.setText("公交充值");
        helpImg.setBackgroundResource(R.drawable.wenhao);
        helpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReChargeActivity.this, HelpActivity.class));
            }
        });
        payModeIcon = (ImageView) findViewById(R.id.buscard_paymode_icon);
        payModeLabel1 = (TextView) findViewById(R.id.buscard_main_paymode_text1);
        payModeLabel2 = (TextView) findViewById(R.id.buscard_main_paymode_text2);
        // A null adapter means the device has no NFC. In that case the not-supported layout is
        // shown, and initPaymentViews then skips all setup because it checks that layout's
        // visibility. The pay types are likewise only loaded on NFC devices.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null) {
            nfcNotSupportLayout.setVisibility(View.VISIBLE);
            try {
                initPaymentViews();
            } catch (Exception e) {
                e.printStackTrace();
                handleError(ReChargeActivity.this);
            }
        } else {
            nfcNotSupportLayout.setVisibility(View.GONE);
            try {
                initPaymentViews();
            } catch (Exception e) {
                e.printStackTrace();
                handleError(ReChargeActivity.this);
            }
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            loadPayTypes("busPay");
        }
    }

    private void initPaymentViews() {
        // Runs only when the not-supported layout is hidden, so none of the amount or pay controls
        // are wired up on devices without NFC.
        if (nfcNotSupportLayout.getVisibility() != View.VISIBLE) {
            // These ids are the same ones bound to payModeLabel1 and payModeLabel2 in initViews,
            // so both pairs of fields refer to the same views.
            payModeText1 = (TextView) findViewById(R.id.buscard_main_paymode_text1);
            payModeText2 = (TextView) findViewById(R.id.buscard_main_paymode_text2);

            payButton = (Button) findViewById(R.id.buscard_main_pay_btn);
            payButton.setOnClickListener(buttonClickListener);

            rechargeGroup1 = (RadioGroup) findViewById(R.id.rg_1);
            rechargeGroup2 = (RadioGroup) findViewById(R.id.rg_2);
            for (int i = 0; i < payButtonIds.length; i++) {
                amountButtons[i] = (RadioButton) findViewById(payButtonIds[i]);
            }
            // 默认选中第一个充值金额且设为选中
            selectedAmount = defaultAmount;
            // The first button is shown as selected only by its white text; neither radio group is
            // checked yet, and selectedAmount already holds defaultAmount.
            amountButtons[0].setTextColor(Color.WHITE);
            payModeLayout = (RelativeLayout) findViewById(R.id.buscard_main_paymode_layout);
            // The login username doubles as the phone number. If none is stored, phone stays empty
            // and the pay click stops with a prompt.
            String phoneNum = prefs.getString("username", "");
            if (!TextUtils.isEmpty(phoneNum)) {
                phone = phoneNum;
            }
            amountEdit = (EditText) findViewById(R.id.buscard_main_edittext_money);
            selectedButton = amountButtons[0];
            amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Any non-empty text deselects every preset and resets their text color, so
                    // the typed amount replaces the button choice.
                    if (!TextUtils.isEmpty(s)) {
                        rechargeGroup1.clearCheck();
                        rechargeGroup2.clearCheck();
                        for (int i = 0; i < amountButtons.length; i++) {
                            amountButtons[i].setTextColor(getResources().getColor(R.color.black));
                        }
                        // A leading zero clears the field. The setText call fires this watcher
                        // again with empty text, and empty text does nothing.
                        if (s.toString().startsWith("0")) {
                            amountEdit.setText("");
                        } else if (Integer.parseInt(s.toString()) > 500) {
                            amountEdit.setText("500");
                            amountEdit.setSelection(amountEdit.getText().length());
                        } else {
                            // Clearing the preset value makes handleClick read the typed text
                            // instead.
                            selectedAmount = "";
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            amountEdit.addTextChangedListener(amountWatcher);
            for (int i = 0; i < amountButtons.length; i++) {
                amountButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < amountButtons.length; i++) {
                            amountButtons[i].setTextColor(getResources().getColor(R.color.black));
                        }
                        // A button click drops any typed amount, so the preset is what gets paid.
                        inputAmount = "";
                        int id = v.getId();
                        if (id == R.id.bt_pay_10) {
                            // The chosen button is checked in its own group and the other group is
                            // cleared, so at most one of the six is checked across both rows.
                            rechargeGroup1.check(id);
                            rechargeGroup2.clearCheck();
                            selectedButton = amountButtons[0];
                            selectedAmount = "50";
                        } else if (id == R.id.bt_pay_20) {
                            rechargeGroup1.check(id);
                            rechargeGroup2.clearCheck();
                            selectedButton = amountButtons[1];
                            selectedAmount = "100";
                        } else if (id == R.id.bt_pay_50) {
                            rechargeGroup1.check(id);
                            rechargeGroup2.clearCheck();
                            selectedButton = amountButtons[2];
                            selectedAmount = "150";
                        } else if (id == R.id.bt_pay_100) {
                            rechargeGroup2.check(id);
                            rechargeGroup1.clearCheck();
                            selectedButton = amountButtons[3];
                            selectedAmount = "200";
                        } else if (id == R.id.bt_pay_200) {
                            rechargeGroup2.check(id);
                            rechargeGroup1.clearCheck();
                            selectedButton = amountButtons[4];
                            selectedAmount = "300";
                        } else if (id == R.id.bt_pay_500) {
                            rechargeGroup2.check(id);
                            rechargeGroup1.clearCheck();
                            selectedButton = amountButtons[5];
                            selectedAmount = "500";
                        }
                        selectedButton.setTextColor(Color.WHITE);
                        // The field is emptied after selectedAmount is set. The watcher ignores
                        // empty text, so the new preset survives this call.
                        amountEdit.setText("");
                    }
                });
            }
            // These listeners repeat the click mapping, so check() calls set the same values.
            // clearCheck reports -1, which matches no branch and leaves selectedAmount as it was.
            rechargeGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.bt_pay_10) {
                        selectedAmount = "50";
                    } else if (checkedId == R.id.bt_pay_20) {
                        selectedAmount = "100";
                    } else if (checkedId == R.id.bt_pay_50) {
                        selectedAmount = "150";
                    }
                }
            });
            rechargeGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.bt_pay_100) {
                        selectedAmount = "200";
                    } else if (checkedId == R.id.bt_pay_200) {
                        selectedAmount = "300";
                    } else if (checkedId == R.id.bt_pay_500) {
                        selectedAmount = "500";
                    }
                }
            });

            // Opens the pay-mode chooser with request code 1000; the choice comes back in
            // onActivityResult.
            payModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReChargeActivity.this, CheckOutPayModeActivity.class);
                    intent.putExtra("payMode", payMode);
                    intent.putExtra("payType", payType);
                    startActivityForResult(intent, 1000);
                }
            });

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The user counts as logged in only when the stored "havelogin" value is exactly "true";
        // otherwise a confirm dialog blocks the screen.
        boolean haveLogin = prefs.getString("havelogin", "").equals("true") ? true : false;
        if (!haveLogin) {
            final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            // The dialog is sized to 82% of the screen width and centered.
            params.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
            params.gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Consumes the back key so the dialog can only be closed with one of its two
                    // buttons. Both buttons finish this activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            TextView messageLabel = (TextView) dialog
                    .findViewById(R.id.dialog_message_label);
            messageLabel.setText("您还未登录，确定登录吗？");

            Button confirmButton = (Button) dialog
                    .findViewById(R.id.confirm_button);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReChargeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }
            });
            Button cancelButton = (Button) dialog
                    .findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            // Skips showing the dialog when the activity is already finishing, such as after a
            // button above has called finish.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);

        }
    };


    /**
     * 处理点击事件
     */
    private void handleClick(View v) {
        try {
            switch (v.getId()) {
                // Only the pay button is handled. Each `break` below leaves the switch and ends
                // the click without starting the card write.
                case R.id.buscard_main_pay_btn: {
                    String money = "";
                    try {
                        inputAmount = amountEdit.getText().toString();
                        // A selected preset takes precedence over typed text; the text is used
                        // only when selectedAmount is empty. If both are empty, a prompt is shown
                        // and nothing else happens.
                        if (TextUtils.isEmpty(selectedAmount) && TextUtils.isEmpty(inputAmount)) {
                            Toast.makeText(context, "金额不能为空", Toast.LENGTH_SHORT).show();
                            break;
                        } else if (TextUtils.isEmpty(selectedAmount) && !TextUtils.isEmpty(inputAmount)) {
                            money = inputAmount;
                        } else {
                            money = selectedAmount;
                        }
                        // Converts yuan to cents through float and truncates; for example "50"
                        // gives 5000. A parse failure lands in the catch below and shows the
                        // empty-amount prompt.
                        rechargeCents = (int) (Float.parseFloat(money) * 100);
                    } catch (Exception e) {
                        Toast.makeText(context, "金额不能为空", Toast.LENGTH_SHORT).show();
                        payButton.setEnabled(true);
                        break;
                    }
                    // A zero result stops the click. For example, typed text of "0" never reaches
                    // this point because the watcher clears it, but a value that converts to 0
                    // cents does.
                    if (rechargeCents == 0) {
                        Toast.makeText(context, "金额不能为零", Toast.LENGTH_SHORT).show();
                        payButton.setEnabled(true);
                        break;
                    } else {
                        // 将充值金额存入参数
                        app.putString("AMOUNT", String.valueOf(rechargeCents));
                        // Stores the amount in yuan for display; for example 5000 cents becomes
                        // "50.0".
                        app.putString("Show_AMOUNT", String.valueOf(rechargeCents * 1.0 / 100));
                    }
                    String number = phone;
                    if (TextUtils.isEmpty(number)) {
                        Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        // Only an 11-character phone is accepted; any other length shows the
                        // invalid-phone prompt.
                        if (number.length() != 11) {
                            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        } else {
                            // Saves the phone under "phoneNum" in the separate "phone" preference
                            // store.
                            SharedPreferences sp = getSharedPreferences("phone", MODE_PRIVATE);
                            sp.edit().putString("phoneNum", number).commit();
                            //登录用户手机号
                            app.putString("mobile", number);
                            app.putString("userName", prefs.getString("username", ""));
                            // 充值金额（分为单位）
                            rechargeCents = (int) (Float.parseFloat(money) * 100);
                            app.putString("rechargeMoney", rechargeCents + "");
                            liactionRecharge(v);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleError(ReChargeActivity.this);
        }
    }

    /***
     * 跳转到写卡页面
     */
    public void liactionRecharge(View v) {
        // Copies everything gathered in `app`, including the amounts and phone, into the intent
        // extras for CardWriteActivity.
        Intent intent = new Intent();
        intent.setClass(ReChargeActivity.this, CardWriteActivity.class);
        // "liaction_hb" sets showPhone to true and "liaction_cj" sets it to false; any other
        // channel leaves whatever showPhone the bundle already holds.
        if (TextUtils.equals("liaction_hb", channelType)) {
            app.putBoolean("showPhone", true);
        } else if (TextUtils.equals("liaction_cj", channelType)) {
            app.putBoolean("showPhone", false);
        }
        intent.putExtras(app);
        startActivity(intent);
    }

    public void loadPayTypes(String mediId) {
        // A progress dialog covers the request; each of the three callbacks below dismisses it.
        final Dialog mDialog = DialogUtils.creatRequestDialog(this, "正在获取...");
        if (!isFinishing()) {
            mDialog.show();
        }
        FamilyPayApi.getInstance(this).getAppDiscount(mediId, "", "0", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mDialog.dismiss();
                AppUtils.Trace("折扣信息" + jsonObject.toString());
                try {
                    // Only a result of 0 with a non-empty "content" array is used, and only the
                    // first element's "payType" is read.
                    if (jsonObject.optInt("result") == 0) {
                        JSONArray array = jsonObject.optJSONArray("content");
                        if (array != null && array.length() > 0) {
                            payType = array.getJSONObject(0).optString("payType");
                            if (!TextUtils.isEmpty(payType)) {
                                // Only the first comma-separated entry sets the default mode; for
                                // example "WXPAY,ALIPAY" selects WXPAY. An unknown first entry
                                // leaves payMode and the labels unchanged. The full list stays in
                                // payType for the chooser.
                                String[] types = payType.split(",");
                                if (types[0].equals("ALIPAY")) {
                                    payMode = "ALIPAY";
                                    payModeLabel1.setText("支付宝支付");
                                    payModeLabel2.setText("支付宝支付");
                                    payModeIcon.setImageResource(R.drawable.zfbzf);
                                } else if (types[0].equals("WXPAY")) {
                                    payMode = "WXPAY";
                                    payModeLabel1.setText("微信支付");
                                    payModeLabel2.setText("微信支付");
                                    payModeIcon.setImageResource(R.drawable.wxzf);
                                } else if (types[0].equals("CMPAY")) {
                                    payMode = "CMPAY";
                                    payModeLabel1.setText("和包支付");
                                    payModeLabel2.setText("和包支付");
                                    payModeIcon.setImageResource(R.drawable.hbzf);
                                } else if (types[0].equals("safe")) {
                                    payMode = "safe";
                                    payModeLabel1.setText("安全支付");
                                    payModeLabel2.setText("安全支付");
                                    payModeIcon.setImageResource(R.drawable.hbzf);
                                    channelType = "liaction_cj";
                                } else if (types[0].equals("wap")) {
                                    payMode = "wap";
                                    payModeLabel1.setText("页面支付");
                                    payModeLabel2.setText("页面支付");
                                    payModeIcon.setImageResource(R.drawable.hbzf);
                                } else if (types[0].equals("sms")) {
                                    payMode = "sms";
                                    payModeLabel1.setText("短信支付");
                                    payModeLabel2.setText("短信支付");
                                    payModeIcon.setImageResource(R.drawable.hbzf);
                                    channelType = "liaction_hb";
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Parsing errors are only logged; the page keeps its previous pay-mode
                    // display.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i, String s) {
                mDialog.dismiss();
            }

            @Override
            public void onError(String s) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the chooser launched with request code 1000 and returning result code
        // 100 are applied. Other results leave the current mode unchanged.
        if (requestCode == 1000 && resultCode == 100) {
            try {
                // Uses the same code-to-label mapping as loadPayTypes. As there, only "safe" and
                // "sms" change channelType; other modes keep the previous channel.
                payMode = data.getStringExtra("payMode");
                if (payMode.equals("ALIPAY")) {
                    payModeLabel1.setText("支付宝支付");
                    payModeLabel2.setText("支付宝支付");
                    payModeIcon.setImageResource(R.drawable.zfbzf);
                } else if (payMode.equals("WXPAY")) {
                    payModeLabel1.setText("微信支付");
                    payModeLabel2.setText("微信支付");
                    payModeIcon.setImageResource(R.drawable.wxzf);
                } else if (payMode.equals("CMPAY")) {
                    payModeLabel1.setText("和包支付");
                    payModeLabel2.setText("和包支付");
                    payModeIcon.setImageResource(R.drawable.hbzf);
                } else if (payMode.equals("safe")) {
                    payModeLabel1.setText("安全支付");
                    payModeLabel2.setText("安全支付");
                    channelType = "liaction_cj";
                    payModeIcon.setImageResource(R.drawable.hbzf);
                } else if (payMode.equals("wap")) {
                    payModeLabel1.setText("页面支付");
                    payModeLabel2.setText("页面支付");
                    payModeIcon.setImageResource(R.drawable.hbzf);
                } else if (payMode.equals("sms")) {
                    payModeLabel1.setText("短信支付");
                    payModeLabel2.setText("短信支付");
                    channelType = "liaction_hb";
                    payModeIcon.setImageResource(R.drawable.hbzf);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
