/*
 * Shows the outcome of a fuel-card top-up using the extras MakeOrderActivity sends. onCreate reads
 * the extras before initViews, which shows either the bill details (flag "1") or only an SMS-sent
 * notice (any other flag), hiding the title and detail layout in the second case. Three listeners
 * each hold the activity: the header arrow finishes it, one button opens MainActivity and the
 * other ZhongShiHuaPayActivity, and both of those finish this page as well.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;

/**
 *加油卡充值成功界面
 */
public class RefuelBillSuccessActivity extends BaseActivity{
    TextView successTitleView;
    TextView contentView;
    TextView titleView;
    private TextView payCountView;
    TextView billNumberView;
    TextView productNameView;
    TextView cardNumberView;
    Button goBackButton;
    Button continueButton;
    LinearLayout successLayout;
    /**上一个Intent携带的数据**/
    private Bundle extras = new Bundle();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_bill_success);
        // Read before initViews, because initViews chooses its layout from flag.
        extras = getIntent().getExtras();
        initViews();
    }

    /**初始化页面组建并绑定监听器**/
    private void initViews(){
        ((RelativeLayout)findViewById(R.id.back_login))
                .setOnClickListener(new BillSuccessBackListener(this));
        successTitleView = (TextView)findViewById(R.id.pay_success_success);
        contentView = (TextView)findViewById(R.id.pay_success_content);
        titleView = (TextView)findViewById(R.id.pay_success_title);
        billNumberView = (TextView)findViewById(R.id.bill_number);
        productNameView = (TextView)findViewById(R.id.product_name);
        cardNumberView = (TextView)findViewById(R.id.card_number);
        payCountView = (TextView)findViewById(R.id.billconfirm_money);
        goBackButton = (Button)findViewById(R.id.pay_success_goback);
        continueButton =  (Button)findViewById(R.id.pay_success_continue);
        successLayout = (LinearLayout)findViewById(R.id.pay_success_layout);
        // "1" is sent after a paid iPay order and "0" after SMS pay.
        if(extras.getString("flag").equals("1")){//支付成功
            successTitleView.setText("恭喜您！");
            contentView.setText("支付成功，您可以到 我的-账单 页面查看订单详情");
            titleView.setText("您的【话费充值】账单如下：");
            // des is the card number and payCount the unit price sent by the order page.
            cardNumberView.setText(extras.getString("des"));
            payCountView.setText("￥"+extras.getString("payCount"));
            productNameView.setText(extras.getString("productName"));
            billNumberView.setText(extras.getString("orderId"));
        }else{//支付短信已发送
            // For any flag other than "1", only the notice text stays visible.
            successTitleView.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            contentView.setText("支付短信已发送，请在收到短信后尽快支付，支付完成后会有短信提示支付状态");
        }
        goBackButton.setOnClickListener(new BillSuccessGoBackListener(this));
        continueButton.setOnClickListener(new BillSuccessContinueListener(this));
    }

    /** The header's back arrow. */
    static class BillSuccessBackListener implements View.OnClickListener {
        private final RefuelBillSuccessActivity activity;

        BillSuccessBackListener(RefuelBillSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Back to the home screen. */
    static class BillSuccessGoBackListener implements View.OnClickListener {
        private final RefuelBillSuccessActivity activity;

        BillSuccessGoBackListener(RefuelBillSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Finishing here keeps this page from staying under the home screen.
            activity.finish();
        }
    }

    /** Another fuel-card top-up. */
    static class BillSuccessContinueListener implements View.OnClickListener {
        private final RefuelBillSuccessActivity activity;

        BillSuccessContinueListener(RefuelBillSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, ZhongShiHuaPayActivity.class));
            // Opens the top-up entry page again and finishes this one.
            activity.finish();
        }
    }
}
