/*
 * Shows the outcome of a successful recharge using the extras the screen was started with. All
 * display work happens in showResult, which reads "AMOUNT", "balance", "orderTime" and "cardID"
 * from those extras. Any missing or malformed value other than the order time sends the whole
 * display to handleError.
 */
package com.calnolor.wirelesscityahyd.activity.busCard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.util.Util;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.busCard.base.LiactionBaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class RightActivity extends LiactionBaseActivity {
    private Bundle resultExtras;
    private TextView payMoneyText;
    private TextView countMoneyText;
    private TextView orderTimeText;
    private TextView cardNoText;
    private Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_liaction_right_recharge_activity);
        resultExtras = getIntent().getExtras();
        initViews();
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout ivBack = (LinearLayout) findViewById(R.id.layout_header_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("充值成功");
        payMoneyText = (TextView) findViewById(R.id.tv_result_paymoney);
        countMoneyText = (TextView) findViewById(R.id.tv_result_countmoney);
        orderTimeText = (TextView) findViewById(R.id.orderTimeText);
        cardNoText = (TextView) findViewById(R.id.tv_cardno);
        payButton = (Button) findViewById(R.id.bt_pay);
        showResult();
    }

    public void showResult() {
        try {
            // "AMOUNT" is in cents, so for example "5000" is shown as "50.0元".
            payMoneyText.setText(Float.parseFloat(resultExtras.getString(
                    "AMOUNT").toString())
                    / 100 + "元");
        /* 余额与本次充值金额（单位是分）换算为元后相加 */
            String countMoney = Util
                    .getFormatMoneyLiacton((Float.valueOf(resultExtras
                            .get("balance").toString()) / 100)
                            + Float.parseFloat(resultExtras.getString("AMOUNT")
                            .toString())
                            / 100);
            // A formatted value that starts with "." gets a leading zero, so ".5" becomes "0.5".
            if (countMoney.startsWith(".")) {
                countMoney = "0" + countMoney;
            }
            countMoneyText.setText(countMoney + "元");
            String orderTime = resultExtras.getString("orderTime");
            // Converts the order time from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss; if parsing
            // fails, the time field is left unset.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                orderTimeText.setText(sdf2.format(sdf1.parse(orderTime)));
            } catch (ParseException e) {
            }
            // Removes every "F" from the card id before display, so for example "1234FFFF" shows
            // as "1234".
            cardNoText.setText(resultExtras.getString("cardID").replace("F", ""));

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns AppConfig.versionCode as the result code to the caller.
                    setResult(AppConfig.versionCode);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handleError(this);
        }
    }
}
