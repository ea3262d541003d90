/*
 * Lets the user pick or type a recharge amount for a job card and shows the payable total after an
 * app discount. onCreate reads the card holder's details from the launching intent, displays them
 * and starts loadDiscount, whose callback stores the discount rules and calls updateTotal. The
 * three preset buttons and the edit field each write the shared amount string and recompute the
 * total from the stored rules. pay_press then hands amount and the holder's details to
 * ComfirmActivity.
 */
package com.calnolor.wirelesscityahyd.activity.jobCardPay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobPayMoney extends BaseActivity {
    private TextView showName, publicArrears, confirm_payMoney;
    /**
     * amount starts at "100" so a total can be computed before the user chooses anything, and it
     * only ever holds a preset value or the edit field's digits; totalAmount is only used for the
     * label.
     */
    private String balance, name, username, amount="100", businessNum, totalAmount;
    private Button confirm_press, s50, s100, s200;
    private EditText edit_money;
    private RelativeLayout backLayout;
    private InputMethodManager inputMethodManager;
    private ArrayList<String> orderList;
    /**
     * Stays null until the discount request succeeds; updateTotal treats null or empty as "no
     * discount".
     */
    private JSONArray discountArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobcard_pay_money);
        showName = (TextView) findViewById(R.id.textView10);
        publicArrears = (TextView) findViewById(R.id.leftMoney);
        confirm_payMoney = (TextView) findViewById(R.id.confirm_payMoney);
        confirm_press = (Button) findViewById(R.id.confirm_press);
        s50 = (Button) findViewById(R.id.job_s50);
        s100 = (Button) findViewById(R.id.job_s100);
        s200 = (Button) findViewById(R.id.job_s200);
        edit_money = (EditText) findViewById(R.id.edit_money);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        orderList = new ArrayList<String>();

        Intent intent = getIntent();
        businessNum = intent.getStringExtra("businessNum");
        username = intent.getStringExtra("username");
        // The extra key is read exactly as written here and must match the key the sender uses.
        balance = intent.getStringExtra("banlence");
        name = intent.getStringExtra("name");
        showName.setText(name + ",您好！卡内余额为");
        publicArrears.setText(balance + "元");

        // The request is asynchronous, so the total label stays unset until one of its callbacks
        // runs.
        loadDiscount();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edit_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Calling setText inside the watcher re-enters onTextChanged with the new text; an
                // empty field then passes through the checks below without effect.
                if (edit_money.getText().toString().startsWith("0")) {
                    edit_money.setText("");
                    edit_money.clearFocus();
                }
                // An empty field leaves amount at its last value, so clearing the field keeps the
                // previously chosen preset or typed amount.
                if(!edit_money.getText().toString().equals("")) {
                    // Values above 500 are capped: typing 650 sets the text to "500", the
                    // re-entered watcher stores "500", and the lines below store it again.
                    if (Integer.parseInt(edit_money.getText().toString()) > 500) {
                        edit_money.setText("500");
                        edit_money.clearFocus();
                        // getCurrentFocus() can be null right after clearFocus(), so the token
                        // is taken from the edit field itself.
                        inputMethodManager.hideSoftInputFromWindow(edit_money.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    amount=edit_money.getText().toString();
                    updateTotal(discountArray);
                    // Any typed amount unhighlights every preset button, since none of them
                    // matches it any more.
                    resetButtonStyles();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取折扣
     */
    public void loadDiscount() {
        // Any non-zero result, failure or error falls back to showing the undiscounted amount as
        // the total.
        FamilyPayApi.getInstance(JobPayMoney.this).getAppDiscount("cardRecharge", "", "0", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                AppUtils.Trace("折扣信息" + json.toString());
                if (json.optInt("result") == 0) {
                    // The rules are kept so later amount changes can recompute the total without
                    // another request.
                    discountArray = json.optJSONArray("content");
                    updateTotal(discountArray);
                } else {
                    totalAmount = amount;
                    confirm_payMoney.setText("合计：￥" + totalAmount);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                totalAmount = amount;
                confirm_payMoney.setText("合计：￥" + totalAmount);
            }

            @Override
            public void onError(String e) {
                totalAmount = amount;
                confirm_payMoney.setText("合计：￥" + totalAmount);
            }
        });
    }

    /**
     * 更新合计金额
     */
    public void updateTotal(JSONArray discountArray) {
        // Only the first rule is used, and its selectType picks the formula. Unknown types show
        // the full amount, and so does any exception, such as an unparsable number or a first
        // element that is not an object.
        if (discountArray != null && discountArray.length() > 0) {
            try {
                // Formulas always give two decimals, while fallback paths show amount as stored,
                // for example "95.00" versus "100".
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                if (discountArray.optJSONObject(0).optString("selectType").equals("0")) {
                    totalAmount = amount;
                } else if (discountArray.optJSONObject(0).optString("selectType").equals("1")) {
                    String appDiscount = discountArray.optJSONObject(0).optString("appDiscount");
                    // selectType 1 charges appDiscount percent of the amount: 100 with appDiscount
                    // 95 gives 100*95/100 = 95.00.
                    double d_totalAmount = Double.valueOf(amount) * Double.valueOf(appDiscount) / 100;
                    totalAmount = df.format(d_totalAmount);
                } else if (discountArray.optJSONObject(0).optString("selectType").equals("3")) {
                    String returnMoney = discountArray.optJSONObject(0).optString("appDiscount");
                    String returnTop = discountArray.optJSONObject(0).optString("limitMoney");
                    // selectType 3 compares amount minus amount*appDiscount/100 with limitMoney.
                    // For 200, 90 and limit 10 that gives 20 >= 10, so the total is 200-10 =
                    // 190.00; with limit 30 it gives 20 < 30, so the total is 200*90/100 = 180.00.
                    if (Double.valueOf(amount) - Double.valueOf(amount) * Double.valueOf(returnMoney) / 100 >= Double.valueOf(returnTop)) {
                        totalAmount = df.format(Double.valueOf(amount) - Double.valueOf(returnTop));
                    } else {
                        totalAmount = df.format(Double.valueOf(amount) * Double.valueOf(returnMoney) / 100);
                    }
                } else if (discountArray.optJSONObject(0).optString("selectType").equals("5")) {
                    String fillTop = discountArray.optJSONObject(0).optString("filled");
                    String returnMoney = discountArray.optJSONObject(0).optString("return");
                    // selectType 5 subtracts "return" once amount reaches "filled". With filled
                    // 100 and return 10, an amount of 200 gives 190.00, while 50 stays "50".
                    if (Double.valueOf(amount) >= Double.valueOf(fillTop)) {
                        totalAmount = df.format(Double.valueOf(amount) - Double.valueOf(returnMoney));
                    } else {
                        totalAmount = amount;
                    }
                } else {
                    totalAmount = amount;
                }

                confirm_payMoney.setText("合计：￥" + totalAmount);

            } catch (Exception e) {
                totalAmount = amount;
                confirm_payMoney.setText("合计：￥" + totalAmount);
                e.printStackTrace();
            }

        } else {
            totalAmount = amount;
            confirm_payMoney.setText("合计：￥" + totalAmount);
        }
    }

    //点击其他区域，隐藏输入键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so taps on empty
        // areas hide the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    public void pay_press(View v) {
        // The list is cleared first so repeated presses don't pile up summary lines.
        orderList.clear();
        orderList.add("工号：" + businessNum);
        orderList.add("姓名：" + name);
        // The summary line and the amount extra carry amount as chosen; totalAmount is not passed
        // on.
        orderList.add("金额：￥" + amount);
        Intent intent = new Intent(JobPayMoney.this, ComfirmActivity.class);
        intent.putExtra("appId", "cardRecharge");
        intent.putStringArrayListExtra("orderList", orderList);
        intent.putExtra("businessNum", businessNum);
        intent.putExtra("amount", amount);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    public void onbill_S50(View v) {
        // amount is set before updateTotal so the total uses the new preset. The field is then
        // cleared, and the watcher sees empty text and leaves amount alone.
        amount = "50";
        resetButtonStyles();
        s50.setTextColor(Color.WHITE);
        s50.setBackgroundResource(R.drawable.bill_pay_blue_button);
        updateTotal(discountArray);
        edit_money.setText(null);

    }

    public void onbill_S100(View v) {
        // Same sequence as the 50 preset, with 100.
        amount = "100";
        resetButtonStyles();
        s100.setTextColor(Color.WHITE);
        s100.setBackgroundResource(R.drawable.bill_pay_blue_button);
        updateTotal(discountArray);
        edit_money.setText(null);
    }

    public void onbill_S200(View v) {
        // Same sequence as the 50 preset, with 200.
        amount = "200";
        resetButtonStyles();
        s200.setTextColor(Color.WHITE);
        s200.setBackgroundResource(R.drawable.bill_pay_blue_button);
        updateTotal(discountArray);
        edit_money.setText(null);
    }

    /**
     * Paints all three presets grey on a blank background; each preset handler then repaints its
     * own button.
     */
    private void resetButtonStyles() {
        s50.setTextColor(0xffa4a4a4);
        s100.setTextColor(0xffa4a4a4);
        s200.setTextColor(0xffa4a4a4);
        s50.setBackgroundResource(R.drawable.bill_pay_blank_button);
        s100.setBackgroundResource(R.drawable.bill_pay_blank_button);
        s200.setBackgroundResource(R.drawable.bill_pay_blank_button);
    }
}
