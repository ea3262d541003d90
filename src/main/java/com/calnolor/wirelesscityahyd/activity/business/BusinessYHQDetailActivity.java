/*
 * Shows the details of one voucher and lets the user claim it. On creation, initViews reads the
 * voucher and location extras and wires the back button, the shop-list link and the claim button.
 * It then calls loadVoucherDetail, which fetches the voucher's records, stores them in detailInfos
 * and fills the price and terms text from the first record. The shop-list link hands detailInfos
 * and the coordinates to BusinessYHQShopListActivity, so it carries whatever has loaded by the
 * time it is tapped. receiveVoucher does not use the loaded detail: it sends only the special id
 * and the stored username.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.bean.BusinessYHQDetailInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessYHQDetailActivity extends BaseActivity {
    private TextView priceText, contentText;
    private Button claimButton;
    private TextView shopListButton;
    /**
     * Decides whether the shop-list link is shown: "1" shows it and any other value hides it;
     * BusinessYHQListActivity passes "2" in both of its branches that open this screen.
     */
    private String flag;
    private SharedPreferences preferences;

    /**
     * Records parsed from the detail response, appended in response order. Only the first one
     * feeds the displayed text, while the whole list is forwarded to the shop-list screen. It
     * stays empty until loadVoucherDetail succeeds.
     */
    private ArrayList<BusinessYHQDetailInfo> detailInfos ;

    private String voucherId;
    private String specialId;
    private String latitude;
    private String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_yhq_detail);
        // receiveVoucher reads "username" from this file, with an empty string when the key is
        // absent.
        preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        initViews();
    }

    public void initViews() {

        try {
            flag=getIntent().getStringExtra("flag");
            // The key "vourcherId" has to match what the caller puts in; BusinessYHQListActivity
            // uses the same spelling.
            voucherId = getIntent().getStringExtra("vourcherId");
            specialId = getIntent().getStringExtra("specialId");
            latitude = getIntent().getStringExtra("lat");
            longitude = getIntent().getStringExtra("lon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        detailInfos = new ArrayList<BusinessYHQDetailInfo>();
        TextView titleText = (TextView) this.findViewById(R.id.layout_header_text);
        LinearLayout backLayout = (LinearLayout) this.findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("优惠券详情");

        shopListButton= (TextView) findViewById(R.id.business_yhq_detail_button);

        priceText= (TextView) findViewById(R.id.business_yhq_detail_price);
        contentText= (TextView) findViewById(R.id.business_yhq_detail_content);
        claimButton= (Button) findViewById(R.id.business_yhq_detail_gobug);
        if(flag.equals("1")){
            shopListButton.setVisibility(View.VISIBLE);
        }else{
            shopListButton.setVisibility(View.GONE);
        }
        shopListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(BusinessYHQDetailActivity.this,BusinessYHQShopListActivity.class);
                intent.putExtra("lat",latitude);
                intent.putExtra("lon",longitude);
                // Passes the list itself, so tapping before loadVoucherDetail finishes sends an
                // empty list.
                intent.putParcelableArrayListExtra("detailInfos",detailInfos);
                startActivity(intent);
            }
        });
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveVoucher();
            }
        });
        // Loading starts only after every view is looked up, because the success callback writes
        // into priceText and contentText.
        loadVoucherDetail();
    }

    public  void loadVoucherDetail(){
        // Without both ids there is nothing to query, so the screen keeps its layout defaults and
        // no dialog appears.
        if(TextUtils.isEmpty(voucherId)||TextUtils.isEmpty(specialId)){
            return;
        }
        final Dialog dialog = DialogUtils.creatRequestDialog(BusinessYHQDetailActivity.this, "正在加载...");
        dialog.show();
        MallApi.getInstance(this).getShopsByVoucher(voucherId, specialId, latitude, longitude, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Dismissed before parsing so the dialog closes even when the body is rejected or
                // parsing throws.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    AppUtils.Trace("优惠券详情"+jsonObject.toString());
                    String result = jsonObject.optString("retcode");
                    // Only retcode "0" counts as success; anything else, including a missing
                    // retcode (optString gives ""), leaves the screen unfilled.
                    if (!result.equals("0")) {
                        AppUtils.Trace("优惠券详情获取失败");
                        return;
                    }
                    JSONArray retData = jsonObject.optJSONArray("retdata");
                    if (retData == null || retData.length() <= 0) {
                        return;
                    }

                    Gson gson = new Gson();
                    for (int i = 0; i < retData.length(); i++) {
                        // Each array element is turned back into a JSON string and mapped by Gson
                        // onto BusinessYHQDetailInfo.
                        detailInfos.add(gson.fromJson(retData.get(i).toString(), BusinessYHQDetailInfo.class));

                    }
                    String expiredTime=detailInfos.get(0).getTIME_END();
                    // Reformat "yyyy-MM-dd..." into year/month/day text
                    if(!TextUtils.isEmpty(expiredTime)){
                        // Takes characters 0–3, 5–6 and 8–9, so the value needs at least ten
                        // characters with separators at positions 4 and 7. A shorter value throws,
                        // and the catch below leaves the price and terms text unset.
                        expiredTime=expiredTime.substring(0,4)+"年"+expiredTime.substring(5,7)+"月"+expiredTime.substring(8,10)+"日";
                    }
                    // Amounts are delivered in cents
                    Double limitMoney= Double.valueOf(detailInfos.get(0).getLIMIT_PRICE())/100;
                    // Pattern "0" prints no decimals, e.g. LIMIT_PRICE "5000" gives 50.0 and the
                    // text "50". A null or non-numeric LIMIT_PRICE throws here, which skips both
                    // the price and the terms text.
                    String LimitAmount=new DecimalFormat("0").format(limitMoney);
                    if(!TextUtils.isEmpty(detailInfos.get(0).getPRICE())) {
                        Double price= Double.valueOf(detailInfos.get(0).getPRICE()) / 100;
                        // One decimal place, e.g. PRICE "1050" becomes 10.5 and shows as ￥10.5.
                        String priceFormat=new DecimalFormat("0.0").format(price);
                        priceText.setText("￥" + priceFormat);
                    }
                    // The terms text embeds the merchant name twice, the minimum spend from
                    // LimitAmount and expiredTime. When TIME_END was empty, expiredTime is used
                    // exactly as returned.
                    contentText.setText("1、该券为和生活合作商户-"+detailInfos.get(0).getMER_NAME()+"自主发行的优惠券，示例通信用户均可免费领取，数量有限，送完即止。\n" +
                            "2、该券仅限在"+detailInfos.get(0).getMER_NAME()+"消费满"+LimitAmount+"元时一次性抵现使用（满足条件支付时系统自动抵扣），单笔订单仅限使用一张，不兑现，不找零。\n" +
                            "3、该券有效期至"+expiredTime+"，逾期未使用失效。\n" +
                            "4、该券是否与店内其他优惠券活动同时享受，请以商户实际活动为准。\n" +
                            "5、如需发票，请向商户咨询，但对于该券优惠金额商户不予开具发票。");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorno, String message) {
                // Failures only close the dialog; no message is shown and the screen stays
                // unfilled.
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

    /**
     * Claims the voucher identified by specialId for the stored username, with "1" as the fixed
     * first argument. Each tap starts a new request and shows a new progress dialog.
     */
    public void receiveVoucher(){
        final Dialog dialog = DialogUtils.creatRequestDialog(BusinessYHQDetailActivity.this, "正在领取...");
        dialog.show();
        MallApi.getInstance(this).getVoucher("1", preferences.getString("username",""), specialId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    AppUtils.Trace("领取优惠券"+jsonObject.toString());
                    String result = jsonObject.optString("retcode");
                    // A non-zero retcode opens a result dialog with the server's retmsg. Retcode
                    // "100003" gets its own title; every other code shares the generic failure
                    // title.
                    if (!result.equals("0")) {
                        AppUtils.Trace("领取优惠券失败");
                        String title="领取失败";
                        if(result.equals("100003")){
                            title="来晚了";
                        }
                        DialogUtils.YHQSuccessDialog(BusinessYHQDetailActivity.this,title,jsonObject.optString("retmsg"),"确定").show();
                        return;
                    }
                    // The success text points the user to their claimed vouchers; this screen
                    // itself is not reloaded.
                    DialogUtils.YHQSuccessDialog(BusinessYHQDetailActivity.this,"领取成功","在【我的优惠券】中查看已领取的优惠券","确定").show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorno, String message) {
                // Transport failures close the dialog without telling the user anything.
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
