/*
 * Ends the job card top-up flow and is driven entirely by the launching Intent's extras. A "flag"
 * of "1" shows the paid bill with its "des" description and "payCount" amount; any other value
 * hides the bill and says a payment SMS has been sent. The two buttons go to MainActivity or start
 * another top-up, and each finishes this page so it leaves the back stack.
 */
package com.calnolor.wirelesscityahyd.activity.jobCardPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;

public class JobCardSuccessActivity extends BaseActivity {

    private Bundle extras;
    TextView successText;
    TextView contentText;
    TextView titleText;
    TextView desText;
    TextView userNameText;
    TextView payCountText;
    Button goBackButton;
    Button continueButton;
    LinearLayout successLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobcard_activity_pay_success);

        // The new Bundle is replaced at once by the Intent's extras, so extras holds exactly what
        // the sender put in.
        extras = new Bundle();
        extras = getIntent().getExtras();

        initViews();
    }

    private void initViews() {

        TextView headerTextView = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerTextView.setText("支付成功");
        successText = (TextView) findViewById(R.id.pay_success_success);
        contentText = (TextView) findViewById(R.id.pay_success_content);
        titleText = (TextView) findViewById(R.id.pay_success_title);
        desText = (TextView) findViewById(R.id.pay_success_des);
        userNameText = (TextView) findViewById(R.id.pay_success_username);
        payCountText = (TextView) findViewById(R.id.pay_success_paycount);
        goBackButton = (Button) findViewById(R.id.pay_success_goback);
        continueButton = (Button) findViewById(R.id.pay_success_continue);
        successLayout = (LinearLayout) findViewById(R.id.pay_success_layout);

        // "1" means payment already succeeded here; any other value takes the SMS-pending branch.
        // getString returns null for a missing key, so the sender must always set "flag".
        if (extras.getString("flag").equals("1")) {
            successText.setText("恭喜您！");
            contentText.setText("支付成功，您可以到 我的-账单 页面查看订单详情");
            titleText.setText("您的【工卡充值】账单如下：");
            desText.setText(extras.getString("des"));
            // The amount is shown with a yuan sign in front, for example "50" appears as "￥50"; it
            // is not formatted or converted.
            payCountText.setText("￥" + extras.getString("payCount"));
        } else {
            // In the SMS branch both the greeting and the bill block are hidden, so des and
            // payCount are never read.
            successText.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            contentText.setText("支付短信已发送，请在收到短信后尽快支付，支付完成后会有短信提示支付状态");
        }

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobCardSuccessActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new JobCardPayMain, which prefills the card number saved after the last
                // successful balance query, and closes this page.
                Intent intent = new Intent(JobCardSuccessActivity.this, JobCardPayMain.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
