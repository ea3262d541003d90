/*
 * Shows a living-pay error page titled 生活缴费, with a back button that finishes the screen and a
 * message taken from the intent's "retmsg" extra.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

public class ResultErrorActivity extends BaseActivity {
    private TextView resultText;
    private String errorMessage = "当前输入账户有误或未出账";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_pay_result_error);
        // The extra replaces the initial text before it is shown, even when the extra is absent.
        this.errorMessage = getIntent().getStringExtra("retmsg");
        TextView title = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout goback = (LinearLayout) findViewById(R.id.layout_header_back);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("生活缴费");
        resultText = (TextView) findViewById(R.id.result_error_text);
        resultText.setText(errorMessage);
    }
}
