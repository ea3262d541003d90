/*
 * Shows the current user's activity feed as a paged list that loads more when the user pulls up.
 * onCreate sets up the views and the adapter, then checkExpiration asks for VIP info. Every
 * outcome of that request calls loadPage for page 0, so the first page only loads after the VIP
 * answer, and the highlight flag is already on the adapter by then. Later pages come from
 * onLoadMore through reloadPage. Each page that returns items is appended to dynamicList, which
 * the adapter and the date decoration share. Loading more is switched off after a short page, an
 * empty page, an error code, an exception or a failed request.
 */
package com.calnolor.wirelesscityahyd.activity.growthSystem;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.GrowthBaseActivity;
import com.calnolor.wirelesscityahyd.adapter.GrowthDynamicAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.api.VipManager;
import com.calnolor.wirelesscityahyd.appwidget.decoration.DateSectionDecoration;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.bean.GrowthDynamicListInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户动态
 */
public class GrowthSystemDynamicActivity extends GrowthBaseActivity{

    /**
     * Shown only when the first page comes back empty; it is never hidden again in this class.
     */
    private LinearLayout noDataLayout;

    private RecyclerView recyclerView;

    private XRefreshView refreshView;

    /**起始页码*/
    private int pageIndex = 0;
    /**每页加载数据*/
    private int pageSize = 10;

    /**
     * The same list object is given to the adapter and to each DateSectionDecoration. Items are
     * appended in place, so both see new pages after notifyDataSetChanged.
     */
    private ArrayList<GrowthDynamicListInfo> dynamicList;

    private GrowthDynamicAdapter adapter;

    private DateSectionDecoration itemDecoration;

    private RelativeLayout dataLayout;

    private SharedPreferences prefs;

