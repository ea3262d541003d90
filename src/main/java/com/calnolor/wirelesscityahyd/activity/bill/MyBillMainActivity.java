/*
 * Shows a monthly bill screen that, once the user is logged in, fetches the server's current
 * year-month and then loads that month's spending statistics and payment records. The time
 * response produces two five-month label lists: the line chart's labels run oldest to newest, and
 * the popup's labels run newest first. Each popup label maps back to a yyyy-MM date, and picking
 * one reloads both requests for that date. Statistics fill the cost texts and the line chart, and
 * a background thread posts 150 progress messages to uiHandler, which redraws the ring from the
 * shared conRecord. The chosen yyyy-MM is kept in selectedDate and passed to the detail screens.
 */
package com.calnolor.wirelesscityahyd.activity.bill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.BillGetterAdapter;
import com.calnolor.wirelesscityahyd.appwidget.LineView;
import com.calnolor.wirelesscityahyd.appwidget.RoundRateView;
import com.calnolor.wirelesscityahyd.appwidget.popup.MonthSelectPopup;
import com.calnolor.wirelesscityahyd.bean.MonthBillInfo;
import com.calnolor.wirelesscityahyd.bean.MonthBillResponse;
import com.calnolor.wirelesscityahyd.bean.MonthGettorResponse;
import com.calnolor.wirelesscityahyd.bean.MonthGottorInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.BusCardApi;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DataUtil;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面名称：我的账单
 * 页面功能包括：
 * 1、从服务端获取当前月份；
 * 2、根据所选月份显示账单数量与消费占比；
 * 3、显示缴费记录；
 * 4、跳转到其他账单相关的页面
 */
