/*
 * Shows one electronic coupon, lets the user pick a quantity, and hands the order to the payment
 * confirmation screen. Each onResume checks the saved login flag: if the user is not logged in, a
 * modal dialog either opens the login screen or closes this one; if logged in, loadCouponDetail
 * fetches the coupon by the ID from the intent. showCouponDetail fills the views and sets the unit
 * price, then calls loadDiscountPrice, which sets the discounted unit price and the shown total.
 * The plus and minus buttons and the pay button read the price strings set by those two network
 * callbacks, so they depend on both replies having arrived.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**代金券详情页（包括立即支付界面）
 */
public class BusinessEcouponDetailActivity extends BaseActivity implements OnClickListener {
    private ImageView detailImageView;
    /**
     * Shows the current quantity, not a monetary amount; it is reset to 1 whenever the details are
     * shown.
     */
    private TextView countView;
    private TextView vouchersCountView;
    private TextView ruleView;
    private TextView payMoneyView;
    private TextView goPayButton;

    private ImageView minusButton;
    private ImageView plusButton;

    private ImageView image1View,image2View,image3View;//图片
    private LinearLayout checkLayout;
    private TextView clickView;//立即查看，下载
    private TextView linkNameView;

    /**
     * Taken from the "elecCouponID" intent extra and sent unchanged to the detail request.
     */
    private String couponId;
    private String merchantName = "";

    /**
     * Kept between 1 and 99 by the minus and plus handlers, and reset to 1 by showCouponDetail on
     * every reload.
     */
    private int quantity = 1;
    private TextView titleNameView;
    private TextView titleMoneyView;

    /**
     * Rebuilt from scratch on each pay tap and passed to the confirmation screen as "orderList".
     */
    private ArrayList<String> orderList;
    /**
     * The "retdata" array from the detail reply, of which only element 0 is read; it stays null
     * until a reply with retcode 0 arrives, and the pay button does nothing while it is null.
     */
    private JSONArray couponDetails;