    /**
     * Set to true only when the VIP expiration time is later than now; it is then passed to the
     * adapter to highlight descriptions.
     */
    private boolean hasExpiration = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_system_dynamic);
        // Used only by checkExpiration, to read the stored "username".
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        initView();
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
        textView.setText("动态");

        noDataLayout = findViewById(R.id.nodata_id);
        recyclerView = findViewById(R.id.rv_bill_list);
        refreshView = findViewById(R.id.xrefreshview);
        dataLayout =findViewById(R.id.growth_system_dynamic_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Only pull-up loading is enabled. Pull-down refresh is off and onRefresh below is empty,
        // so the list only grows by appending pages.
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);

        dynamicList = new ArrayList<>();
        adapter = new GrowthDynamicAdapter(this,dynamicList);
        adapter.setCustomLoadMoreView(new CustomFooter(this));
        // A tap opens another user's profile only for dynamic types "3", "4" and "5", passing that
        // item's friend phone as "otherUserName". Taps on other types do nothing.
        adapter.setOnItemClickListener(new OnSelectListener() {
            @Override
            public void onChanged(int position) {
                if(dynamicList.get(position).getDynamicType().equals("3")||
                        dynamicList.get(position).getDynamicType().equals("4")||
                        dynamicList.get(position).getDynamicType().equals("5")){
                    //跳转他人个人资料
                    Intent intent = new Intent(GrowthSystemDynamicActivity.this,GrowthSystemOthersActivity.class);
                    intent.putExtra("otherUserName",dynamicList.get(position).getFriendPhone());
                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        if (null != dynamicList && dynamicList.size() > 0) {
            //防止为空时数组越界
            for (int i = 0; i < dynamicList.size(); i++) {
                dynamicList.get(i).setTag(dynamicList.get(i).getCreateTime().substring(0,10));
            }
            itemDecoration = new DateSectionDecoration(this, dynamicList);
            recyclerView.addItemDecoration(itemDecoration);
        }

        // The listener is registered before the first load starts, so scroll-triggered loads work
        // once page 0 has arrived.
        initRefreshListener();
        checkExpiration();
    }

    private void initRefreshListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Asks for the page after the last requested one, without the blocking dialog, so
                // scrolling is not interrupted.
                reloadPage(pageIndex + 1, false);
            }
        });
    }

    /**
     * Page 0 clears the list first so a reload does not duplicate items; higher pages append. The
     * index is stored in the field so the success handler can tell whether an empty response was
     * for the first page.
     */
    private void reloadPage(int pageIndex, boolean showLoading) {
        if (pageIndex == 0) {
            dynamicList.clear();
        }
        this.pageIndex = pageIndex;
        loadPage(this.pageIndex,showLoading);
    }

    /**
     * Sends the offset and the count as strings. For example, pageIndex 2 with pageSize 10 asks
     * for offset "20" and count "10".
     */
    public void loadPage(int pageIndex, boolean showLoading){
        //请求中提示框
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
        // Skips showing the dialog when the activity is already finishing. The callbacks still
        // dismiss it only if it is showing.
        if (showLoading && !this.isFinishing()) {
            dialog.show();
        }
        GrowUpService.getInstance(this).dynamicInfo(pageSize * pageIndex + "", pageSize + "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    AppUtils.Trace("用户动态"+jsonObject.toString());
                    int result = jsonObject.optInt("retcode");
                    if(result == 0){
                        JSONArray array = jsonObject.optJSONArray("retdata");
                        if(array!=null && array.length()>0){
                            dataLayout.setVisibility(View.VISIBLE);
                            // Fewer than 10 items means this was the last page, so further loading
                            // is turned off. For example, 7 items are still appended, and then no
                            // more requests follow. The literal 10 matches pageSize.
                            if(array.length()<10){
                                refreshView.setPullLoadEnable(false);
                                refreshView.setAutoLoadMore(false);
                            }

                            Gson gson = new Gson();
                            for(int i=0;i<array.length();i++){
                                GrowthDynamicListInfo dynamicInfo = gson.fromJson(array.get(i).toString(),GrowthDynamicListInfo.class);
                                dynamicList.add(dynamicInfo);
                            }
                            // Ends the footer's loading state so the next pull-up can trigger
                            // onLoadMore again.
                            refreshView.stopLoadMore();

                            // 给集合数组的各个元素赋值
                            if(dynamicList!=null&&dynamicList.size()>0){
                                //防止为空时数组越界
                                for (int i = 0; i < dynamicList.size(); i++) {
                                    // Tags every item in the whole list, not only the new page,
                                    // with the first ten characters of its create time; the date
                                    // decoration uses the tag to group items into sections. A
                                    // createTime shorter than ten characters throws, and the catch
                                    // below then stops loading.
                                    dynamicList.get(i).setTag(dynamicList.get(i).getCreateTime().substring(0,10));
                                }
                                // Removes the old decoration before adding the rebuilt one, so
                                // section headers are not drawn twice.
                                if (null != itemDecoration) {
                                    recyclerView.removeItemDecoration(itemDecoration);
                                }
                                itemDecoration = new DateSectionDecoration(GrowthSystemDynamicActivity.this, dynamicList);
                                recyclerView.addItemDecoration(itemDecoration);
                            }
                            adapter.notifyDataSetChanged();

                        }else {
                            refreshView.stopLoadMore();
                            refreshView.setPullLoadEnable(false);
                            refreshView.setAutoLoadMore(false);
                            // An empty later page only stops loading and keeps the items already
                            // shown. The no-data view appears only when page 0 is empty.
                            if (GrowthSystemDynamicActivity.this.pageIndex==0){
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {
                        // A nonzero retcode stops further loading, so the footer does not keep
                        // retrying the same page.
                        AppUtils.Trace("用户动态获取失败");
                        refreshView.stopLoadMore();
                        refreshView.setPullLoadEnable(false);
                        refreshView.setAutoLoadMore(false);
                    }
                }catch (Exception e){
                    // Any exception while parsing, including a Gson or substring failure, also
                    // stops further loading.
                    refreshView.stopLoadMore();
                    refreshView.setPullLoadEnable(false);
                    refreshView.setAutoLoadMore(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                GrowthSystemDynamicActivity.this.refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }

            @Override
            public void onError(String errorMsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                GrowthSystemDynamicActivity.this.refreshView.stopLoadMore();
                refreshView.setPullLoadEnable(false);
                refreshView.setAutoLoadMore(false);
            }
        });
    }

    /**
     * 查询当前用户是否高级vip
     */
    private void checkExpiration() {
        // Requests VIP info for the stored username with type "1". Every branch below ends in
        // loadPage(pageIndex, true), so the first page loads whatever the VIP result is.
        VipManager.getInstance(this).getVipInfo(prefs.getString("username", ""), "1", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // If retcode is not "0", the list is still loaded, without highlighting.
                if ("0".equals(jsonObject.optString("retcode"))) {
                    // When retdata is missing, the page loads without highlighting.
                    if (jsonObject.optJSONObject("retdata") == null) {
                        loadPage(pageIndex,true);
                        return;
                    }
                    try {
                        String expirationTime = jsonObject.optJSONObject("retdata").optString("expirationTime");
                        // Replaces a "T" separator with a space so the value matches the
                        // "yyyy-MM-dd hh:mm:ss" pattern. If parsing fails, the catch below still
                        // loads the page, without highlighting.
                        Long expirationTimeLong = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                                .parse(expirationTime.replace("T", " ")).getTime();
                        Long dateLong = new Date().getTime();
                        // Highlighting turns on only when the expiration time is strictly later
                        // than the current time.
                        if (expirationTimeLong > dateLong){
                            hasExpiration = true;
                            // Set before loadPage runs, so the first page is already drawn with
                            // highlighting.
                            adapter.setHighlightDesc(hasExpiration);
                        }
                        loadPage(pageIndex, true);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        loadPage(pageIndex, true);
                    }
                } else {
                    loadPage(pageIndex, true);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                loadPage(pageIndex, true);
            }

            @Override
            public void onError(String errorMsg) {
                loadPage(pageIndex, true);
            }
        });
    }

}
