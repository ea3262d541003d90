/*
 * Shows the user's gold bean balance and a paged bill list that loads more when the user pulls up.
 * onCreate builds the views, the adapter and the exchange link listener. Every onResume queries
 * the balance again and resets the list to page 0 before loading it with a dialog, so returning to
 * the screen always shows fresh data. Later pages come from onLoadMore through reloadPage and are
 * appended to billList, which the adapter shares. A short page, an empty page, an error code, an
 * exception or a failed request turns loading off until the next onResume turns it back on.
 */
package com.calnolor.wirelesscityahyd.activity.growthSystem;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.GrowthBaseActivity;
import com.calnolor.wirelesscityahyd.adapter.GoldBillAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.bean.GoldBillInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户金豆账单
 */
public class GrowthSystemGoldBeansBillActivity extends GrowthBaseActivity implements View.OnClickListener {

    /**
     * An underlined link; a tap is handled in onClick, which opens the shop.
     */
    private TextView exchangeText;

    /**
     * Filled by queryGoldBeans with the balance followed by "颗".
     */
    private TextView beansText;

    private Button goHomeButton;

    /**
     * Made visible once any page returns items.
     */
    private RelativeLayout dataLayout;

    /**
     * Hidden at startup and shown only when page 0 comes back empty.
     */
    private LinearLayout noDataLayout;

    private RecyclerView recyclerView;

    private XRefreshView refreshView;

    /**起始页码*/
    private int pageIndex = 0;
    /**每页加载数据*/
    private int pageSize = 10;

    /**
     * The same list object the adapter holds. It is cleared and appended in place, followed by
     * notifyDataSetChanged.
     */
    private List<GoldBillInfo> billList;