    private RelativeLayout lessLayout;//item加少数量布局
    private RelativeLayout addLayout;//item加号布局
    private ImageView lessIcon,addIcon;
    private TextView numberView;//数量
    /**
     * Always quantity times originalPrice in "0.00" form, e.g. 3 × 50.00 gives 150.00; this
     * undiscounted figure is what goes into the order summary and the "payMoney" extra.
     */
    private String payMoney;                    //支付金额要根据数量而变更
    /**
     * The reply's payAmount divided by 100 in "0.00" form, e.g. 5000 becomes 50.00;
     * loadDiscountPrice must not run before it is set.
     */
    private String originalPrice;               //原始的单价
    private SharedPreferences prefs;
    /**
     * Null until the discount reply or its failure callback runs; after that every path of
     * loadDiscountPrice sets it, falling back to originalPrice.
     */
    private String discountedPrice;             //优惠后的单价
    /**
     * The figure shown in the payment label; it starts as one unit at the discounted price and is
     * recomputed on each quantity change.
     */
    private String payAmountTotal;              //总支付金额
    private int initialCount = 1;
    private int baseCount = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_vouchers_detail);
        // Mode 0 is the private mode; the same preferences file holds the "havelogin" flag read in
        // onResume.
        prefs = getSharedPreferences("HshConfigData", 0);
        // Data is not loaded here; onResume does that, so it also happens again after returning
        // from the login screen.
        initViews();
    }

    public void initViews(){
        orderList = new ArrayList<String>();

        TextView headerTextTextView = (TextView)findViewById(R.id.layout_header_text);
        LinearLayout headerBackLayout = (LinearLayout)findViewById(R.id.layout_header_back);
        headerBackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailImageView = (ImageView) findViewById(R.id.quality_vouchers_detail_img);                        //显示当前商家代金券的图片
        countView = (TextView) findViewById(R.id.quality_vouchers_detail_count);                            //显示当前代金券的张数
        vouchersCountView = (TextView) findViewById(R.id.quality_vouchers_detail_vouchers_count);            //显示当前代金券的面额
        ruleView = (TextView) findViewById(R.id.quality_vouchers_detail_rule);                                //显示优惠券使用规则
        payMoneyView = (TextView) findViewById(R.id.quality_vouchers_detail_paymoney);                        //显示总支付额
        goPayButton = (TextView) findViewById(R.id.quality_vouchers_detail_gopay);                            //立即支付

        minusButton = (ImageView) findViewById(R.id.quality_vouchers_detail_jian);                            //减按钮
        plusButton = (ImageView) findViewById(R.id.quality_vouchers_detail_add);                            //加按钮

        titleNameView = (TextView) findViewById(R.id.quality_vouchers_detail_title_name);
        titleMoneyView = (TextView) findViewById(R.id.quality_vouchers_detail_title_money);

        image1View = (ImageView) findViewById(R.id.quality_vouchers_detail_img1);                            //显示商家介绍的第一张图片
        image2View = (ImageView) findViewById(R.id.quality_vouchers_detail_img2);                            //显示商家介绍的第二张图片
        image3View = (ImageView) findViewById(R.id.quality_vouchers_detail_img3);                            //显示商家介绍的第三张图片
        checkLayout = (LinearLayout) findViewById(R.id.linear_quality_chakan);                //整个立即查看，下载按钮的布局
        clickView = (TextView) findViewById(R.id.quality_vouchers_detail_click);                //立即查看，下载文字的按钮
        linkNameView = (TextView) findViewById(R.id.quality_vouchers_detail_urlname);
        //数量的单选
        lessLayout = (RelativeLayout)findViewById(R.id.less_numm);
        addLayout = (RelativeLayout)findViewById(R.id.add_numm);
        numberView = (TextView)findViewById(R.id.number);                                        //显示数量的textView
        lessIcon = (ImageView)findViewById(R.id.less_numm_icon);                                //点击减后数量的imageView
        addIcon = (ImageView)findViewById(R.id.add_num_icon);                                    //点击加后数量的imageView

        // getStringExtra returns null for a missing extra rather than throwing, so couponId and
        // merchantName can be null after this block.
        try {
            couponId = getIntent().getStringExtra("elecCouponID");
            merchantName = getIntent().getStringExtra("merchantname");
        } catch (Exception e) {
            e.printStackTrace();
        }
        headerTextTextView.setText(merchantName+"代金券详情");

        // Only these three views go through this activity's onClick switch; the back header and
        // the link have their own listeners.
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        goPayButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the exact string "true" counts as logged in; a missing key gives the default "" and
        // is treated as logged out.
        if (!prefs.getString("havelogin", "").equals("true")) {
            final Dialog dialog = new Dialog(BusinessEcouponDetailActivity.this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
            // The dialog width is 82% of the screen, truncated to an int, e.g. a 1080 px wide
            // screen gives 885.
            lps.width = (int) (AppUtils.getScreenWidth(BusinessEcouponDetailActivity.this) * 0.82);
            lps.gravity = Gravity.CENTER;

            dialog.setCanceledOnTouchOutside(false);
            // Returning true for the back key consumes it, so the dialog can only be left through
            // its two buttons.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return i == KeyEvent.KEYCODE_BACK;
                }
            });
            TextView messageLabel = (TextView) dialog.findViewById(R.id.dialog_message_label);
            messageLabel.setText("您还未登录，确定登录吗？");

            Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
            confirmButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This screen is finished after the login screen starts, so it is not resumed
                    // when login completes.
                    Intent intent = new Intent(BusinessEcouponDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();

                }
            });
            Button cancleButton = (Button) dialog.findViewById(R.id.cancel_button);
            cancleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining login also closes this screen, because its content needs a
                    // logged-in user.
                    dialog.dismiss();
                    finish();
                }
            });
            // Showing a dialog on an activity that is finishing can fail with a bad window token,
            // so it is shown only while the activity is alive.
            if(!isFinishing()){
                dialog.show();
            }

        }else {
            loadCouponDetail();
        }

    }


    /**
     * 请求数据
     */
    public void loadCouponDetail() {
        // The progress dialog is dismissed in all three callbacks, so it never stays up after the
        // request ends.
        final Dialog dialog = DialogUtils.creatRequestDialog(BusinessEcouponDetailActivity.this, "正在获取和包券详情...");
        if(!isFinishing()){
            dialog.show();
        }
        MallApi.getInstance(BusinessEcouponDetailActivity.this).getElecCouponById(couponId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                try{
                    AppUtils.Trace("电子券详情response"+response.toString());
                    // optInt returns 0 when "retcode" is missing, so a reply without that key is
                    // handled as a success.
                    if (0 == response.optInt("retcode")) {
                        couponDetails = response.optJSONArray("retdata");
                        // On any other retcode nothing is shown and couponDetails keeps its
                        // earlier value.
                        showCouponDetail();
                    }else{
                        AppUtils.Trace("getHebaoBanlance$$$获取电子券详情失败");
                    }
                }catch (Exception e){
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

    /**
     * 获取折扣
     */
    public void loadDiscountPrice(){
        // Only the first entry of the "content" array is used, and its "selectType" chooses the
        // rule. Every path, including failures and parse errors, ends by setting payAmountTotal to
        // discountedPrice and rewriting the payment label, so the label always shows one unit.
        FamilyPayApi.getInstance(BusinessEcouponDetailActivity.this).getAppDiscount("coupons", "", "0", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                AppUtils.Trace("折扣信息" + response.toString());
                if (0 == response.optInt("result")) {
                    JSONArray discountTypeArray = response.optJSONArray("content");
                    if(discountTypeArray != null && discountTypeArray.length() > 0){
                        try{
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                        // Type "0" applies no discount.
                        if(discountTypeArray.optJSONObject(0).optString("selectType").equals("0")){
                            discountedPrice = originalPrice;
                        }else if (discountTypeArray.optJSONObject(0).optString("selectType").equals("1")){
                            // Type "1" is a percentage: 50.00 with appDiscount 80 gives 50.00 × 80
                            // / 100 = 40.00.
                            String appDiscount = discountTypeArray.optJSONObject(0).optString("appDiscount");
                            discountedPrice = df.format(Double.valueOf(originalPrice)*Double.valueOf(appDiscount)/100);
                        }else if (discountTypeArray.optJSONObject(0).optString("selectType").equals("3")){
                            String appDiscount = discountTypeArray.optJSONObject(0).optString("appDiscount");
                            String limitMoney = discountTypeArray.optJSONObject(0).optString("limitMoney");
                            // Type "3" is a percentage with a capped saving: for 50.00 at 80, the
                            // saving is 10.00; with limitMoney 5 the saving reaches the cap, so
                            // the cap is deducted instead, giving 45.00; with limitMoney 20 the
                            // percentage price 40.00 is kept.
                            if(Double.valueOf(originalPrice)-Double.valueOf(originalPrice)*Double.valueOf(appDiscount)/100 >= Double.valueOf(limitMoney)){
                                discountedPrice = df.format(Double.valueOf(originalPrice) - Double.valueOf(limitMoney));
                            }else {
                                discountedPrice =df.format(Double.valueOf(originalPrice)*Double.valueOf(appDiscount)/100);
                            }
                        }else if(discountTypeArray.optJSONObject(0).optString("selectType").equals("5")){
                            String filled = discountTypeArray.optJSONObject(0).optString("filled");
                            String return1 = discountTypeArray.optJSONObject(0).optString("return");
                            // Threshold rebate. When the unit price reaches "filled", "return" is
                            // subtracted; for example 50.00 with filled 30 and return 5 gives
                            // 45.00. Below the threshold, the undiscounted price is used.
                            if(Double.valueOf(originalPrice)>= Double.valueOf(filled)){
                                discountedPrice = df.format(Double.valueOf(originalPrice) - Double.valueOf(return1));
                            }else {
                                discountedPrice = originalPrice;
                            }
                        }else {
                            // Any other selectType falls back to the undiscounted unit price.
                            discountedPrice = originalPrice;
                        }
                        // The total equals one unit here, which matches showCouponDetail having
                        // reset the quantity to 1 just before this request.
                        payAmountTotal = discountedPrice;
                        payMoneyView.setText(Html.fromHtml("<font color='#3d3d3d'>支付金额："+"</font>"
                                + "<font color='#f23030'>" + "￥"+ discountedPrice + "</font>"));
                        }catch (Exception e){
                            // A non-numeric or missing amount makes Double.valueOf throw; the
                            // catch falls back to the undiscounted price so the label still shows
                            // a value.
                            discountedPrice = originalPrice;
                            payAmountTotal = discountedPrice;
                            payMoneyView.setText(Html.fromHtml("<font color='#3d3d3d'>支付金额："+"</font>"
                                    + "<font color='#f23030'>" + "￥"+ discountedPrice + "</font>"));
                            e.printStackTrace();
                        }
                    }else {
                        // An empty or missing "content" array means no discount applies.
                        discountedPrice = originalPrice;
                        payAmountTotal = discountedPrice;
                        payMoneyView.setText(Html.fromHtml("<font color='#3d3d3d'>支付金额："+"</font>"
                                + "<font color='#f23030'>" + "￥"+ discountedPrice + "</font>"));
                    }

                } else {
                    // A non-zero "result" is treated the same as no discount rather than as an
                    // error.
                    discountedPrice = originalPrice;
                    payAmountTotal = discountedPrice;
                    payMoneyView.setText(Html.fromHtml("<font color='#3d3d3d'>支付金额："+"</font>"
                            + "<font color='#f23030'>" + "￥"+ discountedPrice + "</font>"));
                }
            }
            @Override
            public void onFail(int errorCode, String message) {
                // Network failure and error both fall back to the undiscounted price so the user
                // can still pay.
                discountedPrice = originalPrice;
                payAmountTotal = discountedPrice;
                payMoneyView.setText(Html.fromHtml("<font color='#3d3d3d'>支付金额："+"</font>"
                        + "<font color='#f23030'>" + "￥"+ discountedPrice + "</font>"));
            }
            @Override
            public void onError(String message) {
                discountedPrice = originalPrice;
                payAmountTotal = discountedPrice;
                payMoneyView.setText(Html.fromHtml("<font color='#3d3d3d'>支付金额："+"</font>"
                        + "<font color='#f23030'>" + "￥"+ discountedPrice + "</font>"));
            }
        });
    }
    /**
     * 显示数据
     */
    public void showCouponDetail() {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        // Only the first coupon in the array is used, and payAmount is divided by 100 with two
        // decimals, e.g. "5000" becomes "50.00".
        originalPrice = df.format((Double.valueOf(couponDetails.optJSONObject(0).optString("payAmount"))/100));
        // Resetting the quantity here keeps the count, payMoney and the one-unit total set by
        // loadDiscountPrice in step after every reload.
        quantity = 1;
        countView.setText(quantity + "");
        payMoney = originalPrice;
        final JSONObject jsonObject= couponDetails.optJSONObject(0);
        Glide.with(BusinessEcouponDetailActivity.this).load(jsonObject.optString("detailUrl")).into(detailImageView);
        titleNameView.setText( jsonObject.optString("merchantName"));
        titleMoneyView.setText(jsonObject.optString("remark"));

        final String instructions = jsonObject.optString("instruction");
        // optString gives the text "null" for a JSON null value, so both an empty string and
        // "null" count as no instructions, and the rule view keeps its layout visibility.
        if(!TextUtils.isEmpty(instructions) && !"null".equals(instructions)){
            // Html.fromHtml treats raw newlines as plain whitespace, so they are turned into <br>
            // tags to keep the line breaks.
            String instructionsHtml = instructions.replaceAll("\\n","<br>");
            ruleView.setVisibility(View.VISIBLE);
            ruleView.setText(Html.fromHtml(instructionsHtml));

            // Without LinkMovementMethod, links in the HTML text are drawn but do not react to
            // taps.
            ruleView.setMovementMethod(LinkMovementMethod.getInstance());      //先要设置textview的Movement;
        }
        // The face value uses the same scaling as payAmount, e.g. a price of "10000" shows as
        // ￥100.00.
        String money = df.format((Double.valueOf(couponDetails.optJSONObject(0).optString("price"))/100));
        vouchersCountView.setText("￥"+ money);

        final String img1 = jsonObject.optString("imgUrl1");
        final String img2 = jsonObject.optString("imgUrl2");
        final String img3 = jsonObject.optString("imgUrl3");
        final String linkname = jsonObject.optString("linkName");
        final String linkUrl = jsonObject.optString("linkUrl");
        // Each of the three images is shown and loaded only when its URL is present; Glide's
        // override loads them at a fixed 710 × 500 size.
        if(!TextUtils.isEmpty(img1) && !"null".equals(img1)){
            image1View.setVisibility(View.VISIBLE);
            Glide.with(BusinessEcouponDetailActivity.this).load(img1).override(710,500).into(image1View);
        }
        if(!TextUtils.isEmpty(img2) && !"null".equals(img2)){
            image2View.setVisibility(View.VISIBLE);
            Glide.with(BusinessEcouponDetailActivity.this).load(img2).override(710,500).into(image2View);
        }
        if(!TextUtils.isEmpty(img3) && !"null".equals(img3)){
            image3View.setVisibility(View.VISIBLE);
            Glide.with(BusinessEcouponDetailActivity.this).load(img3).override(710,500).into(image3View);
        }
        // The link row appears only when a link URL exists; tapping the underlined text opens that
        // URL in WebBrowserActivity under the "url" extra.
        if(!TextUtils.isEmpty(linkUrl) && !"null".equals(linkUrl)){
            checkLayout.setVisibility(View.VISIBLE);                                //显示立即查看，下载布局
            linkNameView.setText(linkname+"：");
            clickView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            clickView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(BusinessEcouponDetailActivity.this,WebBrowserActivity.class);
                    intent.putExtra("url",linkUrl);
                    startActivity(intent);
                }
            });
       }
       // The discount request starts only here, after originalPrice is set, because its callbacks
       // compute from that field.
       loadDiscountPrice();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quality_vouchers_detail_jian:
                //点击减号按钮
                try {
                    // The lower bound is 1; at 1 the tap does nothing.
                    if (quantity > 1) {
                        quantity--;
                        countView.setText(quantity + "");
                        // payMoney keeps the undiscounted product in two-decimal form, while
                        // payAmountTotal uses the discounted price through float arithmetic and
                        // String.valueOf, so 3 × 45.00 shows as 135.0, without two fixed decimals.
                        payMoney = new DecimalFormat("0.00").format(quantity * Double.valueOf(originalPrice));
                        payAmountTotal = String.valueOf(quantity * Float.valueOf(discountedPrice).floatValue());
                        payMoneyView.setText(Html.fromHtml("<font color='#3d3d3d'>支付金额："+"</font>"
                                + "<font color='#f23030'>" + "￥"+payAmountTotal + "</font>"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.quality_vouchers_detail_add:
                //点击加号按钮
                try {
                    // The upper bound is 99; at 99 the tap does nothing.
                    if (quantity < 99) {
                        quantity++;
                        countView.setText(quantity + "");
                        payMoney = new DecimalFormat("0.00").format(quantity * Double.valueOf(originalPrice));
                        payAmountTotal = String.valueOf(quantity * Float.valueOf(discountedPrice).floatValue());
                        payMoneyView.setText(Html.fromHtml("<font color='#3d3d3d'>支付金额："+"</font>"
                                + "<font color='#f23030'>" + "￥"+payAmountTotal + "</font>"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.quality_vouchers_detail_gopay:
                //点击立即支付按钮
                if(null == couponDetails || null == couponDetails.optJSONObject(0))
                    return;

                // Clearing first keeps repeated taps from piling up old summary lines.
                orderList.clear();
                orderList.add("名称：" + couponDetails.optJSONObject(0).optString("elecCouponName"));
                orderList.add("数量：" + quantity);
                // The summary amount and the "payMoney" extra are the same value, so the
                // confirmation screen shows what is sent.
                orderList.add("金额：￥" + payMoney);
                Intent intent = new Intent(BusinessEcouponDetailActivity.this, ComfirmActivity.class);
                intent.putExtra("appId","coupons");
                // The coupon ID sent is the reply's "id" field, not the couponId extra this screen
                // received.
                intent.putExtra("elecCouponID",couponDetails.optJSONObject(0).optString("id"));
                intent.putExtra("payMoney",payMoney);
                intent.putStringArrayListExtra("orderList", orderList);
                intent.putExtra("nature",couponDetails.optJSONObject(0).optString("nature"));
                String payType = couponDetails.optJSONObject(0).optString("payType");
                // An empty or "null" payType is sent as "", so the confirmation screen never
                // receives the text "null".
                intent.putExtra("payTypeString", TextUtils.isEmpty(payType) || payType.equals("null")  ? "" : payType);
                startActivity(intent);

                break;
        }
    }
}
