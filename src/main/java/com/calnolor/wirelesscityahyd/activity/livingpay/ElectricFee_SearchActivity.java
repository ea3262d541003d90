/*
 * Shows the result of an electricity bill query and turns a payment amount into an order for the
 * confirm screen. onCreate reads the bill fields from the launching intent and treats an AMOUT
 * containing a minus sign, other than "-0.0", as arrears, which it pre-fills into the amount box.
 * Two text watchers run on that box: one toggles the pay button, the other limits decimals and
 * leading zeros. The pay button checks the amount, then builds a three-line summary for
 * ComfirmActivity. loadHotMessages fills a promotion row asynchronously.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.bill.MyBillSelectDetailActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricFee_SearchActivity extends BaseActivity {

    private TextView amountLabel, businessNumLabel, nameLabel;// label显示信息
    private EditText amountEdit;
    private Button paymentButton;// 缴费
    private RelativeLayout nameLayout;
    private LinearLayout hotLayout;
    private TextView hotLabel;
    private TextView telText;

    private String name, businessNum, city;
    /**
     * The default "0" is replaced in onCreate by the AMOUT extra; a value such as "-35.2" marks
     * arrears of 35.2.
     */
    private String amount = "0";
    /**
     * The qfje extra, shown as-is in tv_amount with no parsing.
     */
    private String arrearsAmount;
    private String orgNo;
    private String address;

    /**
     * Summary lines for the confirm screen, cleared and rebuilt on each valid pay click so
     * repeated clicks do not pile up lines.
     */
    private ArrayList<String> orderList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_fee_search);

        TextView first_headerText = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        headerBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        first_headerText.setText("查询结果");
        TextView second_headerText = (TextView) findViewById(R.id.tv_edit);
        second_headerText.setVisibility(View.VISIBLE);
        second_headerText.setText("缴费记录");
        // Opens the bill detail list with type "6" and an empty currDate.
        second_headerText.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = null;
                intent = new Intent(ElectricFee_SearchActivity.this, MyBillSelectDetailActivity.class);
                intent.putExtra("type", "6");
                intent.putExtra("currDate", "");
                startActivity(intent);
            }
        });
        LinearLayout payAddressLayout = (LinearLayout) findViewById(R.id.linear_pay_address);
        TextView payAddressText = (TextView) findViewById(R.id.tv_pay_address);
        orderList = new ArrayList<String>();
        Intent intent = getIntent();
        amount = intent.getStringExtra("AMOUT");
        businessNum = intent.getStringExtra("BUSINESS_NUM");
        name = intent.getStringExtra("NAME");
        city = intent.getStringExtra("FAMILY_CITY");
        arrearsAmount = intent.getStringExtra("qfje");
        address = intent.getStringExtra("address");
        orgNo = intent.getStringExtra("orgNo");
        // When the address extra is missing or empty, the address row is removed from the layout
        // entirely.
        if (TextUtils.isEmpty(address)) {
            payAddressLayout.setVisibility(View.GONE);
        } else {
            payAddressText.setText(address);
        }
        hotLabel = (TextView) findViewById(R.id.hot_label);
        hotLayout = (LinearLayout) findViewById(R.id.linear_hot);

        amountLabel = (TextView) findViewById(R.id.amount_label);
        businessNumLabel = (TextView) findViewById(R.id.business_num_label);
        nameLabel = (TextView) findViewById(R.id.name_label);
        amountEdit = (EditText) findViewById(R.id.amount_edit);
        nameLayout = (RelativeLayout) findViewById(R.id.fee_search_name_layout);
        paymentButton = (Button) findViewById(R.id.payment_button);
        telText = (TextView) findViewById(R.id.electric_fee_tel);
        telText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Dials whatever text the tel view holds; ACTION_DIAL opens the dialer with the
                // number filled in and does not place the call.
                Uri data = Uri.parse("tel:" + telText.getText().toString());
                intent.setData(data);
                startActivity(intent);
            }
        });

        // "-35.2" loses its first character to give 35.2 for both the arrears label and the box,
        // with the cursor at the end. The button watcher is added only after this pre-fill, so the
        // button state is set here by hand. "-0.0" and "12.5" show the no-arrears label instead.
        if (amount.contains("-") && !amount.equals("-0.0")) {
            // 设置欠费信息
            amountLabel.setText("欠费" + amount.substring(1, amount.length()) + "元");
            amountEdit.setText(amount.substring(1, amount.length()));
            amountEdit.setSelection(amount.substring(1, amount.length()).length());
            paymentButton.setClickable(true);
            paymentButton.setBackgroundResource(R.drawable.button_blue_bg);
        } else {
            amountLabel.setText("未欠费");
        }
        // 设置label
        businessNumLabel.setText(businessNum);
        nameLabel.setText(name);

        TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount.setText(arrearsAmount);

        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty box greys out and disables the pay button, and any text re-enables it,
                // so a bill with no arrears becomes payable once an amount is typed.
                if (amountEdit.getText().toString().equals("")) {
                    paymentButton.setClickable(false);
                    paymentButton.setBackgroundResource(R.drawable.button_gray_bg);
                } else {
                    paymentButton.setClickable(true);
                    paymentButton.setBackgroundResource(R.drawable.button_blue_bg);
                }
            }
        });

        paymentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断编辑框内容是否为空 并弹出提示
                String inputValue = amountEdit.getText().toString();
                // Checks run in order: empty, below the arrears (only when amount contains a minus
                // sign), zero, then above 10000000. With arrears "-35.2", input "30" fails the
                // second check, while "40" passes through to the order.
                if (TextUtils.isEmpty(inputValue)) {
                    Toast.makeText(ElectricFee_SearchActivity.this, "缴费金额不能为空", Toast.LENGTH_SHORT).show();
                } else if (amount.contains("-") && Float.valueOf(inputValue) < Float.valueOf(amount.substring(1, amount.length()))) {
                    Toast.makeText(ElectricFee_SearchActivity.this, "缴费金额不能少于欠费金额", Toast.LENGTH_SHORT).show();
                } else if (Float.valueOf(inputValue) == 0) {
                    Toast.makeText(ElectricFee_SearchActivity.this, "缴费金额不能为0", Toast.LENGTH_SHORT).show();
                } else if (Float.valueOf(inputValue) > 10000000) {
                    Toast.makeText(ElectricFee_SearchActivity.this, "缴费金额不能大于10000000", Toast.LENGTH_SHORT).show();
                } else {
                    // A trailing dot, as in "50.", is trimmed to "50" for the summary and the
                    // amount extra; Float.valueOf accepted "50." in the checks above.
                    if (inputValue.endsWith(".")) {
                        inputValue = inputValue.substring(0, inputValue.length() - 1);
                    }

                    orderList.clear();
                    orderList.add("姓名：" + name);
                    orderList.add("户号：" + businessNum);
                    orderList.add("金额：￥" + inputValue);
                    // The confirm screen gets the order fields plus orderList; appId "lifePay" and
                    // type "power" are the same values used by the discount query and the history
                    // screen.
                    Intent intent = new Intent(ElectricFee_SearchActivity.this, ComfirmActivity.class);
                    intent.putExtra("appId", "lifePay");
                    intent.putExtra("type", "power");
                    intent.putExtra("orgNo", orgNo);
                    intent.putExtra("city", city);
                    intent.putExtra("account", businessNum);
                    intent.putExtra("amount", inputValue);
                    intent.putExtra("name", name);
                    intent.putStringArrayListExtra("orderList", orderList);
                    startActivity(intent);
                }

            }
        });

        // TextUtils.equals treats a null name as different from "", so the name row stays visible
        // when the NAME extra is absent.
        if (TextUtils.equals(name, "")) {
            nameLayout.setVisibility(View.GONE);
        } else {
            nameLayout.setVisibility(View.VISIBLE);
        }

        // Registered after the button watcher, so both watchers run on every change to the box.
        restrictDecimalInput(amountEdit);
        loadHotMessages();
    }

    /**
     * onTextChanged rewrites the text in three cases; each setText call re-enters this watcher
     * with the corrected text.
     */
    public void restrictDecimalInput(final EditText editText) {
        // 限制只能输入数字和小数点
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // More than two digits after the dot are cut: for "12.345" the dot is at index
                    // 2 and 3 digits follow, so subSequence(0, 5) leaves "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // 限制两位小数
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // 以"."开头
                if (s.toString().trim().substring(0).equals(".")) {
                    // Text that is only "." becomes "0." with the cursor placed after the dot.
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero followed by anything but a dot is cut back to "0", so "05"
                // becomes "0" while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Same touch handling as the bill form: a press outside the focused field hides the
        // keyboard before normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(event);
        } else if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public void loadHotMessages() {
        // Requests discounts for "lifePay". When result is 0, the first content entry's markedInfo
        // is shown and the row made visible; failures and errors leave the row unchanged.
        FamilyPayApi.getInstance(this).getAppDiscount("lifePay", "", "0", "", new ApiCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response.optInt("result") == 0) {
                    JSONArray content = response.optJSONArray("content");
                    if (content != null && content.length() > 0) {
                        try {
                            hotLayout.setVisibility(View.VISIBLE);
                            // Only the first entry is used; if getJSONObject throws, the row has
                            // already been made visible but keeps its previous text.
                            JSONObject hotObject = content.getJSONObject(0);
                            hotLabel.setText(hotObject.optString("markedInfo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorcode, String errorMessage) {

            }

            @Override
            public void onError(String exceptionMessage) {

            }
        });
    }

}
