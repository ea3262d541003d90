/*
 * Shows the result of a water bill query passed in by WaterFeeActivity: account number, holder
 * name, amount owed, a per-city hotline and a promotional line. The amount string sets the state:
 * any "-" other than exactly "-0.0" means arrears, which enables a blue payment button; otherwise
 * the button is gray and unclickable. A tap on pay builds a text summary and opens ComfirmActivity
 * with the raw amount. loadHotInfo fills the promotion row asynchronously, and tapping the hotline
 * opens the dialer.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class WaterFee_SearchActivity extends BaseActivity {
    private Button paymentButton;

    private TextView amountLabel;

    private TextView businessNumLabel;
    private TextView nameLabel;
    /**
     * Replaced in onCreate by the "AMOUT" extra, which must be present because contains is called
     * on it.
     */
    private String amount = "0";
    private String businessNum;
    private String userName;
    /**
     * Cleared and rebuilt on every pay tap, so repeated taps never accumulate lines.
     */
    private ArrayList<String> orderList;
    private String familyCity;
    private LinearLayout nameLayout;
    /**
     * Town, or city when no town was chosen, from the previous screen; sent to the payment screen
     * as "city".
     */
    private String country;
    private TextView telephoneView;
    private TextView hotLabel;
    private LinearLayout hotLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_fee_search);

        TextView headerTextView = (TextView) findViewById(R.id.layout_header_text);

        LinearLayout headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        headerBackLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        orderList = new ArrayList<String>();

        headerTextView.setText("查询结果");

        TextView paymentHistory = (TextView) findViewById(R.id.tv_edit);
        paymentHistory.setVisibility(View.VISIBLE);
        paymentHistory.setText("缴费记录");
        paymentHistory.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                Intent billSelectIntent = new Intent(WaterFee_SearchActivity.this, MyBillSelectDetailActivity.class);

                billSelectIntent.putExtra("type", "6");
                billSelectIntent.putExtra("currDate", "");
                startActivity(billSelectIntent);

            }
        });

        Intent intent = getIntent();
        amount = intent.getStringExtra("AMOUT");
        businessNum = intent.getStringExtra("BUSINESS_NUM");

        userName = intent.getStringExtra("NAME");
        familyCity = intent.getStringExtra("FAMILY_CITY");
        country = intent.getStringExtra("country");

        amountLabel = (TextView) findViewById(R.id.amount_label);
        businessNumLabel = (TextView) findViewById(R.id.business_num_label);
        nameLabel = (TextView) findViewById(R.id.name_label);
        paymentButton = (Button) findViewById(R.id.payment_button);
        nameLayout = (LinearLayout) findViewById(R.id.fee_search_name_layout);
        telephoneView = (TextView) findViewById(R.id.water_fee_tel);
        hotLabel = (TextView) findViewById(R.id.hot_label);
        hotLayout = (LinearLayout) findViewById(R.id.linear_hot);

        // Must run after telephoneView is found and familyCity is read, both above.
        showTelephoneByCity();

        telephoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent();
                dialIntent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in without placing a call;
                // for a city not listed the text stays as laid out.
                dialIntent.setData(Uri.parse("tel:" + telephoneView.getText().toString()));
                startActivity(dialIntent);
            }
        });

        paymentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the amount has a "-", its first character is cut for display, e.g. "-35.20"
                // becomes "35.20"; only the summary list uses this value.
                String payAmount = amount;
                if (amount.contains("-")) {
                    payAmount = amount.substring(1, amount.length());
                }

                orderList.clear();
                orderList.add("姓名：" + userName);
                orderList.add("户号：" + businessNum);
                orderList.add("金额：￥" + payAmount);

                Intent selectId = new Intent(WaterFee_SearchActivity.this, ComfirmActivity.class);
                selectId.putExtra("appId", "lifePay");
                selectId.putStringArrayListExtra("orderList", orderList);
                selectId.putExtra("type", "water");
                selectId.putExtra("city", country);
                selectId.putExtra("account", businessNum);
                // The signed original amount is sent, while the summary line shows it without the
                // sign.
                selectId.putExtra("amount", amount);
                selectId.putExtra("name", userName);
                startActivity(selectId);
            }
        });

        Log.i("amount", amount);

        // Example: "-35.20" shows 欠费35.20元 with a blue, clickable button; "-0.0" or "12.00" shows
        // 未欠费 with a gray one. setClickable(false) comes after setOnClickListener because
        // registering a listener makes the view clickable again.
        if (amount.contains("-") && !amount.equals("-0.0")) {
            String feeAmount = amount.substring(1, amount.length());

            amountLabel.setText("欠费" + feeAmount + "元");
            paymentButton.setBackgroundResource(R.drawable.button_blue_bg);
            paymentButton.setClickable(true);
        } else {
            amountLabel.setText("未欠费");
            paymentButton.setBackgroundResource(R.drawable.button_gray_bg);
            paymentButton.setClickable(false);
        }


        businessNumLabel.setText(businessNum);
        nameLabel.setText(userName);
        // The name row is hidden only for an exact empty string; a null name leaves it visible.
        if (TextUtils.equals(userName, "")) {
            nameLayout.setVisibility(View.GONE);
        } else {
            nameLayout.setVisibility(View.VISIBLE);
        }

        loadHotInfo();
    }

    /**
     * Sets the hotline text per city; a city not listed leaves the layout's text, and a null
     * familyCity would throw in the switch.
     */
    public void showTelephoneByCity() {
        switch (familyCity) {

            case "合肥":
                telephoneView.setText("64422666");
                break;
            case "安庆":
                telephoneView.setText("5570000");
                break;
            case "亳州":
                telephoneView.setText("5579123");
                break;
            case "宿州":
                telephoneView.setText("3688100");
                break;
            case "阜阳":
                telephoneView.setText("2561234");
                break;
            case "蚌埠":
                telephoneView.setText("4029111");
                break;
            case "淮南":
                telephoneView.setText("2608000");
                break;
            case "滁州":
                telephoneView.setText("3064110");
                break;
            case "六安":
                telephoneView.setText("3332211");
                break;
            case "芜湖":
                telephoneView.setText("5018000");
                break;
            case "马鞍山":
                telephoneView.setText("2470001");
                break;
            case "铜陵":
                telephoneView.setText("5880000");
                break;
            case "淮北":
                telephoneView.setText("05613052786");
                break;
            case "池州":
                telephoneView.setText("4008996789");
                break;
            case "宣城":
                telephoneView.setText("3021789");
                break;
            case "黄山":
                telephoneView.setText("2533333");
                break;
            default:
                break;
        }
    }

    /**
     * Asks for offers under the "lifePay" id; success here is a "result" field of 0. Only the
     * first content item's "markedInfo" is shown, and the row becomes visible just when content is
     * non-empty. Failures and errors leave the row as laid out.
     */
    public void loadHotInfo() { //商家热点

        FamilyPayApi.getInstance(this).getAppDiscount("lifePay",
                "", "0", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        int retcode = response.optInt("result");
                        if (retcode == 0) {

                            JSONArray contentArray = response.optJSONArray("content");
                            if (contentArray != null && contentArray.length() > 0) {
                                try {
                                    hotLayout.setVisibility(View.VISIBLE);
                                    JSONObject hotItem = contentArray.getJSONObject(0);
                                    hotLabel.setText(hotItem.optString("markedInfo"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorInfo) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

}
