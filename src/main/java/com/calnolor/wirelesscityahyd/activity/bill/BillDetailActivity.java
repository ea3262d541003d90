/*
 * Shows the details of one bill. onCreate first binds the views with the content area hidden, then
 * loadBillDetail reads the BillInfo passed in the "bill" extra and requests that order's detail
 * from ServiceApi while a progress dialog is shown. When retcode is 0, the first retdata element
 * supplies a titleMap, which bindBillInfo turns into the header using the icon and state lookup
 * maps, and a contentList, which Gson parses into BillDetailInfo rows for the list adapter. A
 * sessioncode of "2" opens the session dialog. Any other retcode is sent to messageHandler, which
 * toasts retmsg and hides the content again.
 */
package com.calnolor.wirelesscityahyd.activity.bill;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.adapter.billdetail.BillDetailAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.bean.BillInfo;
import com.calnolor.wirelesscityahyd.bean.billdetail.BillDetailInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout contentLayout;
    private ImageView typeIcon;
    private TextView typeName;
    private TextView chargeDate;
    private TextView chargeState;

    /**
     * Maps the titleMap "type" text to a drawable resource id; bindBillInfo uses a default
     * drawable for any type that is not a key here.
     */
    private HashMap<String, Integer> typeIconMap;
    /**
     * Maps the titleMap "state" code, as a string, to the status text shown under the amount.
     */
    private HashMap<String, String> stateTextMap;

    private String pendingOrderId = "";
    private ListView detailListView;
    /**
     * Rows shown by the detail list; each successful response clears and refills this list.
     */
    private ArrayList<BillDetailInfo> billDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbill_detail);


        // initViews must run first, because the request callback started by loadBillDetail writes
        // to the views it looks up.
        initViews();
        loadBillDetail();
    }

    private void initViews() {

        TextView back = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout back_id = (LinearLayout) findViewById(R.id.layout_header_back);
        back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        back.setText("账单详情");

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        // Kept hidden until a successful response arrives, so the empty header is never shown;
        // messageHandler hides it again on a failed response.
        contentLayout.setVisibility(View.INVISIBLE);
        typeIcon = (ImageView) findViewById(R.id.iv_type_icon);
        typeName = (TextView) findViewById(R.id.tv_type_name);
        chargeDate = (TextView) findViewById(R.id.tv_charge_data);
        chargeState = (TextView) findViewById(R.id.tv_charge_state);
        detailListView = (ListView) findViewById(R.id.listview_bill_detail);
    }

    private void loadBillDetail() {
        // The maps are built before the request starts, so they exist by the time bindBillInfo
        // reads them in the success callback.
        initIconAndStateMaps();
        billDetails = new ArrayList<BillDetailInfo>();
        // Without a "bill" extra no request is made, and the content area stays invisible.
        if (getIntent().getSerializableExtra("bill") != null) {
            BillInfo billInfo = (BillInfo) getIntent().getSerializableExtra("bill");
            String order_id = billInfo.getOrder_id();
            final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取账单详情...");
            // The dialog is only shown while the activity is not finishing, so it is never shown
            // over a window that is already closing.
            if (!this.isFinishing()) {
                dialog.show();
            }

            ServiceApi.getInstance(this).getOrderDetail(order_id, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Every callback dismisses the dialog first, so it closes whatever the
                    // outcome; a null result then changes nothing else.
                    dialog.dismiss();
                    if(result != null) {
                        try {
                            if("2".equals(result.optString("sessioncode"))) //token无效：2
                            {
                                String errMsg = result.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog(BillDetailActivity.this, errMsg);
                            } else if (result.optInt("retcode")==0) {
                                // Only the first retdata element is read. If retdata is missing,
                                // this throws before the content is shown, and the catch below
                                // only prints the stack trace.
                                JSONObject retData = result.optJSONArray("retdata").optJSONObject(0);
                                JSONObject titleMap = retData.optJSONObject("titleMap");
                                JSONArray contentList = retData.optJSONArray("contentList");
                                contentLayout.setVisibility(View.VISIBLE);
                                bindBillInfo(titleMap);

                                // The list is cleared before refilling, so it holds only the rows
                                // of this response.
                                billDetails.clear();
                                Gson gs=new Gson();
                                for(int i = 0; i < contentList.length() ;i++ ){
                                    // Each contentList element is turned back into JSON text and
                                    // parsed by Gson into one BillDetailInfo.
                                    BillDetailInfo bi=gs.fromJson(contentList.get(i).toString(), BillDetailInfo.class);
                                    billDetails.add(bi);
                                }
                                BillDetailAdapter billDetailAdapter = new BillDetailAdapter(BillDetailActivity.this, billDetails);
                                detailListView.setAdapter(billDetailAdapter);

                            } else {
                                // Other retcodes are passed to messageHandler as
                                // GET_ORDER_DETAIL_FAIL, with retmsg as the object for the toast.
                                AppUtils.Trace("getOrderDetail$$$获取账单详情失败");
                                Message msg = messageHandler.obtainMessage();
                                msg.what = GET_ORDER_DETAIL_FAIL;
                                msg.obj = result.optString("retmsg");
                                msg.sendToTarget();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    dialog.dismiss();
                }

                @Override
                public void onError(String message) {
                    dialog.dismiss();
                }
            });
        }
    }

    private static final int GET_ORDER_DETAIL_FAIL = 0x1002;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ORDER_DETAIL_FAIL:
                        String errMsg = (String) msg.obj;
                        ToastUtils.showToast(BillDetailActivity.this, errMsg);
                        // Hides the content area after the toast, so a failed response leaves
                        // nothing half filled on screen.
                        contentLayout.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills both lookup maps that bindBillInfo reads. States "1" and "6" map to the same text;
     * codes that are not listed show the fallback text.
     */
    private void initIconAndStateMaps() {
        typeIconMap = new HashMap<>();
        typeIconMap.put("话费充值", R.drawable.ic_telephone_charge);
        typeIconMap.put("水费", R.drawable.ic_water);
        typeIconMap.put("电费", R.drawable.ic_electric);
        typeIconMap.put("燃气费", R.drawable.rqfcz);
        typeIconMap.put("免费流量开通", R.drawable.ic_liuliang);
        typeIconMap.put("合肥通", R.drawable.ic_gongjiao);
        typeIconMap.put("游戏充值", R.drawable.ic_youxi);
        typeIconMap.put("校园一卡通", R.drawable.ic_yikatong);
        typeIconMap.put("有线电视费", R.drawable.ic_yxds);
        typeIconMap.put("饭卡充值", R.drawable.ic_gongka);
        typeIconMap.put("预约挂号增值产品", R.drawable.ic_yygh);
        typeIconMap.put("加油卡充值", R.drawable.jykzd);
        typeIconMap.put("商圈消费", R.drawable.ddjpqtb);
        typeIconMap.put("中考查询", R.drawable.zdzkcf);
        typeIconMap.put("扫码付", R.drawable.smzftb);
        typeIconMap.put("地铁快捷通", R.drawable.dtkjt);

        stateTextMap = new HashMap<>();
        stateTextMap.put("1", "支付成功");
        stateTextMap.put("2", "提交失败");
        stateTextMap.put("3", "订单取消");
        stateTextMap.put("4", "提交成功");
        stateTextMap.put("5", "支付失败");
        stateTextMap.put("6", "支付成功");
        stateTextMap.put("7", "出票失败");
        stateTextMap.put("8", "已退款");
        stateTextMap.put("12", "异常订单");
        stateTextMap.put("20", "出票中");
        stateTextMap.put("21", "退款中");
        stateTextMap.put("22", "退款失败");
        stateTextMap.put("100", "限号");
    }

    /**
     * Fills the header from titleMap: the icon and name come from "type", the status from "state",
     * and the signed amount from "money".
     */
    private void bindBillInfo(JSONObject titleMap) {
        String type = titleMap.optString("type");
        String state = titleMap.optString("state");


        // A type with no map entry falls back to the zdmrt drawable instead of leaving the icon
        // empty.
        if(typeIconMap.get(type)!=null)
            typeIcon.setImageResource(typeIconMap.get(type));
        else typeIcon.setImageResource(R.drawable.zdmrt);
        // optString returns an empty string for a missing key, so the name is then blank rather
        // than "null".
        typeName.setText(""+type);
        // A state with no map entry, including a missing state, shows "状态未知".
        if(stateTextMap.get(state)!=null)
            chargeState.setText(stateTextMap.get(state));
        else chargeState.setText("状态未知");

        // The "0.00" pattern keeps at least one integer digit and exactly two decimals, so 0.5
        // shows as "0.50" and 12 as "12.00".
        DecimalFormat df = new DecimalFormat("0.00");

        // Only state "8", which the map labels as refunded, gets a "+" sign; every other state is
        // shown as an outflow. For example, money 12.5 with state "1" shows "-12.50", and with
        // state "8" it shows "+12.50".
        if("8".equals(state))
            chargeDate.setText("+"+ df.format(titleMap.optDouble("money")));
        else
            chargeDate.setText("-"+df.format(titleMap.optDouble("money")));
    }

    /**
     * Finishes the activity when the clicked view has the back id; clicks on any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
