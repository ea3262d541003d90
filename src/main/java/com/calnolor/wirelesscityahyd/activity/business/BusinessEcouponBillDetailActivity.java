/*
 * Shows the details of one order, whose id comes from the launching intent, using a single detail
 * request. loadDetail reads the first element of retdata and passes its titleMap to bindHeader,
 * which fills in the icon, type, amount and status. It turns contentList into BillDetailInfo rows
 * for a new BillDetailAdapter. A failure, an error or a non-zero retcode only closes the loading
 * dialog or logs, and the screen stays unfilled.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.billdetail.BillDetailAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.bean.billdetail.BillDetailInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessEcouponBillDetailActivity extends BaseActivity {

    private ListView detailList;
    private ImageView iconView;
    private TextView typeNameView;
    private TextView dateView;
    private TextView stateView;


    private ArrayList<BillDetailInfo> details;
    /**
     * Read once from the "orderId" extra; it is null when the intent has no such extra and is
     * passed as-is to getOrderDetail.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbill_detail);

        initViews();
    }

    public void initViews() {
        TextView title = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout back = (LinearLayout) findViewById(R.id.layout_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("订单详情");

        iconView = (ImageView) findViewById(R.id.iv_type_icon);
        typeNameView = (TextView) findViewById(R.id.tv_type_name);
        dateView = (TextView) findViewById(R.id.tv_charge_data);
        stateView = (TextView) findViewById(R.id.tv_charge_state);
        detailList = (ListView) findViewById(R.id.listview_bill_detail);
        try {
            orderId=getIntent().getStringExtra("orderId");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Created before loadDetail so the response callback can clear and refill it.
        details = new ArrayList<BillDetailInfo>();
        loadDetail();
    }

    public void loadDetail() {
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取订单详情...");
        // Does not show the dialog when the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
       MallApi.getInstance(this).getOrderDetail(orderId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                try {
                    AppUtils.Trace("订单详情response" + response.toString());
                    if (response.optInt("retcode") == 0) {
                        JSONArray retdata = response.optJSONArray("retdata");
                        // Only the first element of retdata is read; if retdata, that element,
                        // titleMap or contentList is absent, the resulting NullPointerException is
                        // caught below and nothing more is bound.
                        JSONObject retdataJSONObject = retdata.optJSONObject(0);
                        JSONObject titleMap = retdataJSONObject.optJSONObject("titleMap");
                        JSONArray typeDetail = retdataJSONObject.optJSONArray("contentList");

                        bindHeader(titleMap);

                        // Clearing first keeps rows from being duplicated if the detail is loaded
                        // again.
                        details.clear();
                        Gson gson = new Gson();
                        for (int i = 0; i < typeDetail.length(); i++) {
                            details.add(gson.fromJson(typeDetail.get(i).toString(), BillDetailInfo.class));
                        }

                        // A new adapter is set on each successful load rather than an existing one
                        // being notified.
                        BillDetailAdapter adapter = new BillDetailAdapter(BusinessEcouponBillDetailActivity.this, details);
                        detailList.setAdapter(adapter);
                    } else {
                        AppUtils.Trace("getOrderDetail$$$获取订单详情失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                dialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                dialog.dismiss();
            }
        });
    }

    public void bindHeader(JSONObject headerData) {
        // The same drawable is shown as the placeholder while loading and as the fallback when the
        // image fails to load.
        Glide.with(this).load(headerData.optString("samllImageUrl"))
                .placeholder(R.drawable.ecoupon_default).error(R.drawable.ecoupon_default).into(iconView);
        typeNameView.setText(headerData.optString("type"));
        DecimalFormat df = new DecimalFormat("0.00");

        // The amount is shown as a negative with two decimals; for example, money 12.5 becomes
        // "-12.50".
        dateView.setText("-"+df.format(headerData.optDouble("money")));
        // Maps state codes 1, 6, 7, 8 and 21 to their own labels and both 22 and 25 to the
        // refund-failed label; any other code, including an absent state, gets the generic success
        // label.
        if(headerData.optString("state").equals("1")){
            stateView.setText("支付成功");
        }else if(headerData.optString("state").equals("6")){
            stateView.setText("出票成功");
        }else if(headerData.optString("state").equals("7")){
            stateView.setText("出票失败");
        }else if(headerData.optString("state").equals("8")){
            stateView.setText("已退款");
        }else if(headerData.optString("state").equals("21")){
            stateView.setText("退款中");
        }else if(headerData.optString("state").equals("22")||headerData.optString("state").equals("25")){
            stateView.setText("退款失败");
        }else{
            stateView.setText("交易成功");
        }
    }

}
