/*
 * Shows a voucher entirely from intent extras and lets the user claim it. initViews reads the
 * special id, description and price, formats the price from cents and renders the description as
 * HTML, all without a network call. The claim button runs receiveVoucher, which sends the special
 * id with the stored username and reports the result in a dialog. BusinessYHQListActivity opens
 * this screen for vouchers whose TYPE is "2".
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class BusinessYHQDetailMineActivity extends BaseActivity {
    private TextView priceText, contentText;
    private Button claimButton;
    /**
     * All three come from the intent: price is in cents, and description may contain newlines that
     * are converted before display.
     */
    private String price, voucherSpecialId, description;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_yhq_detail_mine);
        preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        initViews();
    }

    public void initViews() {

        try {
            // A missing extra leaves its field null. Price and description are then skipped, and
            // receiveVoucher passes whatever voucherSpecialId holds.
            voucherSpecialId = getIntent().getStringExtra("specialId");
            description=getIntent().getStringExtra("des");
            price = getIntent().getStringExtra("price");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView titleText = (TextView) this.findViewById(R.id.layout_header_text);
        LinearLayout backLayout = (LinearLayout) this.findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("优惠券详情");
        priceText = (TextView) findViewById(R.id.business_yhq_detail_price);
        contentText = (TextView) findViewById(R.id.business_yhq_detail_content);
        claimButton = (Button) findViewById(R.id.business_yhq_detail_gobug);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveVoucher();
            }
        });
        // Price is delivered in cents
        if (!TextUtils.isEmpty(price)) {
            // E.g. "1050" becomes 10.5 and shows as ￥10.5.
            Double mePrice = Double.valueOf(price) / 100;
            String myPrice = new DecimalFormat("0.0").format(mePrice);
            priceText.setText("￥" + myPrice);
        }
        if(!TextUtils.isEmpty(description)){
            // The regex "\\n" matches a newline; turning each one into <br> keeps the line breaks,
            // which Html.fromHtml would otherwise collapse into spaces.
            description=  description.replaceAll("\\n","<br>");
            contentText.setText(Html.fromHtml(description));
        }


    }

    /**
     * Same claim flow as BusinessYHQDetailActivity.receiveVoucher, with the fixed first argument
     * "1". Only the success text differs: it says the voucher password will arrive by SMS.
     */
    public void receiveVoucher() {
        final Dialog dialog = DialogUtils.creatRequestDialog(BusinessYHQDetailMineActivity.this, "正在领取...");
        dialog.show();
        MallApi.getInstance(this).getVoucher("1", preferences.getString("username", ""), voucherSpecialId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    AppUtils.Trace("领取优惠券" + jsonObject.toString());
                    String result = jsonObject.optString("retcode");
                    // Non-zero retcode: show retmsg in a dialog, with its own title for "100003",
                    // and stop.
                    if (!result.equals("0")) {
                        AppUtils.Trace("领取优惠券失败");
                        String title="领取失败";
                        if(result.equals("100003")){
                            title="来晚了";
                        }
                        DialogUtils.YHQSuccessDialog(BusinessYHQDetailMineActivity.this, title, jsonObject.optString("retmsg"), "确定").show();
                        return;
                    }
                    DialogUtils.YHQSuccessDialog(BusinessYHQDetailMineActivity.this, "领取成功", "优惠券密码稍后短信发送到您的手机", "确定").show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorno, String message) {
                // Network failure only closes the dialog; nothing else is shown.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onError(String message) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
