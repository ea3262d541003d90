/*
 * Loads the bills page by page from ServiceApi.getHeBaoRedBills and appends each page to bills,
 * which the adapter displays. pageNo is raised before each load-more request and lowered again
 * when that request fails or errors, so the next pull asks for the same page. Pull-to-refresh is
 * off and only pull-up loading is used. Pull-up loading is turned off once a page returns fewer
 * than PAGE_SIZE rows. After a success, failure or error, the empty view shows whenever no bill
 * has been loaded.
 */
package com.calnolor.wirelesscityahyd.activity.hebao;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.hebaohongbao.HongbaoBillAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.bean.hebaoHongbao.HeBaoHongbaoInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 和包红包账单: the red packets received and spent with the wallet, ten a page, the next page loaded
 * when the list is pulled up.
 */
public class hongbaoZhangdanActivity extends BaseActivity {

    /**
     * This is both the number of rows asked for per request and the threshold that decides whether
     * another page may exist.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * This list is shared with the adapter. Rows are only appended here, so earlier pages stay on
     * screen.
     */
    private final List<HeBaoHongbaoInfo> bills = new ArrayList<HeBaoHongbaoInfo>();
    private HongbaoBillAdapter adapter;
    private XRefreshView refreshView;
    private LinearLayout noDataLayout;
    /**
     * The 1-based number of the page in the latest request.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_myinfo_zhangdan);
        ((TextView) findViewById(R.id.layout_header_text)).setText("红包账单");
        findViewById(R.id.layout_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_id);
        noDataLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_bill_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HongbaoBillAdapter(this, bills);
        adapter.setCustomLoadMoreView(new CustomFooter(this));
        recyclerView.setAdapter(adapter);

        refreshView = (XRefreshView) findView(R.id.xrefreshview);
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // Raised first so the request asks for the next page; the failure and error paths
                // undo this.
                pageNo++;
                loadBills(false);
            }
        });
        // Only this first load shows the loading dialog; later pages rely on the footer instead.
        loadBills(true);
    }

    private void loadBills(boolean showDialog) {
        // The dialog is created on every call but shown only for the first load; each callback
        // dismisses it either way.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        // The isFinishing check keeps the dialog from being shown on an activity that is closing.
        if (showDialog && !isFinishing()) {
            dialog.show();
        }
        ServiceApi.getInstance(this).getHeBaoRedBills(PAGE_SIZE, pageNo, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                // sessioncode "2" opens the session dialog and returns before the list, the footer
                // state and the empty view are touched.
                if ("2".equals(response.optString("sessioncode"))) {
                    AppUtils.getInstance().showSessionDialog(hongbaoZhangdanActivity.this, response.optString("retmsg"));
                    return;
                }
                JSONArray list = response.optJSONArray("retdata");
                // A missing retdata array counts as an empty page.
                int count = list == null ? 0 : list.length();
                Gson gson = new Gson();
                for (int i = 0; i < count; i++) {
                    bills.add(gson.fromJson(list.optJSONObject(i).toString(), HeBaoHongbaoInfo.class));
                }
                adapter.notifyDataSetChanged();
                refreshView.stopLoadMore();
                // For example, a page of 10 rows keeps pull-up loading on. A page of 7 or 0 rows
                // is taken as the last page, so further pulls stop asking.
                refreshView.setPullLoadEnable(count >= PAGE_SIZE);
                noDataLayout.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int ret, String msg) {
                dialog.dismiss();
                // Undoes the increment so the same page is asked for again. If the first load
                // fails, pageNo drops to 0, and the next pull raises it back to 1.
                pageNo--;
                refreshView.stopLoadMore();
                noDataLayout.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
                // onFail shows the server's message, while onError below ends without a toast.
                ToastUtils.showToast(hongbaoZhangdanActivity.this, msg);
            }

            @Override
            public void onError(String msg) {
                dialog.dismiss();
                pageNo--;
                refreshView.stopLoadMore();
                noDataLayout.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
