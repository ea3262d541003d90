/*
 * Lists the user's bills one page at a time, filtered by the "type" and "currDate" extras, with
 * month section headers. onCreate reads the extras, sets the title from billType and wires the
 * back and filter buttons. initViews and initData then set up the RecyclerView, the XRefreshView
 * (load-more only) and the adapter, and request the first page. queryBills sends each non-empty
 * retdata to messageHandler, whose appendBills adds the rows, re-tags every bill by month,
 * rebuilds the header decoration and stops loading after a short page. Scrolling to the bottom
 * requests the next page, and tapping a row opens BillDetailActivity for that bill.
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

public class MyBillActivity extends BaseActivity {
    private LinearLayout noDataLayout;

    private TextView titleText;

    private RecyclerView recyclerView;
    private XRefreshView refreshView;
    private BillListAdapter billAdapter;
    /**
     * The same list instance is held by billAdapter and by each IndexHeaderDecoration, so rows are
     * appended to it in place rather than replacing it.
     */
    private List<BillInfo> billList;
    /**
     * Month header decoration. appendBills swaps it for a new one each time rows are added, so
     * only one set of headers is drawn.
     */
    private IndexHeaderDecoration monthDecoration;
    /**
     * Month numbered 1 to 12, compared with the month field of each bill's create_time to choose
     * the "本月" tag.
     */
    private int currentMonth;
    private final String logTag= "MyBillFragment";
    /**
     * Message code for a non-empty page of bills; its object is the retdata list.
     */
    private final int msgDataLoaded=0x0101;
    /**
     * Message code for a failed load; its object is the error text. The handler below accepts it,
     * although queryBills as shown never sends it.
     */
    private final int msgLoadFailed=0x0102;

    /**
     * The default "0" is replaced by the "type" extra in onCreate, and the value is sent as the
     * bill type filter with every page request.
     */
    private String billType="0";
    private String currDate="";

    /**
     * Applies the outcome of a request in handleMessage: loaded rows go to appendBills with the
     * no-data view hidden, and a failure shows the no-data view and a toast.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgDataLoaded:
                    noDataLayout.setVisibility(View.GONE);
                    // Unchecked cast; queryBills puts retdata.getRetdata() in msg.obj for this
                    // message code.
                    List<BillInfo> billList = (List<BillInfo>)msg.obj;
                    appendBills(billList);
                    break;
                case msgLoadFailed:
                    noDataLayout.setVisibility(View.VISIBLE);
                    String errMsg = (String)msg.obj;
                    ToastUtils.showToast(MyBillActivity.this, errMsg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Page number of the most recent request, starting at 1. onLoadMore increments it, and
     * queryBills reads it when building the request.
     */
    private int pageIndex=1;
    /**
     * Number of bills requested per page.
     */
    private int pageSize = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_myinfo_zhangdan);

        try {
            billType= this.getIntent().getStringExtra("type");
            currDate= this.getIntent().getStringExtra("currDate");
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleText = (TextView)findViewById(R.id.layout_header_text);
        LinearLayout back_id = (LinearLayout) findViewById(R.id.layout_header_back);
        back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The filter button starts MyBillSelectActivity without extras and without waiting for a
        // result.
        TextView edit_id = (TextView) findViewById(R.id.tv_edit);
        edit_id.setText("筛选");
        edit_id.setVisibility(View.VISIBLE);
        edit_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyBillActivity.this, MyBillSelectActivity.class);
                startActivity(intent);
            }
        });

        // The title is chosen from billType. For example, "3" gives "交通消费明细", while "0" or any
        // unlisted code gives the general "账单明细".
        if(billType.equals("1"))
            titleText.setText("生活消费明细");
        else if(billType.equals("2"))
            titleText.setText("通信消费明细");
        else if(billType.equals("3"))
            titleText.setText("交通消费明细");
        else if(billType.equals("4"))
            titleText.setText("娱乐消费明细");
        else if(billType.equals("5"))
            titleText.setText("线下消费明细");
        else
            titleText.setText("账单明细");
        // Views are looked up before initData configures them and starts the first request.
        initViews();
        initData();

    }

    private void initViews() {
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_id);
        // The no-data view starts hidden; it is shown when the first page comes back empty or a
        // load fails in the handler.
        noDataLayout.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.rv_bill_list);
        refreshView = (XRefreshView) findView(R.id.xrefreshview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyBillActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void initData() {

        // Pull-up loading is on and pull-down refresh is off. Auto load-more fetches the next page
        // when the list reaches its end; a later empty, short or failed page turns both load
        // settings off.
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);

        // The adapter receives this list, so later addAll calls followed by notifyDataSetChanged
        // update what it shows.
        billList = new ArrayList<>();
        billAdapter = new BillListAdapter(this, billList);
        billAdapter.setCustomLoadMoreView(new CustomFooter(this));
        // A row click passes its position to openBillDetail, which indexes billList directly.
        billAdapter.setOnItemClickListener(new OnSelectListener() {
            @Override
            public void onChanged(int position) {
                openBillDetail(position);
            }
        });
        recyclerView.setAdapter(billAdapter);


        Date date = new Date();
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        // Calendar.MONTH counts from 0, so March gives 2 and is stored as 3.
        currentMonth = (ca.get(Calendar.MONTH) + 1);

        if (billList != null && billList.size() > 0) {
            for (int i = 0; i < billList.size(); i++) {
                BaseIndexPinyinBean indexBean = billList.get(i);
                // Takes the second '-' field of create_time as the month, e.g. "2020-03-05" gives
                // "03", which matches the unpadded month "3" once its leading zero is dropped.
                String tag = billList.get(i).getCreate_time().split("-")[1];
                if(tag.replaceFirst("^0+", "").equals(""+currentMonth))
                    indexBean.setTag("本月");
                else
                    indexBean.setTag(tag+"月");
            }
            monthDecoration = new IndexHeaderDecoration(this, billList);
            recyclerView.addItemDecoration(monthDecoration);
        }
        // The first page is requested with isRefresh true, so a progress dialog is shown for it.
        queryBills(pageIndex, true);
        initRefreshListener();
    }

    private void initRefreshListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // Pull-down refresh is disabled in initData, so this callback does nothing.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page number is advanced before the request, so the first load-more asks for
                // page 2.
                pageIndex++;
                requestPage(pageIndex, false);
            }
        });
    }

    /**
     * Requesting page 1 empties billList first, so a restart does not duplicate rows; any other
     * page is added after the existing rows.
     */
    private void requestPage(int page, boolean isRefresh) {
        if(page==1)
            billList.clear();
        pageIndex = page;
        queryBills(pageIndex, isRefresh);
    }

    /**
     * Sends pageSize, the pageIndex field, billType and currDate to ServiceApi. The dialog is only
     * shown when isRefresh is true, so load-more requests run without one.
     */
    public void queryBills(int page, boolean isRefresh) {
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        if (isRefresh && !this.isFinishing()) {
            dialog.show();
        }

        ServiceApi.getInstance(this).queryBillList(pageSize, pageIndex, billType, currDate, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                dialog.dismiss();
                Log.i(logTag, result.toString());
                try {
                    if(null != result) {
                        // The session check comes before any parsing; a sessioncode of "2" leaves
                        // the list as it is.
                        if("2".equals(result.optString("sessioncode"))) //token无效：2
                        {
                            String errMsg = result.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(MyBillActivity.this, errMsg);
                        } else {
                            // The whole response is turned back into JSON text and parsed by
                            // fastjson into BillResponse, so retcode, retmsg and retdata are read
                            // from that object.
                            String retMsg = result.toString();

                            if (!TextUtils.isEmpty(retMsg)) {
                                BillResponse retdata = JSON.parseObject(retMsg, BillResponse.class);
                                if (retdata != null && !TextUtils.isEmpty(retdata.getRetcode())) {
                                    if ("0".equals(retdata.getRetcode())) {
                                        // retdata counts as empty when its string form is "" or
                                        // "[]"; only a non-empty list is sent to the handler.
                                        if (retdata.getRetdata().toString()!=null && !retdata.getRetdata().toString().equals("") && !retdata.getRetdata().toString().equals("[]")) {
                                            Message msg = messageHandler.obtainMessage();
                                            msg.what = msgDataLoaded;
                                            msg.obj = retdata.getRetdata();
                                            Log.i(logTag, retdata.getRetdata().toString());
                                            msg.sendToTarget();
                                        } else {
                                            // An empty page ends paging. If it is page 1, the
                                            // no-data view is shown; on a later page, a "已经到底啦"
                                            // toast says the end was reached.
                                            refreshView.stopLoadMore();
                                            refreshView.setPullLoadEnable(false);
                                            refreshView.setAutoLoadMore(false);
                                            if (pageIndex == 1) {
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                Toast.makeText(MyBillActivity.this, "已经到底啦", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } else {
                                        // A non-zero retcode also stops paging, and the server's
                                        // retmsg is shown.
                                        refreshView.stopLoadMore();
                                        refreshView.setPullLoadEnable(false);
                                        refreshView.setAutoLoadMore(false);
                                        ToastUtils.showToast(MyBillActivity.this, retdata.getRetmsg());
                                    }
                                } else {
                                    refreshView.stopLoadMore();
                                    refreshView.setPullLoadEnable(false);
                                    refreshView.setAutoLoadMore(false);
                                    ToastUtils.showToast(MyBillActivity.this, retdata.getRetmsg());
                                }
                            } else {
                                refreshView.stopLoadMore();
                                refreshView.setPullLoadEnable(false);
                                refreshView.setAutoLoadMore(false);
                                ToastUtils.showToast(MyBillActivity.this, "暂未查询到账单信息");
                            }
                        }
                    } else {
                        // A null result stops paging and shows the generic no-bills toast.
                        refreshView.stopLoadMore();
                        refreshView.setPullLoadEnable(false);
                        refreshView.setAutoLoadMore(false);
                        ToastUtils.showToast(MyBillActivity.this, "暂未查询到账单信息");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed request stops paging and asks the user to check the network; the error
                // code and message are only logged.
                dialog.dismiss();
                refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
                ToastUtils.showToast(MyBillActivity.this, "请检查网络是否可用");
                Log.i(logTag, "statusCode:"+errCode+"\nerrorMessage:"+errMsg);
            }

            @Override
            public void onError(String message) {
                // A request error stops paging without any message to the user.
                dialog.dismiss();
                refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }
        });
    }

    /**
     * The selected BillInfo is put in the "bill" extra, which BillDetailActivity reads to request
     * that order's detail.
     */
    private void openBillDetail(int position) {
        if (billList.get(position) != null) {
            BillInfo billInfo = billList.get(position);
            Intent bill_detail_intent = new Intent(MyBillActivity.this,BillDetailActivity.class);
            bill_detail_intent.putExtra("bill", billInfo);
            MyBillActivity.this.startActivity(bill_detail_intent);
        }
    }

    /**
     * Appends one page of bills, or ends paging when the page is null or empty.
     */
    private void appendBills(List<BillInfo> billData) {
        if (billData != null && billData.size() > 0) {
            billList.addAll(billData);
            refreshView.stopLoadMore();
            if (billList != null && billList.size() > 0) {
                // Every row is re-tagged, not only the new ones, using the same month rule as
                // initData: a month field equal to currentMonth gives "本月", and any other, such as
                // "11", gives "11月".
                for (int i = 0; i < billList.size(); i++) {
                    BaseIndexPinyinBean indexBean = billList.get(i);
                    String tag = billList.get(i).getCreate_time().split("-")[1];
                    if(tag.replaceFirst("^0+", "").equals(""+currentMonth))
                        indexBean.setTag("本月");
                    else
                        indexBean.setTag(tag+"月");
                }
                // The old decoration is removed before the new one is added, so headers are not
                // drawn twice.
                if(monthDecoration!=null)
                    recyclerView.removeItemDecoration(monthDecoration);
                monthDecoration = new IndexHeaderDecoration(this, billList);
                recyclerView.addItemDecoration(monthDecoration);
            }
            billAdapter.notifyDataSetChanged();

            // A page with fewer than 10 rows is taken as the last one. For example, a batch of 7
            // turns off further loading after it is added.
            if (billData.size() < 10) {
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }
        } else {
            // A null or empty batch stops paging and shows the "已经到底啦" end-of-list toast.
            refreshView.stopLoadMore();
            refreshView.setPullLoadEnable(false);
            refreshView.setAutoLoadMore(false);
            Toast.makeText(this, "已经到底啦", Toast.LENGTH_SHORT).show();
        }
    }

}
