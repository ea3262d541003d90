/*
 * Shows one order fetched by the "orderId" intent extra, lets the user cancel it with one chosen
 * reason, or pay it. loadOrderDetail fills orderTitleMap and productArray, draws the rows and
 * starts a per-second countdown on the pay button. pay() later reads those same fields, so it only
 * has real data after a successful load. Payment is routed by the order's payMode: CMPAY and
 * "safe" go through IPOSUtils, whose answer comes back to payHandler; ALIPAY, WXPAY and wap open
 * WebBrowserActivity; sms shows a notice dialog through dialogHandler. billData is built in pay()
 * and read by openPaySuccess.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayFailedAcitivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PaySuccessActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessEcouponBillDetailActivity2 extends BaseActivity {

    private TextView payMoneyView;
    private TextView cancelView;
    private TextView goPayView;
    private LinearLayout productListLayout;
    private LinearLayout contentListLayout;
    private LinearLayout reasonLayout;
    private ImageView closeReasonImage;
    private ListView cancelListView;
    private TextView goCancelButton;

    private GenericListAdapter<JSONObject> cancelAdapter;

    private String orderId;
    /**
     * Always keeps two decimals, so 12.5 is shown as "12.50".
     */
    final DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * Pads to two digits, so 5 becomes "05" in the mm:ss countdown.
     */
    final DecimalFormat twoDigitFormat = new DecimalFormat("00");

    /**
     * Replaced by retdata[0].titleMap on a successful load. Until then it is empty, and pay()
     * reads defaults from it.
     */
    JSONObject orderTitleMap = new JSONObject();
    JSONArray productArray = new JSONArray();
    final Handler timerHandler = new Handler();
    long createTimeMillis ;
    int timeOutMinutes ;
    /**
     * Order state from the server. Only 4 keeps the countdown running; 3 is drawn as cancelled
     * straight after loading.
     */
    private int orderState = 0;
    private Dialog messageDialog;
    private Handler dialogHandler;
    private SharedPreferences configPrefs;
    private IPOSUtils payUtils;

    /**
     * Read from orderLimitNum on load. pay() refuses to go on when this is above 9.
     */
    private int orderLimitNum = 0;
    private String orderLimitMessage = "超出购买限制";

    /**
     * Remaining time is createTime plus timeOut minutes, minus now. For example, 125000 ms left
     * gives 125000/1000/60 = 2 and 125000/1000%60 = 5, so the button shows "付款 02:05", and the
     * task reposts itself after one second. When the time has run out, or the state is anything
     * but 4, it hides the cancel view, disables the button and greys it out, and stops reposting.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            Long now = new Date().getTime();
            long countdownTime = createTimeMillis + timeOutMinutes * 60 * 1000 - now;

            if (countdownTime > 0 && orderState == 4) {
                goPayView.setText("付款 "+twoDigitFormat.format(countdownTime/1000/60)+":"+twoDigitFormat.format(countdownTime/1000%60));
                timerHandler.postDelayed(this, 1000);
            }else {
                cancelView.setVisibility(View.GONE);
                goPayView.setText("已取消");
                goPayView.setBackgroundColor(Color.parseColor("#b8b8b8"));
                goPayView.setEnabled(false);
            }
        }
    };

    /**
     * Lines for the bill summary, rebuilt on each pay() and handed to PaySuccessActivity.
     */
    private ArrayList<String> billData = new ArrayList<>();
    String productName = "";

    /**
     * Receives the IPOSUtils payment result for PAY_REQUEST. msg.obj is expected to be a String.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strRet = (String) msg.obj;
            AppUtils.Trace("$$$strRet==" + strRet);
            switch (msg.what) {
                case IPOSID.PAY_REQUEST:
                    AppUtils.Trace("======== 获得支付状态码为; " + strRet);
                    // A result starting with "URL" counts as success. Otherwise the text between
                    // the first "[" and the last character is passed on: "ERR[timeout]" gives
                    // substring(4, 11) = "timeout". With no "[", indexOf is -1, so only the last
                    // character is dropped.
                    if (!strRet.startsWith("URL")) {
                        String strRetData = strRet.substring(strRet.indexOf("[") + 1, strRet.length() - 1);
                        openPayFailed(strRetData);
                    }else {
                        openPaySuccess();
                    }
                    break;
            }
        }
    };

    /**
     * Shared backing list of the cancel-reason adapter. Each entry carries a "havechose" flag that
     * is added locally; at most one entry has it set to true.
     */
    private ArrayList<JSONObject> cancelReasons = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbill_detail2);
        // Provides the "username" value that pay() puts into the USRTOKEN element.
        configPrefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        payUtils = new IPOSUtils(this);
        initViews();
        // Only message 0 is handled. It builds a fresh 82%-wide dialog on every message, and the
        // dialog's confirm button closes both the dialog and this activity.
        dialogHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    messageDialog = new Dialog(BusinessEcouponBillDetailActivity2.this, R.style.DialogConfrim);
                    messageDialog.setContentView(R.layout.dialog_message);
                    WindowManager.LayoutParams attributes = messageDialog.getWindow().getAttributes();
                    attributes.width = (int) (AppUtils.getScreenWidth(BusinessEcouponBillDetailActivity2.this) * 0.82);
                    attributes.gravity = Gravity.CENTER;
                    messageDialog.setCanceledOnTouchOutside(false);
                    ((TextView) messageDialog.findViewById(R.id.dialog_message_label)).setText("支付短信已发送，请在收到短信后尽快支付，支付完成后会有短信提示支付状态");
                    Button confirmButton = (Button) messageDialog.findViewById(R.id.confirm_button);
                    confirmButton.setText("确定");
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (messageDialog != null) {
                                messageDialog.dismiss();
                                finish();
                            }
                        }
                    });
                    // Showing a dialog on a finishing activity can fail, so the show is skipped
                    // then.
                    if (!isFinishing()) {
                        messageDialog.show();
                    }
                }
            }
        };
    }

    public void initViews() {
        TextView titleText = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.layout_header_back);

        payMoneyView = (TextView) findViewById(R.id.paymoney);
        cancelView = (TextView) findViewById(R.id.cancel);
        goPayView = (TextView) findViewById(R.id.gopay);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText("订单详情");
        productListLayout = (LinearLayout) findViewById(R.id.productList);
        contentListLayout = (LinearLayout) findViewById(R.id.contentList);
        reasonLayout = (LinearLayout) findViewById(R.id.layout_reson);
        closeReasonImage = (ImageView) findViewById(R.id.gbX);
        cancelListView = (ListView) findViewById(R.id.cancel_list);
        goCancelButton = (TextView) findViewById(R.id.go_cancel);

        //从Intent当中根据key取得value
        try {
            // getStringExtra returns null when the extra is absent, and that null is then sent on
            // to the detail and cancel requests.
            orderId = getIntent().getStringExtra("orderId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonLayout.setVisibility(View.VISIBLE);
            }
        });

        closeReasonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonLayout.setVisibility(View.GONE);
            }
        });

        // Takes the NAME of the flagged reason. The item click handler keeps at most one reason
        // flagged, so the loop finds one reason or none.
        goCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toCancel = null;
                boolean havsChoice = false;

                for (int i = 0; i < cancelReasons.size(); i++) {
                    if (cancelReasons.get(i).optBoolean("havechose")) {
                        havsChoice = true;
                        toCancel = cancelReasons.get(i).optString("NAME");
                    }
                }

                if (havsChoice) {
                    final Dialog requestDialog = DialogUtils.creatRequestDialog(BusinessEcouponBillDetailActivity2.this, "正在取消...");
                    if (!isFinishing()) {
                        requestDialog.show();
                    }

                    MallApi.getInstance(BusinessEcouponBillDetailActivity2.this).cancelOrders(orderId, toCancel, new ApiCallback() {

                        @Override
                        public void onSuccess(JSONObject responseObject) {
                            requestDialog.dismiss();
                            try {
                                // Flags the order list screen to reload, since this order's state
                                // has changed, then closes this screen. A failure or error only
                                // dismisses the progress dialog and leaves the screen open.
                                BusinessEcouponBillActivityNew.needRefresh = true;
                            } catch (Exception e) {
                            }
                            finish();
                        }

                        @Override
                        public void onFail(int resultCode, String errorMsg) {
                            requestDialog.dismiss();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            requestDialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(BusinessEcouponBillDetailActivity2.this, "请选择取消理由！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        goPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        cancelAdapter = new GenericListAdapter<JSONObject>(BusinessEcouponBillDetailActivity2.this, cancelReasons, R.layout.cance_reson_item) {
            @Override
            public void convert(CommonViewHolder holder, JSONObject itemData) {
                ((TextView) holder.getView(R.id.reson)).setText(itemData.optString("NAME"));
                // The local "havechose" flag, not any server field, decides whether the checked or
                // unchecked box is drawn.
                if (itemData.optBoolean("havechose", false)) {
                    ((ImageView) holder.getView(R.id.chose_img)).setImageResource(R.drawable.shoppingcart_icon_box_selected);
                } else {
                    ((ImageView) holder.getView(R.id.chose_img)).setImageResource(R.drawable.shoppingcart_icon_box_default);
                }
            }
        };

        cancelListView.setAdapter(cancelAdapter);
        cancelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Tapping the checked reason unchecks it. Tapping another clears every flag
                    // first and then checks that one, so the choice stays single.
                    if (cancelReasons.get(position).optBoolean("havechose")) {
                        cancelReasons.get(position).put("havechose", false);
                    } else {
                        for (int i = 0; i < cancelReasons.size(); i++) {
                            cancelReasons.get(i).put("havechose", false);
                        }
                        cancelReasons.get(position).put("havechose", true);
                    }

                    cancelAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });

        // Called last, once the views, listeners and adapter exist, because the load callback
        // writes into them.
        loadOrderDetail();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so IPOSUtils can complete a payment flow it started from this
        // activity.
        payUtils.onActivityResult(requestCode, resultCode, data);
    }

    public void loadOrderDetail() {
        //  查询订单详情
        final Dialog requestDialog = DialogUtils.creatRequestDialog(BusinessEcouponBillDetailActivity2.this, "正在获取订单详情...");
        if (!isFinishing()) {
            requestDialog.show();
        }

        MallApi.getInstance(this).getOrderDetail(orderId, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject responseObject) {
                requestDialog.dismiss();
                try {
                    AppUtils.Trace("订单详情response" + responseObject.toString());
                    // A retcode other than 0 is only traced; the screen stays empty.
                    int retCode = responseObject.optInt("retcode");                //retcode==0  表示正常

                    if (retCode == 0) {
                        // Any exception in this block, such as a missing titleMap, an empty
                        // productList or a createTime that does not match the pattern, is
                        // swallowed. Every step after it is skipped, including the cancel reasons,
                        // the rows and the purchase-limit fields.
                        try {
                            JSONArray responseData = responseObject.optJSONArray("retdata");
                            orderTitleMap = responseData.optJSONObject(0).optJSONObject("titleMap");
                            productArray = orderTitleMap.optJSONArray("productList");
                            JSONArray contentList = responseObject.optJSONArray("retdata").optJSONObject(0).optJSONArray("contentList");
                            JSONArray causes = orderTitleMap.optJSONArray("causeList");

                            payMoneyView.setText("¥" + moneyFormat.format(orderTitleMap.optDouble("totalMoney")));
                            productName = productArray.optJSONObject(0).optString("pruductName");
                            timeOutMinutes = orderTitleMap.optInt("timeOut");
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Parsed in the device's default time zone. The countdown compares it
                            // against the device clock.
                            createTimeMillis = formatter.parse(orderTitleMap.optString("createTime")).getTime();

                            // Must be set before startCountdown, because the countdown task reads
                            // orderState on every tick.
                            orderState = orderTitleMap.optInt("state");
                            startCountdown();

                            if (orderTitleMap.optInt("state") == 3) {
                                cancelView.setVisibility(View.GONE);
                                goPayView.setText("已取消");
                                goPayView.setBackgroundColor(Color.parseColor("#b8b8b8"));
                                goPayView.setEnabled(false);
                                goPayView.setVisibility(View.VISIBLE);
                            } else {
                                cancelView.setVisibility(View.VISIBLE);
                                goPayView.setVisibility(View.VISIBLE);
                            }

                            Utility.addJSONArray2List(causes, cancelReasons);
                            // Server entries carry no selection flag, so each one starts unchecked
                            // before the adapter is refreshed.
                            for (int i = 0; i < cancelReasons.size(); i++) {
                                cancelReasons.get(i).put("havechose", false);
                            }

                            cancelAdapter.notifyDataSetChanged();
                            fillOrderDetail(productArray, contentList, causes);

                            orderLimitNum = orderTitleMap.optInt("orderLimitNum");
                            // optString gives an empty string when the key is absent, which
                            // replaces the default message.
                            orderLimitMessage = orderTitleMap.optString("orderLimitMsg");
                            
                        } catch (Exception e) {
                        }
                    } else {
                        AppUtils.Trace("getOrderDetail$$$获取订单详情失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int resultCode, String errorMsg) {
                requestDialog.dismiss();
                return;
            }

            @Override
            public void onError(String errorMsg) {
                requestDialog.dismiss();
                return;
            }
        });
    }

    /**
     * Removes any pending tick first, so a second call never leaves two countdown loops running.
     * The first tick runs after 10 ms.
     */
    public void startCountdown() {
        timerHandler.removeCallbacks(countdownTask);
        timerHandler.postDelayed(countdownTask, 10);
    }


    public void fillOrderDetail(JSONArray products, JSONArray detailContent, JSONArray causes) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are only ever added and never cleared, so each call appends another full set of
        // rows.
        for (int i = 0; i < products.length(); i++) {
            JSONObject productObject = products.optJSONObject(i);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.newbill_detail2_item, null);
            ImageView productImage = (ImageView) layout.findViewById(R.id.iamge);
            Glide.with(this).load(productObject.optString("samllImageUrl")).placeholder(R.drawable.shoppingcart_img_none_data).into(productImage);
            ((TextView) layout.findViewById(R.id.pruductName)).setText(productObject.optString("pruductName"));
            ((TextView) layout.findViewById(R.id.money)).setText("¥" + moneyFormat.format(productObject.optDouble("price")));
            ((TextView) layout.findViewById(R.id.num)).setText("x" + productObject.optString("num"));
            productListLayout.addView(layout);
        }

        for (int i = 0; i < detailContent.length(); i++) {
            JSONObject contentObject = detailContent.optJSONObject(i);
            // Only entries whose isShow is exactly "Y" get a name/value row.
            if (contentObject.optString("isShow").equals("Y")) {
                LinearLayout layout = (LinearLayout) inflater
                        .inflate(R.layout.billdetail_item, null);
                ((TextView) layout.findViewById(R.id.billdetail_item_name)).setText(contentObject.optString("name"));
                ((TextView) layout.findViewById(R.id.billdetail_item_value)).setText(contentObject.optString("value"));
                contentListLayout.addView(layout);
            }
        }
    }

    private void pay() {
        // For example, orderLimitNum 10 only shows the limit message; no payment starts and the
        // refresh flag stays untouched.
        if(orderLimitNum > 9){
            Toast.makeText(this, orderLimitMessage, Toast.LENGTH_SHORT).show();
        }else {
            Double amount = orderTitleMap.optDouble("totalMoney");
            String payType = orderTitleMap.optString("payMode");
            String _sessionId = orderTitleMap.optString("sessionId");
            String payUrl = orderTitleMap.optString("payUrl");

            // When payUrl has a "=", everything after the first "=" replaces the session id; for
            // "a?b=c" it becomes "c". Otherwise the session id is appended as a "?SESSIONID="
            // query.
            if (payUrl.contains("=")) {
                _sessionId = payUrl.substring(payUrl.indexOf("=") + 1, payUrl.length());
            }
            if (!payUrl.contains("=") && _sessionId != null) {
                payUrl += "?SESSIONID=" + _sessionId;
            }

            int productNum = 0;
            // Adds up the "num" of every product, for the quantity line of the bill summary.
            for (int i = 0; i < productArray.length(); i++) {
                productNum += productArray.optJSONObject(i).optInt("num");
            }

            billData.clear();
            billData.add("名称：" + productName);
            billData.add("数量：" + productNum);
            billData.add("金额：￥" + moneyFormat.format(amount));


            // payMode is compared case-sensitively. A value matching no branch does nothing here,
            // apart from the refresh flag below.
            if (payType.equals("CMPAY")) {
                Log.i("_sessionId === ", _sessionId);
                StringBuffer sbXML = new StringBuffer();
                // Wraps the session id and the stored username in an ORDERSESSIONS XML string. The
                // result arrives later in payHandler as PAY_REQUEST.
                sbXML.append("<ORDERSESSIONS><SESSIONID>")
                        .append(_sessionId)
                        .append("</SESSIONID><USRTOKEN>")
                        .append(configPrefs.getString("username", ""))
                        .append("</USRTOKEN></ORDERSESSIONS>");
                try {
                    payUtils.iPay(sbXML.toString(),
                            IPOSID.PAY_REQUEST, payHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (payType.equals("ALIPAY") || payType.equals("WXPAY")) {
                Intent intent = new Intent(this, WebBrowserActivity.class);
                intent.putExtra("url", payUrl);
                intent.putExtra("title", "订单提交");
                intent.putExtra("appId", "coupons");
                startActivity(intent);
            }
            else if (payType.equals("wap")) {
                // wap payment only opens URLs that begin with "http"; an empty or other URL is
                // ignored.
                if (!TextUtils.isEmpty(payUrl) && payUrl.startsWith("http")) {
                    openWebPage(payUrl);
                }
            }
            else if (payType.equals("sms"))          //短信支付
            {
                // The sms branch only shows the notice dialog through dialogHandler; no payment
                // request is sent from here.
                Message message = new Message();
                message.what = 0;
                dialogHandler.sendMessage(message);
            }
            else if (payType.equals("safe")) {
                StringBuffer sbXML = new StringBuffer();
                sbXML.append("<ORDERSESSIONS><SESSIONID>")
                        .append(_sessionId)
                        .append("</SESSIONID><USRTOKEN>")
                        .append(configPrefs.getString("username", ""))
                        .append("</USRTOKEN></ORDERSESSIONS>");
                try {
                    payUtils.iPay(sbXML.toString(),
                            IPOSID.PAY_REQUEST, payHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Set after every attempt that passes the limit check, whichever branch ran, so
                // the order list reloads on return.
                BusinessEcouponBillActivityNew.needRefresh = true;
            } catch (Exception e) {
            }
        }
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "订单提交");
        intent.putExtra("appId", "coupons");
        startActivity(intent);
    }

    /**
     * msg is the bracketed part cut out of the result string in payHandler.
     */
    private void openPayFailed(String msg) {
        Intent intent = new Intent(BusinessEcouponBillDetailActivity2.this, PayFailedAcitivity.class);
        intent.putExtra("failedMsg", msg);
        startActivity(intent);
    }

    private void openPaySuccess() {
        Intent intent = new Intent(BusinessEcouponBillDetailActivity2.this, PaySuccessActivity.class);
        // Carries the name, quantity and amount lines that the last pay() call filled.
        intent.putStringArrayListExtra("billData", billData);
        intent.putExtra("appId", "coupons");
        intent.putExtra("title", "您的账单如下：");
        intent.putExtra("buttonText", "继续购买");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Lets IPOSUtils release its resources before the activity itself is torn down.
        payUtils.onDestroy();
        super.onDestroy();
    }
}
