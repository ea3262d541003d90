/*
 * Shows the coupon orders of the user whose name is stored in preferences, as a vertical list that
 * grows one page at a time as the user scrolls. onCreate sets up the views, sends a client report
 * and fetches the first page. onResume shows a login prompt whenever the stored login flag is not
 * "true", and either button in that prompt closes the screen. Paging state lives in the page field
 * and in the bills list, which is shared with the adapter, so each successful response appends
 * rows that the adapter then draws. Scrolling to the end calls loadPage for the next page, and a
 * short or empty page, a failure or an error switches further loading off.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.adapter.QualityVouchersAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.bean.QualityBillListInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessEcouponBillActivity extends BaseActivity {
    private RecyclerView billRecyclerView;
    private XRefreshView refreshView;
    private QualityVouchersAdapter adapter;

    private List<QualityBillListInfo> bills;
    private LinearLayout emptyView;
    private final String pageTag = "QualityVouchersBill";
    private SharedPreferences prefs;
    /**
     * 1-based number of the last page requested; requestBills reads this field, not its own
     * argument, to work out the offset.
     */
    private int page = 1;
    /**
     * Rows asked for per request; the end-of-list check in requestBills compares against a literal
     * 10, which equals this value.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_vouchers_bill);

        TextView title = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout back = (LinearLayout) findViewById(R.id.layout_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("订单列表");

        // The same preferences file holds the login flag read in onResume and the username sent
        // with each order request.
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        initViews();
        // Reports the visit to this screen; the callback does nothing on success, failure or
        // error, so the list loads whatever the report's outcome.
        UserApi.getInstance(this).reportClient("历史订单", "",new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });

        // Must come after initViews, which assigns the refreshView and billRecyclerView used here.
        setupRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the prompt also appears when returning from another screen
        // while still logged out; a missing flag takes the default and counts as logged out.
        if (!prefs.getString("havelogin", "").equals("true")) {
            final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
            dialog.setContentView(R.layout.dialog_yesno);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // For example, a 1080-pixel-wide screen gives (int) 885.6 = 885 pixels.
            int dialogWidth = (int) (AppUtils.getScreenWidth(this) * 0.82);
            layoutParams.width = dialogWidth;
            layoutParams.gravity = Gravity.CENTER;
            dialog.setCanceledOnTouchOutside(false);
            // Consuming the back key, together with disabling outside-touch cancel, leaves the two
            // buttons as the only way to close the dialog.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });

            TextView message = (TextView) dialog.findViewById(R.id.dialog_message_label);
            message.setText("您还未登录，确定登录吗？");

            Button confirm = (Button) dialog.findViewById(R.id.confirm_button);
            // Starts the login screen, then dismisses the dialog and finishes this activity so it
            // is removed from the back stack.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BusinessEcouponBillActivity.this, LoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    BusinessEcouponBillActivity.this.finish();
                }
            });
            Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
            // Declining also finishes this screen rather than showing the list.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    BusinessEcouponBillActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    private void initViews(){
        emptyView = (LinearLayout) findViewById(R.id.nodata_id);
        emptyView.setVisibility(View.GONE);
        billRecyclerView= (RecyclerView) findViewById(R.id.rv_bill_list);
        refreshView = (XRefreshView) findView(R.id.xrefreshview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        billRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Only load-more is enabled: pull-to-refresh is off, and auto load-more fires when the list
     * reaches its end.
     */
    private void setupRefresh(){
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        // The same list instance is handed to the adapter, so later adds and clears in
        // requestBills and loadPage show up after notifyDataSetChanged without building a new
        // adapter.
        bills=new ArrayList<>();
        adapter=new QualityVouchersAdapter(this,bills);
        adapter.setCustomLoadMoreView(new CustomFooter(this));
        billRecyclerView.setAdapter(adapter);

        // The first page passes isRefresh true so the loading dialog appears; later pages pass
        // false and load behind the footer only.
        requestBills(page,true);
        setRefreshListener();
    }

    private void setRefreshListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Each load-more asks for the page after the last one requested; page advances
                // only through loadPage.
                loadPage(page+1,false);
            }
        });
    }

    /**
     * Sets the page field before the request because requestBills computes its offset from that
     * field; page 1 first clears the accumulated bills so a restart does not duplicate rows.
     */
    private void loadPage(int pageNum, boolean isRefresh){
        if(pageNum==1){
            bills.clear();
        }
       page=pageNum;
        requestBills(page,isRefresh);
    }


    public void requestBills(int pageNum, boolean isRefresh) {
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        if (isRefresh && !isFinishing()) {
            dialog.show();
        }
        // Sends limit and offset as strings; for page 3 the offset is 10 × (3 − 1) = "20" and the
        // limit is "10".
        MallApi.getInstance(this).getOrderList("" + pageSize, "" + (pageSize * (page - 1)), prefs.getString("username", ""), 0, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();


                try {

                    if (null!=response) {
                        // retcode 0 marks success; a missing retcode also reads as 0 through
                        // optInt.
                        if (response.optInt("retcode") == 0) {
                            JSONArray object = response.optJSONArray("retdata");
                            if (object != null&&object.length()>0) {

                                Gson gson = new Gson();
                                for (int i = 0; i < object.length(); i++) {
                                    // Each array element is turned back into JSON text and parsed
                                    // by Gson into a bill, which is appended after the rows from
                                    // earlier pages.
                                    bills.add(gson.fromJson(object.get(i).toString(), QualityBillListInfo.class));
                                }
                                refreshView.stopLoadMore();
                                adapter.notifyDataSetChanged();
                                // A page shorter than 10 rows is taken as the last one, so loading
                                // more is switched off; for example, 7 rows on page 2 ends paging.
                                if (object.length() < 10) {
                                    refreshView.setPullLoadEnable(false);
                                    refreshView.setAutoLoadMore(false);
                                }
                            } else {
                                refreshView.stopLoadMore();
                                refreshView.setPullLoadEnable(false);
                                refreshView.setAutoLoadMore(false);
                                // An empty first page shows the empty-state view; an empty later
                                // page only shows a toast saying the end was reached.
                                if(page == 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }else{
                                    Toast.makeText(BusinessEcouponBillActivity.this,"已经到底啦",Toast.LENGTH_SHORT).show();;
                                }
                            }

                        } else {
                            // A non-zero retcode only logs and does not stop the load-more footer;
                            // the empty view appears only for page 1.
                            AppUtils.Trace("精品券订单列表获取失败");
                            if (page == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A null response stops paging and shows a toast saying no order was
                        // found.
                        refreshView.stopLoadMore();
                        refreshView.setPullLoadEnable(false);
                        refreshView.setAutoLoadMore(false);

                        ToastUtils.showToast(BusinessEcouponBillActivity.this, "暂未查询到订单信息");
                    }
                }catch (Exception e) {
                    // Any exception is printed; rows added to bills before it stay in the list.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure this closes the dialog, stops paging for this screen and asks the
                // user to check the network.
                dialog.dismiss();
                refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);

                ToastUtils.showToast(BusinessEcouponBillActivity.this, "请检查网络是否可用");
            }

            @Override
            public void onError(String errorMsg) {
                // Does the same as onFail but shows no toast.
                dialog.dismiss();
                refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }
        });
    }

}
