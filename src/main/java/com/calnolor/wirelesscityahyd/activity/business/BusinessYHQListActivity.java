/*
 * Lists one merchant's vouchers page by page and opens the matching detail screen for a tapped
 * item. initViews reads the merchant id, shop name and coordinates, sets up the RecyclerView with
 * YhqLeftItemAdapter over the vouchers list, and loads page 1 with a progress dialog. Further
 * pages come from the XRefreshView load-more callback, which bumps page and loads without a
 * dialog. loadVouchers appends results to the same list the adapter holds and switches load-more
 * off once a page comes back empty or short. Pull-to-refresh is disabled, so the list only grows.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.YhqLeftItemAdapter;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.bean.BusinessYHQByIdInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessYHQListActivity extends BaseActivity {

    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private YhqLeftItemAdapter adapter;
    private XRefreshView refreshView;

    /**
     * Shared with the adapter by reference: loadVouchers appends to it and notifies the adapter,
     * and item clicks index into it by position.
     */
    private ArrayList<BusinessYHQByIdInfo> vouchers;

    private String merchantId;
    private String shopName;
    private String latitude;
    private String longitude;

    /**
     * The last requested page, starting at 1; pageSize is both sent to the server and used to
     * detect the final page.
     */
    private int page=1;
    private int pageSize=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_yhq_list);
        initViews();
    }

    public void initViews() {
        try {
            shopName =getIntent().getStringExtra("shopName");
            merchantId = getIntent().getStringExtra("merId");
            latitude = getIntent().getStringExtra("lat");
            longitude = getIntent().getStringExtra("lon");
        } catch (Exception e) {
            // Only shopName is reset here; extras not yet read when the exception hit stay null.
            shopName="";
            e.printStackTrace();
        }
        vouchers=new ArrayList<BusinessYHQByIdInfo>();
        TextView titleText = (TextView) this.findViewById(R.id.layout_header_text);
        LinearLayout backLayout = (LinearLayout) this.findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Titles over 12 characters are cut to the first 12 plus "...", e.g. a 15-character name
        // shows 12 characters and the ellipsis.
        if(!TextUtils.isEmpty(shopName)&&shopName.length()>12){
            shopName=shopName.substring(0,12)+"...";
        }
        titleText.setText(shopName);
        emptyLayout = (RelativeLayout) findViewById(R.id.business_offline_none_layout);

        recyclerView = (RecyclerView) findViewById(R.id.business_yhq_left_fragment_recyclerView);
        refreshView = (XRefreshView) findView(R.id.xrefreshview);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutmanager);

        // Only load-more is active: pulling down does nothing, and reaching the bottom loads the
        // next page automatically.
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        adapter = new YhqLeftItemAdapter(this, vouchers);
        CustomFooter footerView = new CustomFooter(this);
        // The footer shown while a further page is loading.
        adapter.setCustomLoadMoreView(footerView);
        adapter.setOnItemClickListener(new OnSelectListener() {
            @Override
            public void onChanged(int position) {
                // TYPE "2" opens BusinessYHQDetailMineActivity with the item's description and
                // price. TYPE "1" and every other value open BusinessYHQDetailActivity with the
                // ids and coordinates, plus flag "2", which hides its shop-list link.
                if(vouchers.get(position).getTYPE().equals("1")){
                    Intent intent=new Intent();
                    intent.setClass(BusinessYHQListActivity.this, BusinessYHQDetailActivity.class);
                    intent.putExtra("vourcherId",vouchers.get(position).getVOUCHER_ID());
                    intent.putExtra("specialId",vouchers.get(position).getSPECIAL_ID());
                    intent.putExtra("lat",latitude);
                    intent.putExtra("lon",longitude);
                    intent.putExtra("flag","2");

                    startActivity(intent);
                }else if(vouchers.get(position).getTYPE().equals("2")){
                    Intent intent=new Intent();
                    intent.setClass(BusinessYHQListActivity.this, BusinessYHQDetailMineActivity.class);
                    intent.putExtra("specialId",vouchers.get(position).getSPECIAL_ID());
                    intent.putExtra("des",vouchers.get(position).getUSE_DES());
                    intent.putExtra("price",vouchers.get(position).getPRICE());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent();
                    intent.setClass(BusinessYHQListActivity.this, BusinessYHQDetailActivity.class);
                    intent.putExtra("vourcherId",vouchers.get(position).getVOUCHER_ID());
                    intent.putExtra("specialId",vouchers.get(position).getSPECIAL_ID());
                    intent.putExtra("lat",latitude);
                    intent.putExtra("lon",longitude);
                    intent.putExtra("flag","2");

                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        initRefreshView();
        // The first page loads with the dialog; later pages come from onLoadMore without it.
        loadVouchers(page,true);
    }

    private void initRefreshView() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                // Increments the field before loading so each load-more asks for the next page;
                // onRefresh stays empty because pull refresh is disabled.
                setPageAndLoad(++page, false);

            }
        });
    }
    private void setPageAndLoad(int selectPage, boolean showDialog) {
        page = selectPage;
        loadVouchers(page,showDialog);
    }
    /**
     * The page parameter shadows the field. The callback captures this parameter, so its page==1
     * check refers to the page this request asked for.
     */
    public  void loadVouchers(int page,boolean showDialog){
        // The dialog is created on every call but shown only when showDialog is true; the
        // isShowing checks below make dismissing an unshown dialog a no-op.
        final Dialog dialog = DialogUtils.creatRequestDialog(BusinessYHQListActivity.this, "正在加载...");
        if (showDialog) {
            dialog.show();
        }
        MallApi.getInstance(this).getSpecialMap(merchantId,page+"",pageSize+"",new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    AppUtils.Trace("查询优惠券"+jsonObject.toString());
                    String result = jsonObject.optString("retcode");
                    // A non-zero retcode stops the footer's loading state and returns.
                    if (!result.equals("0")) {
                        AppUtils.Trace("查询优惠券失败");
                        refreshView.stopLoadMore();
                        return;
                    }
                    JSONArray retData = jsonObject.optJSONArray("retdata");
                    // An empty result ends paging: on page 1 it also shows the empty layout, and
                    // on any page it stops the footer and turns load-more off.
                    if (retData == null || retData.length() <= 0){
                       if(page==1) {
                           emptyLayout.setVisibility(View.VISIBLE);
                       }
                        refreshView.stopLoadMore();
                        refreshView.setPullLoadEnable(false);
                        refreshView.setAutoLoadMore(false);
                    }else{
                        Gson gson = new Gson();
                        for (int i = 0; i < retData.length(); i++) {
                            // Appended rather than replaced, so earlier pages stay in the list.
                            vouchers.add(gson.fromJson(retData.get(i).toString(), BusinessYHQByIdInfo.class));
                        }
                        refreshView.stopLoadMore();
                        // A short page means there is nothing more to load
                        if(retData.length()<pageSize){
                            // E.g. with pageSize 10, a page of 7 items disables load-more. Exactly
                            // 10 keeps it on, and the following empty page ends it.
                            refreshView.setPullLoadEnable(false);
                            refreshView.setAutoLoadMore(false);
                        }
                    }
                    // Runs after both branches so the adapter redraws after new items or after the
                    // end of paging.
                    adapter.notifyDataSetChanged();



                } catch (Exception e) {
                    e.printStackTrace();
                    // Parsing errors still stop the footer so it does not stay in its loading
                    // state.
                    refreshView.stopLoadMore();
                }
            }

            @Override
            public void onFail(int errorno, String message) {
                // Failures stop the footer but leave load-more enabled, so another scroll to the
                // bottom triggers a new request.
                refreshView.stopLoadMore();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                refreshView.stopLoadMore();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