    private GoldBillAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_system_gold_beans_bill);
        initView();
        initListeners();
    }

    public void initView(){
        TextView textView = findViewById(R.id.layout_header_text);
        LinearLayout backLayout = findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView.setText("金豆账单");

        exchangeText = findViewById(R.id.growth_system_gold_beans_bill_exchange);
        // Underlines the exchange link text.
        exchangeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        beansText = findViewById(R.id.growth_system_gold_beans_bill_beans);
        goHomeButton = findViewById(R.id.growth_system_gold_beans_go_home);
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrowthSystemGoldBeansBillActivity.this.finish();
            }
        });
        dataLayout = findViewById(R.id.growth_system_gold_beans_data_layout);
        noDataLayout = findViewById(R.id.nodata_id);
        noDataLayout.setVisibility(View.GONE);

        recyclerView=findViewById(R.id.rv_bill_list);
        refreshView = findViewById(R.id.xrefreshview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // Only pull-up loading is enabled. Pull-down refresh is off and onRefresh is empty; a
        // reload happens only in onResume.
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);

        billList = new ArrayList<>();
        adapter = new GoldBillAdapter(this,billList);
        adapter.setCustomLoadMoreView(new CustomFooter(this));
        recyclerView.setAdapter(adapter);

        // No data is loaded here; the first load happens in onResume, which runs after onCreate.
        initRefreshListener();
    }

    private void initRefreshListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Asks for the next page without the blocking dialog.
                reloadPage(pageIndex + 1, false);
            }
        });
    }

    /**
     * Page 0 clears the list before the request; any other page appends. The index is stored so
     * the success handler can tell whether an empty response was for the first page.
     */
    private void reloadPage(int pageIndex, boolean showLoading) {
        if (pageIndex == 0) {
            billList.clear();
        }
        this.pageIndex = pageIndex;
        loadPage(this.pageIndex,showLoading);
    }

    public void initListeners(){
        exchangeText.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The balance is queried separately and in parallel with the bill page; the two requests
        // do not depend on each other.
        queryGoldBeans();

        // Resets to page 0 and clears the list before notifying the adapter, so it never draws
        // stale rows. Loading is re-enabled because a short or failed page may have turned it off,
        // and then the first page loads with a dialog.
        pageIndex = 0;
        billList.clear();
        adapter.notifyDataSetChanged();
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        loadPage(pageIndex,true);
    }


    public void queryGoldBeans(){
        // Asks for the user's info with an empty argument. retcode 102 is ignored silently and any
        // other nonzero code is only traced. On 0, goldBean is read from the first retdata
        // element; for example "120" is shown as "120颗". A failure or an error leaves the text
        // unchanged.
        GrowUpService.getInstance(this).getUserHeroInfo("", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                AppUtils.Trace("查询用户英雄人物"+jsonObject.toString());
                try{
                    int errorCode = jsonObject.optInt("retcode");
                    if (errorCode != 102) {
                        if (errorCode != 0) {
                            AppUtils.Trace("查询用户英雄人物失败");
                        } else {
                            JSONArray array = jsonObject.optJSONArray("retdata");
                            if(array!=null && array.length()>0){
                                JSONObject object = array.optJSONObject(0);
                                String beanString=object.optString("goldBean");
                                beansText.setText(beanString+"颗");
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Sends the offset and the count as strings. For example, pageIndex 3 with pageSize 10 asks
     * for offset "30" and count "10".
     */
    public void loadPage(int pageIndex, boolean showLoading){
        //请求中提示框
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        // Skips showing the dialog when the activity is already finishing.
        if (showLoading && !this.isFinishing()) {
            dialog.show();
        }
        GrowUpService.getInstance(this).goldBeanBill(pageSize * pageIndex + "", pageSize + "",
                new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    AppUtils.Trace("金豆账单"+jsonObject.toString());
                    int result = jsonObject.optInt("retcode");
                    if(result == 0){
                        JSONArray array = jsonObject.optJSONArray("retdata");
                        if(array!=null && array.length()>0){
                            dataLayout.setVisibility(View.VISIBLE);
                            // Fewer than 10 items marks the last page, so further loading is
                            // turned off after these items are appended.
                            if(array.length()<10){
                                refreshView.setPullLoadEnable(false);
                                refreshView.setAutoLoadMore(false);
                            }

                            Gson gson = new Gson();
                            for(int i=0;i<array.length();i++){
                                GoldBillInfo billInfo = gson.fromJson(array.get(i).toString(),GoldBillInfo.class);
                                billList.add(billInfo);
                            }
                            // Ends the footer's loading state so the next pull-up can request
                            // another page.
                            refreshView.stopLoadMore();
                            adapter.notifyDataSetChanged();
                        }else {
                            refreshView.stopLoadMore();
                            refreshView.setPullLoadEnable(false);
                            refreshView.setAutoLoadMore(false);
                            // An empty later page keeps the rows already shown. Only an empty page
                            // 0 shows the no-data view.
                            if (GrowthSystemGoldBeansBillActivity.this.pageIndex==0){
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {
                        // A nonzero retcode stops loading so the footer does not retry the same
                        // page endlessly.
                        AppUtils.Trace("金豆账单获取失败");
                        refreshView.stopLoadMore();
                        refreshView.setPullLoadEnable(false);
                        refreshView.setAutoLoadMore(false);
                    }
                }catch (Exception e){
                    // Any parsing exception also stops further loading.
                    refreshView.stopLoadMore();
                    refreshView.setPullLoadEnable(false);
                    refreshView.setAutoLoadMore(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed request and an error both dismiss the dialog and stop loading, the same
                // as a bad retcode.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                GrowthSystemGoldBeansBillActivity.this.refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }

            @Override
            public void onError(String errorMsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                GrowthSystemGoldBeansBillActivity.this.refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the exchange link is handled. It opens the shop with "showRight" set to "1" and
        // finishes this activity, so going back from the shop does not return to this bill screen.
        switch (v.getId()){
            case R.id.growth_system_gold_beans_bill_exchange:
                Intent intent = new Intent(GrowthSystemGoldBeansBillActivity.this,GrowthSystemShopMainNewActivity.class);
                intent.putExtra("showRight","1");
                startActivity(intent);
                finish();
                break;
        }
    }
}
