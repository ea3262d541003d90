/*
 * Loads a paged list of bills for the type and date passed in the intent, shows them grouped under
 * month headers, and supports load-more only. onCreate reads the extras, builds the views, chooses
 * the title, and calls setupList. setupList creates the adapter over the shared bills list,
 * requests page 1, and registers the load-more listener. Each load-more goes through refreshPage,
 * which advances pageIndex and calls loadPage; loadPage queries ServiceApi, and a non-empty result
 * is posted to messageHandler, which hands it to appendBills. appendBills appends the rows, retags
 * months, rebuilds the header decoration, and turns load-more off once a short page arrives. An
 * empty page or any failure also turns load-more off for the rest of the screen's life.
 */
package com.calnolor.wirelesscityahyd.activity.bill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.adapter.BillListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.appwidget.decoration.IndexHeaderDecoration;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.bean.BillInfo;
import com.calnolor.wirelesscityahyd.bean.BillResponse;
import com.calnolor.wirelesscityahyd.bean.invitefriends.BaseIndexPinyinBean;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MyBillSelectDetailActivity extends BaseActivity {

    private final String logTag = "MyBillFragment";
    private LinearLayout noDataLayout;

    private RecyclerView billRecyclerView;
    private BillListAdapter billAdapter;

    private XRefreshView refreshView;
    /**
     * MSG_LOAD_BILLS carries a List<BillInfo> in Message.obj; MSG_SHOW_MESSAGE carries a String.
     */
    private static final int MSG_LOAD_BILLS = 0x0101;
    private static final int MSG_SHOW_MESSAGE = 0x0102;

    /**
     * This is the same list instance that is given to BillListAdapter, so rows are added in place
     * and the adapter is notified; replacing the list object would detach it from the adapter.
     */
    private List<BillInfo> bills;
    /**
     * currentMonth holds the current month in the range 1 to 12, used to label the current month's
     * rows differently from older ones.
     */
    private int currentMonth;
    private IndexHeaderDecoration sectionDecoration;
    private String billType = "0";
    private String currentDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_myinfo_zhangdan);

        try {
            // The extras come from the launching screen: MyBillSelectActivity sends "0" to "5"
            // with an empty currDate.
            billType = getIntent().getStringExtra("type");
            currentDate = getIntent().getStringExtra("currDate");
        }catch (Exception e){
            e.printStackTrace();
        }
        TextView tvHeader = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout llFeaderBack = (LinearLayout) findViewById(R.id.layout_header_back);
        llFeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        // Types "1" to "7" get their own titles, and any other value falls back to the generic
        // bill title. Types "6" and "7" also replace the no-record text and emptyHint, the message
        // later toasted when a response is empty or missing.
        if (billType.equals("1")){
            tvHeader.setText("生活消费明细");
        }else if (billType.equals("2")){
            tvHeader.setText("通信消费明细");
        }else if (billType.equals("3")){
            tvHeader.setText("交通消费明细");
        }else if (billType.equals("4")){
            tvHeader.setText("娱乐消费明细");
        }else if (billType.equals("5")) {
            tvHeader.setText("线下消费明细");
        }else if (billType.equals("6")) {
            tvHeader.setText("缴费记录");
            ((TextView) findViewById(R.id.tv_norecore)).setText("暂无缴费记录！");
            emptyHint = "暂未查询到缴费记录";
        }else if (billType.equals("7")) {
            tvHeader.setText("交易查询");
            ((TextView) findViewById(R.id.tv_norecore)).setText("暂无交易记录！");
            emptyHint = "暂未查询到交易记录";
        }
        else {
            tvHeader.setText("账单明细");
        }
        setupList();
    }

    private void initViews() {
        // The no-data layout starts hidden and is shown only when the first page comes back empty.
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_id);
        noDataLayout.setVisibility(View.GONE);
        billRecyclerView = (RecyclerView) findViewById(R.id.rv_bill_list);
        refreshView = (XRefreshView) findView(R.id.xrefreshview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        billRecyclerView.setLayoutManager(layoutManager);
    }

    private void setupList() {

        // Only pull-up loading is enabled, and auto-load-more requests the next page without a
        // gesture; pull-down refresh is disabled.
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);

        bills = new ArrayList<>();
        billAdapter = new BillListAdapter(this, bills);
        billAdapter.setCustomLoadMoreView(new CustomFooter(this));
        // The adapter reports the tapped position, which openBillDetail uses as an index into
        // bills.
        billAdapter.setOnItemClickListener(new OnSelectListener() {
            @Override
            public void onChanged(int select) {
                openBillDetail(select);
            }
        });
        billRecyclerView.setAdapter(billAdapter);
        Date curDate =  new Date();//获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        // Calendar.MONTH is zero-based, so 1 is added; in May, get returns 4 and currentMonth
        // becomes 5.
        currentMonth = calendar.get(Calendar.MONTH)+1;
        // 使用IndexHeaderDecoration，以月份作为组的头。
        if (bills != null && bills.size() > 0) {
            for (int i = 0; i < bills.size(); i++) {
                BaseIndexPinyinBean bean = bills.get(i);
                String mouth = bills.get(i).getCreate_time().split("-")[1];
                if (mouth.replaceFirst("^0+", "").equals(currentMonth + "")) {
                    bean.setTag("本月");
                } else {
                    bean.setTag(mouth + "月");
                }
            }
            sectionDecoration = new IndexHeaderDecoration(this, bills);
            billRecyclerView.addItemDecoration(sectionDecoration);
        }

        // The first request runs with pageIndex still at its initial 1 and shows the loading
        // dialog.
        loadPage(pageIndex,true);
        setupRefreshListener();
    }

    private void setupRefreshListener() {
        // onRefresh is left empty because pull-down refresh is disabled in setupList.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Each load-more asks for the page after the current one, without a dialog, so the
                // footer is the only progress shown.
                refreshPage(pageIndex + 1, false);
            }
        });
    }

    /**
     * Pages are 1-based. pageSize is sent with each request, while appendBills treats a page of
     * fewer than 10 rows as the last page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private void refreshPage(int pageNo, boolean showRequestDialog) {
        // Page 1 starts from an empty list; later pages add onto the rows already shown.
        if (pageNo == 1){
            bills.clear();
        }
        // The request below reads the pageIndex field rather than its parameter, so the field must
        // be set first. The success callback relies on it to tell the first page from later ones.
        pageIndex = pageNo;
        loadPage(pageIndex, showRequestDialog);
    }
    private String emptyHint = "暂未查询到账单信息";

    public void loadPage(int pageNo, boolean showRequestDialog) {
        // A new dialog is made on every call but shown only on request and only while the activity
        // is not finishing. Each callback dismisses it whether or not it was shown.
        final Dialog requestDialog = DialogUtils.creatRequestDialog(MyBillSelectDetailActivity.this, "正在加载...");
        if (showRequestDialog && !this.isFinishing()){
            requestDialog.show();
        }
        ServiceApi.getInstance(this).queryBillList(pageSize, pageIndex, billType,currentDate,new ApiCallback() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                requestDialog.dismiss();
                Log.i(logTag, responseJson.toString());
                try {
                    if (responseJson != null) {
                        // A sessioncode of "2" hands retmsg to the session dialog and leaves the
                        // list and the load-more state unchanged.
                        if ("2".equals(responseJson.optString("sessioncode"))) {
                            String retmsg = responseJson.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(MyBillSelectDetailActivity.this, retmsg);
                        } else {
                            String retJsonStr = responseJson.toString();
                            if (!TextUtils.isEmpty(retJsonStr)) {
                                // The whole response is parsed again with fastjson into
                                // BillResponse, so retcode, retmsg and retdata are read from that
                                // object rather than from the JSONObject.
                                BillResponse billResponse = JSON.parseObject(retJsonStr, BillResponse.class);
                                if (billResponse != null && !TextUtils.isEmpty(billResponse.getRetcode())) {
                                    if ("0".equals(billResponse.getRetcode())) {
                                        // retdata is treated as empty when its string form is
                                        // blank or "[]", the string form of an empty list.
                                        if (billResponse.getRetdata().toString() == null || billResponse.getRetdata().toString().equals("")
                                                || billResponse.getRetdata().toString().equals("[]")) {
                                            refreshView.stopLoadMore();
                                            refreshView.setPullLoadEnable(false);
                                            refreshView.setAutoLoadMore(false);
                                            // An empty first page means the query returned no
                                            // bills at all, while an empty later page means the
                                            // previous page ended exactly at the end of the data.
                                            if (pageIndex == 1) {//没有数据，显示无信息提示
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            } else {//假如是上拉包括刷新的下标超过页数，提示到底啦
                                                Toast.makeText(MyBillSelectDetailActivity.this, "已经到底啦", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // The rows are passed to messageHandler, so the list
                                            // is updated in handleMessage rather than directly in
                                            // this callback.
                                            Message message = messageHandler.obtainMessage();
                                            message.what = MSG_LOAD_BILLS;
                                            message.obj = billResponse.getRetdata();
                                            Log.i(logTag, billResponse.getRetdata().toString());
                                            message.sendToTarget();
                                        }

                                    } else {
                                        // A non-zero retcode shows the server's retmsg and stops
                                        // further paging.
                                        refreshView.stopLoadMore();
                                        refreshView.setPullLoadEnable(false);
                                        refreshView.setAutoLoadMore(false);
                                        ToastUtils.showToast(MyBillSelectDetailActivity.this, billResponse.getRetmsg());
                                    }
                                } else {
                                    refreshView.stopLoadMore();
                                    refreshView.setPullLoadEnable(false);
                                    refreshView.setAutoLoadMore(false);
                                    ToastUtils.showToast(MyBillSelectDetailActivity.this, billResponse.getRetmsg());
                                }
                            } else {
                                refreshView.stopLoadMore();
                                refreshView.setPullLoadEnable(false);
                                refreshView.setAutoLoadMore(false);
                                ToastUtils.showToast(MyBillSelectDetailActivity.this, emptyHint);
                            }
                        }
                    } else {
                        refreshView.stopLoadMore();
                        refreshView.setPullLoadEnable(false);
                        refreshView.setAutoLoadMore(false);
                        ToastUtils.showToast(MyBillSelectDetailActivity.this, emptyHint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // A failed request turns paging off for good, and the user sees a network hint
                // while the code and message go only to the log.
                requestDialog.dismiss();
                refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
                ToastUtils.showToast(MyBillSelectDetailActivity.this, "请检查网络是否可用");
                Log.i(logTag, "statusCode:" + code + "\nerrorMessage:" + errorMsg);

            }

            @Override
            public void onError(String errorMsg) {
                // onError cleans up the dialog and the footer the same way as onFail, but shows no
                // toast.
                requestDialog.dismiss();
                refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }
        });
    }

    /**
     * The Handler is created during construction on the main thread, so it binds to the main
     * looper, and handleMessage runs there, where touching views is allowed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Any successful non-empty page hides the no-data layout in case it is showing.
                case MSG_LOAD_BILLS:
                    noDataLayout.setVisibility(View.GONE);
                    List<BillInfo> billInfos = (List<BillInfo>) msg.obj;
                    appendBills(billInfos);
                    break;
                case MSG_SHOW_MESSAGE:
                    noDataLayout.setVisibility(View.VISIBLE);
                    String message = (String) msg.obj;
                    ToastUtils.showToast(MyBillSelectDetailActivity.this, message);
                    break;
            }
        }
    };

    private void openBillDetail(int index) {
        // The index comes from the adapter; an index outside bills makes get throw before the null
        // check is reached.
        if (bills.get(index) != null) {
            BillInfo billInfo = bills.get(index);
            Intent intent = new Intent(this, BillDetailActivity.class);
            // The chosen BillInfo is passed whole as the "bill" extra for BillDetailActivity to
            // read.
            intent.putExtra("bill", billInfo);
            startActivity(intent);
        }
    }

    private void appendBills(List<BillInfo> billInfos) {
        // A null or empty list ends paging and shows the "bottom reached" toast, the same as an
        // empty retdata on a later page.
        if (billInfos == null || billInfos.size() <= 0){
            refreshView.stopLoadMore();
            refreshView.setPullLoadEnable(false);
            refreshView.setAutoLoadMore(false);
            Toast.makeText(MyBillSelectDetailActivity.this, "已经到底啦", Toast.LENGTH_SHORT).show();
        }else {
            bills.addAll(billInfos);
            // The footer is stopped before the headers are rebuilt, so the load-more indicator
            // clears even when tagging throws.
            refreshView.stopLoadMore();
            if (bills != null && bills.size() > 0) {
                // Every row is retagged, not only the new ones, because the tags depend on
                // currentMonth and the decoration is rebuilt from the whole list.
                for (int i = 0; i < bills.size(); i++) {
                    BaseIndexPinyinBean bean = bills.get(i);
                    // The month tag is the second dash-separated field of create_time. For
                    // "2023-05-17" it is "05", compared with currentMonth without its leading
                    // zero. A create_time with no dash throws here.
                    String mouth = bills.get(i).getCreate_time().split("-")[1];
                    if (mouth.replaceFirst("^0+", "").equals(currentMonth + "")) {
                        bean.setTag("本月");
                    } else {
                        bean.setTag(mouth + "月");
                    }
                }
                // The old decoration is removed before the new one is added; otherwise both would
                // draw headers over the same rows.
                if (sectionDecoration != null) {
                    billRecyclerView.removeItemDecoration(sectionDecoration);
                }
                sectionDecoration = new IndexHeaderDecoration(MyBillSelectDetailActivity.this, bills);
                billRecyclerView.addItemDecoration(sectionDecoration);
            }
            // The adapter shares the bills list, so one notify after the append refreshes all
            // rows.
            billAdapter.notifyDataSetChanged();
            // A short page is taken as the last page: 7 rows stops paging here. A final page of
            // exactly 10 rows leaves paging on, so one more request follows, comes back empty, and
            // ends with the "bottom reached" toast.
            if (billInfos.size() < 10){
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }
        }
    }
}
