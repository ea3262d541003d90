/*
 * Shows the logged-in user's coupon orders in four tabs, pages through them from the server, and
 * lets the user pay orders still awaiting payment. The tab index 0 to 3 doubles as the status
 * filter sent to MallApi.getOrderList. currentBills is the single list the adapter draws, and
 * after each successful page it is copied into that tab's own cache. Each tab also keeps its own
 * page counter and has-more flag, and the shared loading flag stops overlapping requests. Pending
 * rows show a per-second countdown and a pay button, which routes by payMode to the IPOS SDK
 * (result back through payHandler), a web page, or an SMS notice dialog.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayFailedAcitivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PaySuccessActivity;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.BusCardApi;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four tab headers registered in initViews; onClick tells them
 * apart by view id.
 */
public class BusinessEcouponBillActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Used only as the log tag when an order-list request fails.
     */
    private final String billTag = "QualityVouchersBill";

    /**
     * Rows asked for per request; the offset sent is pageSize * page, so page 2 asks for "20" rows
     * starting at "40".
     */
    private int pageSize = 20;

    /**
     * Tab header containers whose clicks are handled in onClick.
     */
    private RelativeLayout allBillLayout;

    private RelativeLayout waitBillLayout;

    private RelativeLayout finishBillLayout;

    private RelativeLayout quitBillLayout;

    /**
     * Tab labels; resetTabColors greys all four, then onClick colours the selected one blue.
     */
    private TextView allBillText;

    private TextView waitBillText;

    private TextView finishBillText;

    private TextView quitBillText;

    /**
     * Underline indicators under each tab; only the selected tab's line is visible.
     */
    private View allBillLine;

    private View waitBillLine;

    private View finishBillLine;

   private View quitBillLine;

    /**
     * Empty-state view, shown when a tab's first page is empty, fails with a non-zero retcode, or
     * returns no body.
     */
    private LinearLayout noDataLayout;

    private ImageView helpImage;

    private ListView billList;

    /**
     * Bound to currentBills, so every change to the displayed rows goes through that list followed
     * by notifyDataSetChanged.
     */
    private GenericListAdapter<JSONObject> billAdapter;

    /**
     * Per-tab cache of all rows loaded so far; onClick swaps a non-empty cache into currentBills
     * without a network call.
     */
    private ArrayList<JSONObject> allBills = new ArrayList<>();

    private ArrayList<JSONObject> waitBills = new ArrayList<>();

    private ArrayList<JSONObject> finishBills = new ArrayList<>();

    private ArrayList<JSONObject> quitBills = new ArrayList<>();

    /**
     * Rows the adapter shows right now: page 0 replaces them, later pages append to them.
     */
    private ArrayList<JSONObject> currentBills = new ArrayList<>();

    /**
     * Selected tab, 0 to 3; loadBills callbacks compare their status to it to drop stale
     * responses.
     */
    private int selectedTab = 0;

    /**
     * Zero-based page index per tab: onScroll increments it before requesting, and restorePage
     * moves it back when that request fails or is dropped.
     */
    private int allPage = 0;

    private int waitPage = 0;

    private int finishPage = 0;

    private int quitPage = 0;

    /**
     * Paging stays enabled for a tab until a response is empty, null or has a non-zero retcode;
     * only onResume's refresh turns them back on.
     */
    private boolean allHasMore = true;

    private boolean waitHasMore = true;

    private boolean finishHasMore = true;

    private boolean quitHasMore = true;

    /**
     * Set on every request and cleared in all three callbacks, so onScroll cannot start a second
     * page while one is in flight.
     */
    private boolean loading = false;

    private SharedPreferences prefs;

    /**
     * When true at onResume, every tab's cache, page and has-more flag is reset and the selected
     * tab reloads from page 0; onResume clears it again.
     */
    public static boolean needRefresh = false;

    /**
     * Built on each SMS-payment message so its OK button can dismiss it and close this screen.
     */
    private Dialog smsDialog;

    private Handler smsHandler;

    /**
     * Created in onCreate; it gets this activity's results in onActivityResult and must be
     * released in onDestroy.
     */
    private IPOSUtils posUtils;

    /**
     * Name, quantity and amount lines of the order being paid, filled by startPayment and handed
     * to the success screen.
     */
    private ArrayList<String> billSummary = new ArrayList<>();

    /**
     * Taken from each successful list response; when above 9, startPayment only shows
     * orderLimitMsg instead of paying.
     */
    private int orderLimitNum = 0;

    private String orderLimitMsg = "超出购买限制";

    /**
     * Amounts arrive in cents and are divided by 100 before formatting, so 1250 is shown as 12.50.
     */
    final DecimalFormat moneyFormat = new DecimalFormat("0.00");

    /**
     * Pads countdown minutes and seconds to two digits, so 5 becomes "05".
     */
    final DecimalFormat timeFormat = new DecimalFormat("00");

    final Handler refreshHandler = new Handler();

    /**
     * Redraws every row, which makes the adapter recompute each pending order's remaining time.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            billAdapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_vouchers_bill_new);
        TextView title = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.layout_header_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }

        });
        title.setText("我的订单");
        // prefs must be loaded before reloadCurrentTab, because loadBills reads the username from
        // it.
        prefs = getSharedPreferences("HshConfigData", 0);
        initViews();
        // Usage report with no handling of its outcome; the list loads whatever the report
        // returns.
        UserApi.getInstance(this).reportClient("历史订单", "",
                new ApiCallback(){

                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(String error) {

                    }

                });

        // First load: tab 0, page 0, with the waiting dialog.
        reloadCurrentTab();
        posUtils = new IPOSUtils(this);

        // Message 0 posted by startPayment for the "sms" pay mode shows a notice that the payment
        // SMS has been sent.
        smsHandler = new Handler() {

            public void handleMessage(android.os.Message msg) {

                super.handleMessage(msg);

                if (msg.what == 0) {

                    smsDialog = new Dialog(BusinessEcouponBillActivityNew.this, R.style.DialogConfrim);
                    smsDialog.setContentView(R.layout.dialog_message);
                    WindowManager.LayoutParams l = smsDialog.getWindow().getAttributes();
                    // Dialog width is 82% of the screen width, centred.
                    l.width = (int) (0.82 * AppUtils.getScreenWidth(BusinessEcouponBillActivityNew.this));
                    l.gravity = Gravity.CENTER;
                    smsDialog.setCanceledOnTouchOutside(false);
                    TextView tx = (TextView) smsDialog.findViewById(R.id.dialog_message_label);
                    tx.setText("支付短信已发送，请在收到短信后尽快支付，支付完成后会有短信提示支付状态");
                    Button cancelButton = (Button) smsDialog.findViewById(R.id.confirm_button);
                    cancelButton.setText("确定");
                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            // Confirming closes both the dialog and this order screen.
                            if (smsDialog != null) {
                                smsDialog.dismiss();
                                finish();
                            }
                        }

                    });

                    // Showing a dialog on an activity that is finishing would fail, so the show is
                    // skipped then.
                    if (!isFinishing()) smsDialog.show(); 

                }

            }

        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any value other than "true", including a missing key, counts as logged out and blocks
        // the list behind a login prompt.
        if (!prefs.getString("havelogin", "").equals("true")) {
            final Dialog dialog = new Dialog(BusinessEcouponBillActivityNew.this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams l = dialog.getWindow().getAttributes();
            l.width = (int) (AppUtils.getScreenWidth(BusinessEcouponBillActivityNew.this) * 0.82);
            l.gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false);
            // Swallows the back key so the prompt can only be left through its two buttons.
            dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            TextView tx = (TextView) dialog.findViewById(R.id.dialog_message_label);
            tx.setText("您还未登录，确定登录吗？");
            Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
            confirmButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Opens login and closes this screen, so the list is rebuilt fresh when the
                    // user comes back.
                    Intent intent = new Intent(BusinessEcouponBillActivityNew.this, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();

                }

            });

            Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Declining login also closes the screen, since the list needs a username.
                    dialog.dismiss();
                    finish();

                }

            });

            dialog.show();

        } else {
            if (needRefresh) {
                needRefresh = false;
                // Resets every tab, not only the visible one, so other tabs refetch on their next
                // click because their caches are now empty.
                allPage = waitPage = finishPage = quitPage = 0;
                allHasMore = waitHasMore = finishHasMore = quitHasMore = true;
                allBills.clear();
                waitBills.clear();
                finishBills.clear();
                quitBills.clear();
                // Only the selected tab is reloaded here, at page 0 with the dialog.
                if (selectedTab == 0) loadBills(0, true, 0);
                if (selectedTab == 1) loadBills(0, true, 1);
                if (selectedTab == 2) loadBills(0, true, 2);
                if (selectedTab == 3) loadBills(0, true, 3);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the payment SDK before the activity tears down.
        posUtils.onDestroy();
        super.onDestroy();
    }

    private void initViews() {

        allBillLayout = (RelativeLayout) findViewById(R.id.all_bill);
        waitBillLayout = (RelativeLayout) findViewById(R.id.wait_bill);
        finishBillLayout = (RelativeLayout) findViewById(R.id.finish_bill);
        quitBillLayout = (RelativeLayout) findViewById(R.id.quit_bill);

        allBillText = (TextView) findViewById(R.id.all_bill_txt);
        waitBillText = (TextView) findViewById(R.id.wait_bill_txt);
        finishBillText = (TextView) findViewById(R.id.finish_bill_txt);
        quitBillText = (TextView) findViewById(R.id.quit_bill_txt);

        allBillLine = (View) findViewById(R.id.all_bill_line);
        waitBillLine = (View) findViewById(R.id.wait_bill_line);
        finishBillLine = (View) findViewById(R.id.finish_bill_line);
        quitBillLine = (View)findViewById(R.id.quit_bill_line);

        noDataLayout = (LinearLayout) findViewById(R.id.nodata_id);
        // Hidden until a load shows that the tab has nothing to display.
        noDataLayout.setVisibility(View.GONE);
        billList = (ListView) findViewById(R.id.rv_bill_list);

        allBillLayout.setOnClickListener(this);
        waitBillLayout.setOnClickListener(this);
        finishBillLayout.setOnClickListener(this);
        quitBillLayout.setOnClickListener(this);

        helpImage = (ImageView) findViewById(R.id.help_img);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHelp();
            }
        });

        // Binds one order row; any exception inside leaves the row partly filled instead of
        // crashing the list.
        billAdapter = new GenericListAdapter<JSONObject>(this, currentBills, R.layout.layout_quality_vouchers_bill_new) {

            @Override
            public void convert(CommonViewHolder mHolder, final JSONObject item) {
                ImageView billIcon1 = (ImageView) mHolder.getView(R.id.quality_vouchers_bill_icon1);
                ImageView billIcon2 = (ImageView) mHolder.getView(R.id.quality_vouchers_bill_icon2);
                ImageView billIcon3 = (ImageView) mHolder.getView(R.id.quality_vouchers_bill_icon3);
                TextView num = (TextView) mHolder.getView(R.id.num);
                TextView date = (TextView) mHolder.getView(R.id.date);
                LinearLayout LinearLayoutinfo =(LinearLayout)mHolder.getView(R.id.LinearLayoutinfo);

                TextView billName = (TextView) mHolder.getView(R.id.quality_vouchers_bill_name);
                TextView billMoney = (TextView) mHolder.getView(R.id.quality_vouchers_bill_money);
                TextView billState = (TextView) mHolder.getView(R.id.quality_vouchers_bill_state);
                LinearLayout billLinearLayout =  (LinearLayout) mHolder.getView(R.id.quality_vouchers_bill_layout);
                ImageView gopay = (ImageView) mHolder.getView(R.id.gopay);
                gopay.setVisibility(View.GONE);
                try {
                    // samllImageUrl is a comma-separated list of up to three thumbnails; with more
                    // than three, only the first three are shown.
                    String[] billIconUrl = item.optString("samllImageUrl").split(",");
                    if(billIconUrl.length > 2){
                    Glide.with(context).load(billIconUrl[0]).placeholder(R.drawable.shoppingcart_img_none_data).into(
                            billIcon1);
                    Glide.with(context).load(billIconUrl[1]).placeholder(R.drawable.shoppingcart_img_none_data).into(
                            billIcon2);
                    Glide.with(context).load(billIconUrl[2]).placeholder(R.drawable.shoppingcart_img_none_data).into(
                            billIcon3);

                        billIcon2.setVisibility(View.VISIBLE);
                        billIcon3.setVisibility(View.VISIBLE);
                        LinearLayoutinfo.setVisibility(View.GONE);

                    }else if(billIconUrl.length == 2){
                        Glide.with(context).load(billIconUrl[0]).placeholder(R.drawable.shoppingcart_img_none_data).into(
                                billIcon1);
                        Glide.with(context).load(billIconUrl[1]).placeholder(R.drawable.shoppingcart_img_none_data).into(
                                billIcon2);

                        billIcon2.setVisibility(View.VISIBLE);
                        billIcon3.setVisibility(View.GONE);
                        LinearLayoutinfo.setVisibility(View.GONE);

                    }else if(billIconUrl.length == 1){
                        Glide.with(context).load(billIconUrl[0]).placeholder(R.drawable.shoppingcart_img_none_data).into(
                                billIcon1);
                        billIcon2.setVisibility(View.GONE);
                        billIcon3.setVisibility(View.GONE);
                        LinearLayoutinfo.setVisibility(View.VISIBLE);
                    }
                    num.setText("共"+item.optString("num")+"件");
                    billName.setText(item.optString("couponName"));

                    double money = item.optDouble("money");
                    // Cents to yuan, so money 1999 shows as ¥19.99.
                    billMoney.setText("\u00a5"+moneyFormat.format(money / 100.0));


                    final int state = item.optInt("state");


                    String createTimeStr = item.optString("createTime");
                    // Drops the last three characters, so "HH:mm:ss" shows as "HH:mm".
                    date.setText(createTimeStr.substring(0,createTimeStr.length()-3));

                    // Payment window in minutes; a timeOut of 15 gives 15 * 60 * 1000 = 900000 ms
                    // after createTime.
                    int timeOut = item.optInt("timeOut");

                    // The pattern must match createTime exactly; if parsing fails, an exception is
                    // thrown and the state and click handlers are not bound for this row.
                    long createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTimeStr).getTime();
                    Long now = new Date().getTime();


                    // These state codes count as completed here and again in the row click handler
                    // below, which uses the same set to choose the detail screen.
                    if (state == 1 || state == 6 || state == 7 ||  state == 8||
                            state == 22|| state == 25 || state == 21) {
                        billState.setText("交易完成");
                        billState.setTextColor(Color.parseColor("#31bc86"));
                    }else if (state == 4 && (now - createTime < timeOut * 60 * 1000)) {

                        // Milliseconds left; 125000 ms gives 2 minutes and 5 seconds and shows as
                        // "还剩 02:05".
                        long remains = (createTime + timeOut * 60 * 1000 - now);

                        billState.setText("还剩 " + timeFormat.format(remains / 1000 / 60) + ":"
                                + timeFormat.format(remains/1000%60));
                        billState.setTextColor(Color.parseColor("#fc992c"));
                        // Each bind of a pending row asks for a redraw one second later, so the
                        // countdown ticks while such rows are drawn.
                        scheduleRefresh();
                        gopay.setVisibility(View.VISIBLE);
                        gopay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPayment(item);
                            }
                        });
                    } else if (state == 3 || now - createTime > timeOut * 60 * 1000) {
                        billState.setText("已取消");
                        billState.setTextColor(Color.parseColor("#ff585c"));
                    }
                    // Completed states open BusinessEcouponBillDetailActivity; every other state
                    // opens BusinessEcouponBillDetailActivity2, both with the orderId.
                    billLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (state == 1 || state == 6 || state == 7 ||  state == 8||
                                    state == 22|| state == 25 || state == 21) {
                                Intent intent = new Intent(context, BusinessEcouponBillDetailActivity.class);
                                intent.putExtra("orderId", item.optString("orderId"));
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, BusinessEcouponBillDetailActivity2.class);
                                intent.putExtra("orderId", item.optString("orderId"));
                                context.startActivity(intent);
                            }

                        }
                    });
                } catch (Exception e) {

                }

            }
        };

        billList.setAdapter(billAdapter);

        billList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (selectedTab == 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && allHasMore
                        && visibleItemCount != 0 && !loading) {
                    allPage++;
                    loadBills(allPage, false, 0);
                } else if (selectedTab == 1 && (firstVisibleItem + visibleItemCount == totalItemCount) && waitHasMore
                        && visibleItemCount != 0 && !loading) {
                    waitPage++;
                    loadBills(waitPage, false, 1);
                } else if (selectedTab == 2 && (firstVisibleItem + visibleItemCount == totalItemCount) && finishHasMore
                        && visibleItemCount != 0 && !loading) {
                    finishPage++;
                    loadBills(finishPage, false, 2);
                } else if (selectedTab == 3 && (firstVisibleItem + visibleItemCount == totalItemCount) && quitHasMore
                        && visibleItemCount != 0 && !loading) {
                    quitPage++;
                    loadBills(quitPage, false, 3);

                }
            }

        });


    }

    /**
     * Removing first collapses the many calls made while rows bind into a single redraw one second
     * later.
     */
    public void scheduleRefresh() {

        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, 1000);

    }

    private void startPayment(JSONObject item) {
        // The limit comes from the latest list response, so it is 0 until a list page has loaded.
        if (this.orderLimitNum > 9) {
            Toast.makeText(this, this.orderLimitMsg, Toast.LENGTH_SHORT).show();
        } else {
            Double money = item.optDouble("money");
            String paymentCode = item.optString("payMode"); // 支付方式
            String sessionId = item.optString("sessionid");
            String url = item.optString("payUrl");

            // Everything after the first '=' in payUrl becomes the session id, so
            // "...?SESSIONID=abc" gives "abc"; this replaces the sessionid field.
            if (url.contains("=")) {
                sessionId = url.substring(url.indexOf("=") + 1);
            }

            // 如果url里不带有sessionId 则添加之
            if (!url.contains("=") && sessionId != null) {
                url += "?SESSIONID=" + sessionId;
            }

            // Built before dispatch so the success screen can list name, quantity and amount if
            // the SDK reports success.
            billSummary.clear();
            billSummary.add("名称：" + item.optString("elecCouponName"));
            billSummary.add("数量：" + item.optInt("num"));
            billSummary.add("金额：" + "\uffe5" + moneyFormat.format(money / 100.0));

            // The SDK request carries the session id and the stored username as token; its result
            // is delivered to payHandler as a PAY_REQUEST message.
            if (paymentCode.equals("CMPAY")) { // 和包支付

                String requestXmlData = "<ORDERSESSIONS><SESSIONID>" + sessionId + "</SESSIONID><USRTOKEN>"
                        + prefs.getString("username", "") + "</USRTOKEN></ORDERSESSIONS>";

                try {
                    posUtils.iPay(requestXmlData, IPOSID.PAY_REQUEST, payHandler);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (paymentCode.equals("ALIPAY") || paymentCode.equals("WXPAY")) {
                Intent intent = new Intent(this, WebBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "订单提交");
                intent.putExtra("appId", "coupons");
                startActivity(intent);
            } else if (paymentCode.equals("wap")) {
                // Only absolute http or https URLs are opened; anything else does nothing.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    openWebPage(url);
                }
            } else if (paymentCode.equals("sms")) { // 短信支付，显示提示
                // Routed through smsHandler, which builds and shows the SMS notice dialog.
                Message msg = new Message();
                msg.what = 0;
                smsHandler.sendMessage(msg);
            } else if (paymentCode.equals("safe")) {// 安全支付

                String requestXmlData = "<ORDERSESSIONS><SESSIONID>" + sessionId + "</SESSIONID><USRTOKEN>"
                        + prefs.getString("username", "") + "</USRTOKEN></ORDERSESSIONS>";

                try {
                    posUtils.iPay(requestXmlData, IPOSID.PAY_REQUEST, payHandler);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Opens the URL in the in-app browser with the same extras as the ALIPAY and WXPAY branch.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "订单提交");
        intent.putExtra("appId", "coupons");
        startActivity(intent);
    }

    /**
     * Opens the failure screen with the message taken from the SDK result.
     */
    private void openPayFailed(String failedMsg) {
        Intent intent = new Intent(this, PayFailedAcitivity.class);
        intent.putExtra("failedMsg", failedMsg);
        startActivity(intent);
    }

    /**
     * Opens the success screen with the billSummary lines filled by startPayment.
     */
    private void openPaySuccess() {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putStringArrayListExtra("billData", billSummary);
        intent.putExtra("appId", "coupons");
        intent.putExtra("title", "您的账单如下：");
        intent.putExtra("buttonText", "继续购买");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the payment SDK so it can finish a flow it started from this
        // activity.
        posUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_bill:
                resetTabColors();
                allBillText.setTextColor(Color.parseColor("#1497ea"));
                allBillLine.setVisibility(View.VISIBLE);
                // selectedTab must change before loadBills, because the callback discards a
                // response whose status no longer matches it.
                selectedTab = 0;
                // An empty cache means the tab was never loaded or was reset, so page 0 is fetched
                // with the dialog; otherwise the cached rows are shown with no request.
                if (allBills.size() == 0) {
                    loadBills(0, true, 0);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    currentBills.clear();
                    currentBills.addAll(allBills);
                    billAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.wait_bill:
                resetTabColors();
                waitBillText.setTextColor(Color.parseColor("#1497ea"));
                waitBillLine.setVisibility(View.VISIBLE);
                selectedTab = 1;
                if (waitBills.size() == 0) {
                    loadBills(0, true, 1);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    currentBills.clear();
                    currentBills.addAll(waitBills);
                    billAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.finish_bill:
                resetTabColors();
                finishBillText.setTextColor(Color.parseColor("#1497ea"));
                finishBillLine.setVisibility(View.VISIBLE);
                selectedTab = 2;
                if (finishBills.size() == 0) {
                    loadBills(0, true, 2);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    currentBills.clear();
                    currentBills.addAll(finishBills);
                    billAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.quit_bill:
                resetTabColors();
                quitBillText.setTextColor(Color.parseColor("#1497ea"));
                quitBillLine.setVisibility(View.VISIBLE);
                selectedTab = 3;
                if (quitBills.size() == 0) {
                    loadBills(0, true, 3);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    currentBills.clear();
                    currentBills.addAll(quitBills);
                    billAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Puts every tab in its unselected look (grey text, hidden underline) before the clicked tab
     * is highlighted.
     */
    private void resetTabColors() {
        allBillText.setTextColor(Color.parseColor("#333333"));
        waitBillText.setTextColor(Color.parseColor("#333333"));
        finishBillText.setTextColor(Color.parseColor("#333333"));
        quitBillText.setTextColor(Color.parseColor("#333333"));
        allBillLine.setVisibility(View.INVISIBLE);
        waitBillLine.setVisibility(View.INVISIBLE);
        finishBillLine.setVisibility(View.INVISIBLE);
        quitBillLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads the selected tab from page 0 with the dialog, without touching its has-more flag.
     */
    private void reloadCurrentTab() {
        loadBills(0, true, selectedTab);
    }

    /**
     * Undoes the increment made in onScroll: a failed or dropped page 3 sets the counter back to
     * 2, so the next scroll asks for page 3 again; page 0 was never incremented and is left alone.
     */
    private void restorePage(int page, int status) {
        if (page == 0) return;
        if (status == 0) allPage = page - 1;
        else if (status == 1) waitPage = page - 1;
        else if (status == 2) finishPage = page - 1;
        else if (status == 3) quitPage = page - 1;
    }

    /**
     * Requests one page of orders for a status (the tab index) at offset pageSize * page; page 0
     * replaces the tab's rows and later pages append to them.
     */
    public void loadBills(final int page, boolean showDialog, final int status) {

        // The dialog is always created but only shown when requested; dismissing it in the
        // callbacks when it was never shown does nothing visible.
        final Dialog waitDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        if (showDialog && !isFinishing()){
            waitDialog.show(); 

        }

        // loading is cleared when the request finishes, whether it succeeds, fails or errors.
        loading = true;
        MallApi.getInstance(this).getOrderList( "" + pageSize, ""+ pageSize * page,
                prefs.getString("username", ""), status, new ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject data) {

                        loading = false;
                        waitDialog.dismiss();
                        // The user switched tabs while this request was running: the rows are
                        // thrown away and the page counter rolled back, leaving the other tab's
                        // display untouched.
                        if (status != selectedTab) {
                            restorePage(page, status);
                            return;
                        }
                        try {

                            if (data != null) {

                                // A non-zero retcode ends paging for that tab; the empty view
                                // appears only if this was the first page.
                                if (data.optInt("retcode") != 0) {
                                    AppUtils.Trace("精品券订单列表获取失败");
                                    if (page == 0) {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (status == 0) {
                                        allHasMore = false;
                                    } else if (status == 1) {
                                        waitHasMore = false;
                                    } else if (status == 2) {
                                        finishHasMore = false;
                                    } else if (status == 3) {
                                        quitHasMore = false;
                                    }
                                    return;
                                } else {
                                    JSONArray retData = data.optJSONArray("retdata");
                                    if (retData != null && retData.length() > 0) {
                                        noDataLayout.setVisibility(View.GONE);
                                        // Page 0 replaces whatever the previous tab showed; later
                                        // pages add to it.
                                        if (page == 0) {
                                            currentBills.clear();
                                        }
                                        Utility.addJSONArray2List(retData, currentBills);
                                        billAdapter.notifyDataSetChanged();
                                        // The tab cache becomes a full copy of what is displayed,
                                        // so switching away and back restores all loaded pages.
                                        if (status == 0) {
                                            allBills.clear();
                                            allBills.addAll(currentBills);
                                        } else if (status == 1) {
                                            waitBills.clear();
                                            waitBills.addAll(currentBills);
                                        } else if (status == 2) {
                                            finishBills.clear();
                                            finishBills.addAll(currentBills);
                                        } else if (status == 3) {
                                            quitBills.clear();
                                            quitBills.addAll(currentBills);
                                        }

                                    } else {
                                        // An empty page ends paging; the first page shows the
                                        // empty view, and a later page only shows the "已经到底啦"
                                        // toast.
                                        if (status == 0) {
                                            allHasMore = false;
                                        } else if (status == 1) {
                                            waitHasMore = false;
                                        } else if (status == 2) {
                                            finishHasMore = false;
                                        } else if (status == 3) {
                                            quitHasMore = false;
                                        }
                                        if (page == 0) {
                                            noDataLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            Toast.makeText(BusinessEcouponBillActivityNew.this, "已经到底啦", Toast.LENGTH_SHORT).show();

                                        }

                                    }

                                }

                            } else {
                                // A null body also ends paging, shows the empty view and shows the
                                // "暂未查询到订单信息" toast.
                                if (status == 0) {
                                    allHasMore = false;
                                } else if (status == 1) {
                                    waitHasMore = false;
                                } else if (status == 2) {
                                    finishHasMore = false;
                                } else if (status == 3) {
                                    quitHasMore = false;
                                }
                                noDataLayout.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(BusinessEcouponBillActivityNew.this,"暂未查询到订单信息" );
                            }
                            // Read after every branch except a non-zero retcode, which returns
                            // earlier and keeps the previous limit.
                            orderLimitNum = data.optInt("orderLimitNum");
                            orderLimitMsg = data.optString("orderLimitMsg");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Clears the flag and rolls the page back so scrolling can retry the same
                        // page after a failure.
                        loading = false;
                        restorePage(page, status);
                        waitDialog.dismiss();
                        ToastUtils.showToast(BusinessEcouponBillActivityNew.this,"请检查网络是否可用");
                        Log.i(billTag, "statusCode:" + code + "\n" + "errorMessage:" + msg);
                    }

                    @Override
                    public void onError(String error) {
                        // Same recovery as onFail, but with no toast and no log.
                        loading = false;
                        restorePage(page, status);
                        waitDialog.dismiss();
                    }

                });

    }




    /**
     * Receives the IPOS SDK result started in startPayment; msg.obj is the SDK's result string.
     */
    private Handler payHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            String strRet = ((String) msg.obj);
            AppUtils.Trace("$$$strRet==" + strRet);
            switch (msg.what) {
                case IPOSID.PAY_REQUEST:
                    AppUtils.Trace("======== 获得支付状态码为; " + strRet);
                    // A result starting with "URL" counts as success; any other result counts as
                    // failure.
                    if (!strRet.startsWith("URL")) {
                        // The error text runs from just after the first '[' to before the last
                        // character, so "X[no funds]" gives "no funds"; with no '[' it is the
                        // whole string minus its last character.
                        int bracketIndex = strRet.indexOf("[");
                        int lastIndex = strRet.length() - 1;
                        String errMsg = strRet.substring(bracketIndex + 1, lastIndex);
                        openPayFailed(errMsg);
                    } else {
                        openPaySuccess();
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Looks up the help entry; when result is "0", it opens the first item of contents in the
     * in-app browser with its url and title.
     */
    private void openHelp(){
        BusCardApi.getInstance(this).queryCommon( "问题求助", "QA", new ApiCallback(){

            @Override
            public void onSuccess(JSONObject data) {
                if("0".equals(data.optString("result"))){
                    try {
                        String url = data.getJSONArray("contents").getJSONObject(0).getString("url");
                        String title = data.getJSONArray("contents").getJSONObject(0).getString("title");

                        Intent intent = new Intent(BusinessEcouponBillActivityNew.this,WebBrowserActivity.class);
                        intent.putExtra("title", title );
                        intent.putExtra("url",url);
                        BusinessEcouponBillActivityNew.this.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(String error) {

            }

        });
    }
}