public class MyBillMainActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = MyBillMainActivity.class.getSimpleName();
    private LinearLayout monthSelectorLayout;//月份选择器：点击触发月份popup
    /**
     * Created on the first popup request and reused afterwards, so its select listener is attached
     * only once.
     */
    private MonthSelectPopup monthPopup;//月份选择popup
    private Activity activity;
    /**
     * Year-month in "yyyy-MM" form built from the server time, e.g. retdata "201806" gives
     * "2018-06"; every later date string is derived from it.
     */
    private String currentMonth;//当前月份
    /**
     * The yyyy-MM whose bill is shown; it starts as currentMonth, is overwritten by each popup
     * selection (even with a null lookup result) and is sent as currDate to the five detail
     * screens.
     */
    private String selectedDate;  // 当前选中的日期
    /**
     * Two-digit month such as "06", set only from currentMonth in initMonthRange.
     */
    private String selectedMonthNum; // 选中的月份号
    private ListView billListView;
    private LinearLayout emptyView;
    /**
     * The same list instance is handed to billAdapter, so showGettorList must change it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<MonthGottorInfo> billList;
    private BillGetterAdapter billAdapter;
    /**
     * Fixed-size list from Arrays.asList, so only set() may be used; index 0 is the current month
     * and index 4 the oldest, and the popup position indexes into it.
     */
    private List<String> monthLabels; // 显示的月份（5个月的完整标签）
    private String[] monthNames = {"01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
    /**
     * Also fixed-size; filled right to left so index 4 is the current month, and it is handed with
     * monthAmounts to the line chart index for index.
     */
    private List<String> recentMonthLabels; // 显示的最近5个月月份标签（只显示月份）
    /**
     * Keyed by the full popup label, e.g. "2021年03月" maps to "2021-03"; stays null until the first
     * successful time request, which makes month selection a no-op before then.
     */
    private Map<String, String> monthDateMap; // 月份标签到日期的映射
    private Map<String, Integer> monthIconMap; // 编号到图标的映射
    private TextView monthDateText;//显示当前月份文本view：如2018/06
    private TextView detailTitleText;//账单明细标题
    private View headerView;
    private RoundRateView roundRateView;//消费类型占比的圆环View
    private ImageView noneImageView;
    private TextView totalCostText;// 总消费数值
    private TextView lifeCostText;// 生活服务
    private TextView communicateCostText;// 通信费用
    private TextView trafficCostText;// 交通服务
    private TextView entertainmentCostText;// 娱乐服务
    private TextView offlineCostText;// 线下消费服务
    private TextView viewDetailText;
    private TextView yearBillText;
    //加载提示框
    private Dialog loadingDialog;
    //最近5个月的消费折线视图
    private LineView lineView;
    // 折线视图上的小圆圈
    private ImageView lineViewCircle;
    //最近五个月消费金额列表
    private List<Float> monthAmounts;
    /**
     * The latest statistics record; uiHandler reads it on every animation step, so it is assigned
     * before the animation thread is started.
     */
    private MonthBillInfo.ConRecordBean conRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view lookup, the login check and the first network request happen in initViews, so
        // they run once per activity creation.
        setContentView(R.layout.activity_month_bill);
        initViews();
    }

    /**
     * Looks up the views, attaches the header to the list, sets up listeners and the label
     * placeholders, and starts loading only when the stored login flag says so.
     */
    protected void initViews() {
        activity = this;
        TextView title = findViewById(R.id.layout_header_text);
        LinearLayout header_back = findViewById(R.id.layout_header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("我的账单");

        billListView = findViewById(R.id.month_bill_listview);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the ListView as parent but not attached, so list layout params apply;
        // addHeaderView below does the attaching.
        headerView = layoutInflater.inflate(R.layout.month_bill_headerview, billListView, false);
        billListView.addHeaderView(headerView);
        // The ring, cost texts, empty view and bill areas live in the header layout and are found
        // through headerView, while the month text, selector and the two link texts are found in
        // the activity layout.
        roundRateView = headerView.findViewById(R.id.round_cost_view);//成员的消费比例
        noneImageView = headerView.findViewById(R.id.round_cost_view_none);

        monthDateText = findViewById(R.id.tv_month_date);
        detailTitleText = headerView.findViewById(R.id.tv_cost_detail_title);
        totalCostText = headerView.findViewById(R.id.tv_total_cost);
        lifeCostText = headerView.findViewById(R.id.tv_life_cost);
        communicateCostText = headerView.findViewById(R.id.tv_communicate_cost);
        trafficCostText = headerView.findViewById(R.id.tv_traffic_cost);
        entertainmentCostText = headerView.findViewById(R.id.tv_entertainment_cost);
        offlineCostText = headerView.findViewById(R.id.offline_cost);
        monthSelectorLayout = findViewById(R.id.layout_month_selector);
        emptyView = headerView.findViewById(R.id.getter_none);
        viewDetailText = findViewById(R.id.chakanmingxi);
        yearBillText = findViewById(R.id.tv_year_zhangdan);
        // 设置点击监听器
        headerView.findViewById(R.id.layout_month_bill01).setOnClickListener(this);
        headerView.findViewById(R.id.layout_month_bill02).setOnClickListener(this);
        headerView.findViewById(R.id.layout_month_bill03).setOnClickListener(this);
        headerView.findViewById(R.id.layout_month_bill04).setOnClickListener(this);
        headerView.findViewById(R.id.layout_month_bill05).setOnClickListener(this);
        monthSelectorLayout.setOnClickListener(this);
        viewDetailText.setOnClickListener(this);
        yearBillText.setOnClickListener(this);
        lineView =  headerView.findViewById(R.id.line_view);
        lineViewCircle = headerView.findViewById(R.id.line_view_circle);
        // Five empty placeholders give both label lists their fixed size before loadCurrentMonth
        // overwrites them by index.
        monthLabels = Arrays.asList("", "", "", "", "");
        recentMonthLabels = Arrays.asList("", "", "", "", "");
        monthAmounts = new ArrayList<>();
        initMonthIcons();
        SharedPreferences mShared = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        // The flag is a string, and a missing key counts as "false", so a fresh install shows the
        // login dialog and loads no data.
        String havelogin = mShared.getString("havelogin", "false");
        if ("false".equals(havelogin)) {
            //未登陆
            AppUtils.getInstance().showLoginDialog(this, true);
        } else {
            loadCurrentMonth();
        }
    }

    // 初始化编号到图标的映射
    private void initMonthIcons() {
        // Keys are the strings "1" to "3", each mapped to a drawable resource.
        monthIconMap = new HashMap<>();
        monthIconMap.put("1", R.drawable.dhddzq);
        monthIconMap.put("2", R.drawable.yddll);
        monthIconMap.put("3", R.drawable.djqh);

    }

    //调用该接口，获取服务端的当前月份
    public void loadCurrentMonth() {
        // The dialog created here stays up on success and is dismissed by the statistics callback
        // in loadMonthBill, which skips showing it again while it is visible.
        loadingDialog = DialogUtils.creatRequestDialog(this, "加载中...");
        loadingDialog.show();
        BusCardApi.getInstance(this).getTime(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Log.i("获取时间response", jsonObject.toString());
                    // A non-zero retcode only hides the dialog; the labels stay empty and nothing
                    // else is loaded.
                    if (jsonObject.optInt("retcode") != 0) {
                        Log.i("getTime$$$", "获取时间失败");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        // retdata must start with at least six characters "yyyyMM"; a shorter
                        // value throws in substring and lands in the catch below, which hides the
                        // dialog.
                        String month = jsonObject.optString("retdata");
                        currentMonth = month.substring(0, 4) + "-" + month.substring(4, 6);
                        // 初始化 selectedDate（默认选中当前月份）
                        selectedDate = currentMonth;
                        Log.i("mCurrentMonth", currentMonth);
                        int endMonth = DataUtil.parseInt(month.substring(4, 6));//月份
                        int index = 0;
                        // Fills the chart labels from slot 4 down to slot 0, wrapping before use
                        // so endMonth - 1 never goes below 0; with month 02 the slots become 10月,
                        // 11月, 12月, 01月, 02月.
                        while (index < 5) {
                            if (endMonth < 1) {
                                endMonth = 12;
                            }
                            recentMonthLabels.set(4 - index, monthNames[endMonth - 1]);
                            index = index + 1;
                            endMonth = endMonth - 1;
                        }
                        // Runs only after currentMonth and the chart labels are set, because it
                        // reads currentMonth and starts the requests that draw the chart.
                        initMonthRange();
                    }
                } catch (Exception ex) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds a new bill list, adapter and date map each time it runs, starts both requests for
     * currentMonth and fills the popup labels.
     */
    private void initMonthRange() {
        billList = new ArrayList<>();
        monthDateMap = new HashMap<>();//月份到日期的映射
        billAdapter = new BillGetterAdapter(this, billList);//构建账单列表
        billListView.setAdapter(billAdapter);

        // Display form with a slash, e.g. "2018-06" becomes "2018/06".
        String monthDate = currentMonth.replace("-", "/");//显示用的年月，如2018/06
        String year = "";
        String month = "";
        // currentMonth is always built with a "-" in loadCurrentMonth, so this branch sets year
        // and month, which are parsed below.
        if (currentMonth.split("-").length >= 2) {
            year = currentMonth.split("-")[0];
            month = currentMonth.split("-")[1];
            selectedMonthNum = month; // 初始化当前月份
            detailTitleText.setText(selectedMonthNum + "月份消费情况");
        }
        monthDateText.setText(monthDate);//标题上的月份
        // substring(5, 7) takes MM from "yyyy-MM", e.g. "06月"; this label reaches lineView.setData
        // through showMonthBill.
        loadMonthBill(currentMonth, currentMonth.substring(5, 7) + "月");//根据月份，显示账单数量和消费比例
        // Runs alongside the statistics request, and the two responses update separate views in
        // whatever order they arrive.
        loadGettorList(currentMonth);//加载缴费记录

        // 生成最近5个月的月份标签及对应日期
        int nowYear = Integer.parseInt(year);
        int nowMonth = Integer.parseInt(month);
        int index = 0;
        // Walks back from the current month, taking a year off when the month drops below 1; for
        // 2021-02 it gives 2021年02月, 2021年01月, 2020年12月, 2020年11月, 2020年10月, each mapped to its
        // yyyy-MM.
        while (index < 5) {
            if (nowMonth < 1) {
                nowYear = nowYear - 1;
                nowMonth = 12;
            }
            // Pads single digits, so 3 becomes "03" and the key matches the server's two-digit
            // format.
            String monthLabelNum = nowMonth > 9 ? "" + nowMonth : "0" + nowMonth;
            String date = nowYear + "年" + monthLabelNum + "月";  // 完整日期标签（如“2021年03月”）
            String monthDateNum = nowYear + "-" + monthLabelNum;
            monthLabels.set(index, date);
            monthDateMap.put(date, monthDateNum);
            nowMonth = nowMonth - 1;
            index = index + 1;
        }

    }

    //加载我的账单-缴费记录
    private void loadGettorList(String month) {
        ServiceApi.getInstance(activity).queryCurMonthProfit(10000, 1, month, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i("MyBillMainActivity", jsonObject.toString());
                if (jsonObject != null) {
                    try {
                        // sessioncode "2" means the session has expired; the session dialog is
                        // shown and the previous records stay in the list.
                        if ("2".equals(jsonObject.optString("sessioncode"))) {
                            //session过期
                            String retmsg = jsonObject.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(MyBillMainActivity.this, retmsg);
                        } else {
                            String result = jsonObject.toString();
                            if (!TextUtils.isEmpty(result)) {
                                // The whole response is mapped with fastjson; only retcode "0"
                                // replaces the list, and any other code leaves the previous
                                // month's records showing.
                                MonthGettorResponse response = JSON.parseObject(result, MonthGettorResponse.class);
                                if (response != null && !TextUtils.isEmpty(response.getRetcode())
                                        && "0".equals(response.getRetcode())) {
                                    showGettorList(response.getRetdata());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures and errors are ignored, so the list keeps whatever it showed before.
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    //根据月份，显示账单数量和消费占比
    private void loadMonthBill(String currentMonth_line, String date) {
        // Shows the dialog only if it is hidden; in the first load the dialog from
        // loadCurrentMonth is still up, and showing it twice is avoided.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        ServiceApi.getInstance(this).getBillStatistics(currentMonth_line, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Hidden before parsing, so the dialog goes away whatever the response contains.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("MyBillMainActivity", jsonObject.toString());
                if (jsonObject != null) {
                    try {
                        if ("2".equals(jsonObject.optString("sessioncode"))) {
                            //session过期
                            String retmsg = jsonObject.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(MyBillMainActivity.this, retmsg);
                        } else {
                            String result = jsonObject.toString();
                            if (!TextUtils.isEmpty(result)) {
                                MonthBillResponse response = JSON.parseObject(result, MonthBillResponse.class);
                                if (response != null && !TextUtils.isEmpty(response.getRetcode())) {
                                    if ("0".equals(response.getRetcode())) {
                                        //总消费为0时显示无数据图片
                                        if (response.getRetdata().getConRecord().getTotal_consume() == 0) {
                                            roundRateView.setVisibility(View.GONE);
                                            noneImageView.setVisibility(View.VISIBLE);
                                        } else {
                                            roundRateView.setVisibility(View.VISIBLE);
                                            noneImageView.setVisibility(View.GONE);
                                        }
                                        // Refills the shared list in place in the order five,
                                        // four, three, two, one; if monthConsume is missing the
                                        // previous month's amounts are kept and drawn again.
                                        if (response.getRetdata().getMonthConsume() != null) {
                                            monthAmounts.clear();
                                            MonthBillInfo.MonthConsumeBean monthConsume = response.getRetdata().getMonthConsume();
                                            monthAmounts.add((float) monthConsume.getFive_consume());
                                            monthAmounts.add((float) monthConsume.getFour_consume());
                                            monthAmounts.add((float) monthConsume.getThree_consume());
                                            monthAmounts.add((float) monthConsume.getTwo_consume());
                                            monthAmounts.add((float) monthConsume.getOne_consume());
                                        }
                                        showMonthBill(response.getRetdata(), date);
                                    } else {
                                        // A non-zero retcode, or an empty retcode below, shows the
                                        // no-data image and leaves the texts and chart with their
                                        // last values.
                                        roundRateView.setVisibility(View.GONE);
                                        noneImageView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    roundRateView.setVisibility(View.GONE);
                                    noneImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    //初始化界面：当月的缴费金额，消费比例信息
    private void showMonthBill(MonthBillInfo info, String date) {
        // Writes the totals into the header texts, starts the ring animation and redraws the line
        // chart; date is the "MM月" label of the shown month.
        if (info != null) {
            if (info.getConRecord() != null) {

                conRecord = info.getConRecord();

                float totalCost1 = conRecord.getTotal_consume();
                float lifePercent1 = conRecord.getLife_consume();
                float trafficPercent1 = conRecord.getJt_consume();
                float communicatePercent1 = conRecord.getTx_consume();
                float entertainmentPercent1 = conRecord.getYl_consume();
                float offlinePercent1 = conRecord.getXx_consume();

                // Two fixed decimals, so 12.5 shows as "12.50" and 0 as "0.00".
                DecimalFormat df = new DecimalFormat("0.00");
                // The float goes through its string form into a double before formatting, e.g.
                // 12.5f becomes "12.5" and then 12.5.
                String totalCostText1 = df.format(Double.parseDouble(totalCost1 + ""));
                totalCostText.setText(totalCostText1);

                // 数值有变化时播放圆环动画
                if (!lifeCostText.getText().toString().equals(lifePercent1 + "") || !trafficCostText.getText().toString().equals(trafficPercent1 + "")
                        || !communicateCostText.getText().toString().equals(communicatePercent1 + "") || !entertainmentCostText.getText().toString().equals(entertainmentPercent1 + "")
                        || !offlineCostText.getText().toString().equals(offlinePercent1 + "")) {
                    // Posts progress values 1 to 150 about 7 ms apart, roughly a second in all;
                    // the ring is redrawn through uiHandler because views may only be changed on
                    // the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int progress = 1;
                            while (progress < 151) {
                                Message msg = uiHandler.obtainMessage();
                                msg.what = 0;
                                msg.obj = progress;
                                msg.sendToTarget();
                                try {
                                    Thread.sleep(7);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                progress++;
                            }
                        }
                    }).start();
                }
                // The texts are replaced after the thread starts, so the check above compared the
                // new values with the texts of the previous month.
                lifeCostText.setText(df.format(Double.parseDouble(lifePercent1 + "")));
                trafficCostText.setText(df.format(Double.parseDouble(trafficPercent1 + "")));
                communicateCostText.setText(df.format(Double.parseDouble(communicatePercent1 + "")));
                entertainmentCostText.setText(df.format(Double.parseDouble(entertainmentPercent1 + "")));
                offlineCostText.setText(df.format(Double.parseDouble(offlinePercent1 + "")));

            }
            // Runs whenever info is present, even without a record, using the amounts that
            // loadMonthBill put into monthAmounts just before this call.
            lineView.setData(monthAmounts, recentMonthLabels, date, this, lineViewCircle);

        }
    }

    // 使用Handler将数值传递到主线程更新UI
    private Handler uiHandler = new Handler() {
        // Created in a field initializer on the main thread, so the handler runs there; each
        // message carries an Integer progress, and only what == 0 redraws the ring from the
        // current conRecord.
        public void handleMessage(Message msg) {
            // 获取到子线程传递过来了数值
            final int progress = (Integer) msg.obj;
            switch (msg.what) {
                case 0:     //圆环动画进度
                    roundRateView.drawRate(conRecord.getLife_consume(), conRecord.getJt_consume(), conRecord.getTx_consume(), conRecord.getYl_consume(), conRecord.getXx_consume(), progress);
                    break;
            }
        }
    };

    /**
     * Always clears the shared list and notifies the adapter, so a null or empty result clears the
     * old records and shows the empty view in the header.
     */
    private void showGettorList(List<MonthGottorInfo> list) {
        billList.clear();
        if (list != null && !list.equals("") && !list.equals("[]") && list.size() != 0) {
            billList.addAll(list);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        billAdapter.notifyDataSetChanged();
    }

    //弹出月份框
    private void showMonthPopup() {
        // The listener forwards the popup position, which indexes monthLabels, newest month first.
        if (monthPopup == null) {
            monthPopup = new MonthSelectPopup(activity, new MonthSelectPopup.OnMonthSelectListener() {
                @Override
                public void onSelect(int position) {
                    onMonthSelected(position);
                }
            });
        }
        // The labels are passed on every opening, so the popup shows whatever initMonthRange last
        // wrote.
        monthPopup.setData(monthLabels); // 传递完整的月份标签列表
        //显示在月份选择栏下面
        monthPopup.showAsDropDown(findViewById(R.id.ll_month_select));
        // Dims the window to half opacity; the dismiss listener below restores it to 1, so every
        // path that closes the popup undoes the dimming.
        SimpleUtils.backgroundAlpha(activity, (float) 0.5);//0.0-1.0
        //popupwindow pop消失
        monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SimpleUtils.backgroundAlpha(activity, (float) 1);//0.0-1.0
            }
        });
    }

    /**
     * Maps a popup position back to a yyyy-MM and reloads both requests; with current month
     * 2021-02, position 2 gives "2020年12月", then "2020-12", the title "12月份消费情况", the header
     * "2020/12" and loadMonthBill("2020-12", "12月").
     */
    private void onMonthSelected(int position) {
        if (monthLabels != null && monthDateMap != null) {//更新UI
            // 更新选中日期
            String selectedDateTemp = monthDateMap.get(monthLabels.get(position));
            selectedDate = selectedDateTemp;
            if (!TextUtils.isEmpty(selectedDateTemp)) {
                String[] monthArr = selectedDateTemp.split("-");
                //2021-04
                if (monthArr.length >= 2) {
                    detailTitleText.setText(monthArr[1] + "月份消费情况");//标题2
                    monthDateText.setText(selectedDateTemp.replace("-", "/"));
                }
                if (!TextUtils.isEmpty(selectedDateTemp)) {
                    loadMonthBill(selectedDateTemp, monthArr[1] + "月");//加载所选月份的账单
                    loadGettorList(selectedDateTemp);//加载缴费记录
                }
            }
        }
    }



    @Override
    public void onClick(View view) {
        // Every case except the month selector and the annual bill first sends a report event and
        // then opens a screen.
        switch (view.getId()) {
            //月份选择器：点击触发月份popup
            case R.id.layout_month_selector:
                showMonthPopup();
                break;
            //跳转到年度账单
            case R.id.tv_year_zhangdan:
                openAnnualBill();
                break;
            //跳转到查看明细
            case R.id.chakanmingxi:
                // 报表打点
                UserApi.getInstance(this).reportClient("账单明细", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                // Opens MyBillActivity with type "0" and an empty currDate, unlike the five bill
                // areas, which pass selectedDate.
                Intent intent = new Intent(this, MyBillActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("currDate", "");
                startActivity(intent);
                break;
            //跳转到账单明细
            case R.id.layout_month_bill01:
                // 报表打点
                UserApi.getInstance(this).reportClient("账单明细", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                // Types "1" to "5" follow bill areas 01 to 05, and each opens
                // MyBillSelectDetailActivity for the month in selectedDate.
                Intent intent1 = new Intent(this, MyBillSelectDetailActivity.class);
                intent1.putExtra("type", "1");
                intent1.putExtra("currDate", selectedDate);  // 传递当前选中的日期
                startActivity(intent1);
                break;
            //跳转到账单明细
            case R.id.layout_month_bill02:
                // 报表打点
                UserApi.getInstance(this).reportClient("账单明细", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                Intent intent2 = new Intent(this, MyBillSelectDetailActivity.class);
                intent2.putExtra("type", "2");
                intent2.putExtra("currDate", selectedDate);  // 传递当前选中的日期
                startActivity(intent2);
                break;
            //跳转到账单明细
            case R.id.layout_month_bill03:
                // 报表打点
                UserApi.getInstance(this).reportClient("账单明细", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                Intent intent3 = new Intent(this, MyBillSelectDetailActivity.class);
                intent3.putExtra("type", "3");
                intent3.putExtra("currDate", selectedDate);  // 传递当前选中的日期
                startActivity(intent3);
                break;
            //跳转到账单明细
            case R.id.layout_month_bill04:
                // 报表打点
                UserApi.getInstance(this).reportClient("账单明细", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                Intent intent4 = new Intent(this, MyBillSelectDetailActivity.class);
                intent4.putExtra("type", "4");
                intent4.putExtra("currDate", selectedDate);  // 传递当前选中的日期
                startActivity(intent4);
                break;
            //跳转到账单明细
            case R.id.layout_month_bill05:
                // 报表打点
                UserApi.getInstance(this).reportClient("账单明细", "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                Intent intent5 = new Intent(this, MyBillSelectDetailActivity.class);
                intent5.putExtra("type", "5");
                intent5.putExtra("currDate", selectedDate);  // 传递当前选中的日期
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    //跳转到年度账单h5页面
    public void openAnnualBill() {
        // Asks for the common data entry keyed "annualBill" and opens its first content item in
        // the web browser screen.
        ActivityApi.getInstance(this).getCommonData("annualBill", "年度账单", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    //转到h5活动界面
                    if ("0".equals(jsonObject.optString("result"))) {
                        String targetUrl = jsonObject.getJSONArray("contents").getJSONObject(0).getString("url");
                        String title = jsonObject.getJSONArray("contents").getJSONObject(0).getString("title");
                        Intent intent = new Intent(MyBillMainActivity.this, WebBrowserActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", targetUrl);
                        intent.putExtra("isShare", "1");
                        MyBillMainActivity.this.startActivity(intent);
                    } else {
                        // Any other result shows the server's retmsg as a short toast.
                        String errCode = jsonObject.optString("retmsg");
                        Toast.makeText(MyBillMainActivity.this, errCode, Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures and errors are not reported to the user, so a tap can end with nothing
            // shown.
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

}
