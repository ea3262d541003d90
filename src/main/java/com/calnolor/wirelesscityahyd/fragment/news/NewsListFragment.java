/*
 * News list tab that loads pages of items from NewsApi into a RecyclerView wrapped in an
 * XRefreshView. Pull-to-refresh, and loadData through startRefresh, request page 1, while
 * LoadMoreScrollListener requests the page after currentPage once the list settles at its end.
 * Each response goes through requestNews, which replaces or extends newsItems, the list the
 * adapter reads, and ends the refresh or load-more state chosen by loadType. For the "news_top"
 * type the adapter gets a banner header showing up to the first three items of page 1.
 */
package com.calnolor.wirelesscityahyd.fragment.news;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.BannerPagerAdapter;
import com.calnolor.wirelesscityahyd.adapter.NewsAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.NewsApi;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomGifHeader;
import com.calnolor.wirelesscityahyd.appwidget.refresh.ListDividerDecoration;
import com.calnolor.wirelesscityahyd.fragment.LazyFragment;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 咨询列表主界面
 */

public class NewsListFragment extends LazyFragment {

    /**
     * Taken from the "text" argument, sent as the adsetid of each request and compared with
     * "news_top" in initViews, where it must not be null.
     */
    private String newsType;

    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private CustomGifHeader refreshHeader;

    /**
     * Shared with NewsAdapter by reference: it is cleared and filled in place before
     * notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<JSONObject> newsItems = new ArrayList<JSONObject>();
    private List<JSONObject> bannerItems = new ArrayList<JSONObject>();

    /**
     * Number of the last page that returned items; empty or failed responses leave it unchanged.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * 1 for refresh and 2 for load more; a successful response uses it to choose between
     * stopRefresh and stopLoadMore.
     */
    private int loadType = 1;
    /**
     * First item kept after the previous refresh, compared by id in buildResultMessage to count
     * new items.
     */
    private JSONObject firstItem;

    private ViewPager bannerPager;
    private View bannerHeaderView;
    private LinearLayout bannerIndicator;
    private TextView bannerTitle;
    private BannerPagerAdapter bannerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        newsType = bundle != null ? bundle.getString("text") : "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment;
    }

    @Override
    protected void initViews() {
        refreshView = (XRefreshView) findView(R.id.xrefreshview);
        recyclerView = (RecyclerView) findView(R.id.rv_news_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(activity,
                LinearLayoutManager.VERTICAL, R.drawable.list_divider));
        newsAdapter = new NewsAdapter(activity, newsItems);
        // Only this type gets the banner header; for any other type bannerPager stays null, and
        // that null is what skips the banner code elsewhere.
        if (newsType.equals("news_top")) {
            bannerHeaderView = newsAdapter.setHeaderView(R.layout.news_banner, recyclerView);
            bannerPager = (ViewPager) bannerHeaderView.findViewById(R.id.news_banner);
            bannerIndicator = (LinearLayout) bannerHeaderView.findViewById(R.id.banner_indicator);
            bannerTitle = (TextView) bannerHeaderView.findViewById(R.id.tv_banner_text);
        }
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        refreshHeader = new CustomGifHeader(activity);
        refreshView.setCustomHeaderView(refreshHeader);
        newsAdapter.setCustomLoadMoreView(new CustomFooter(activity));
        recyclerView.setAdapter(newsAdapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        initRefreshView();
    }

    //初始化刷新监听
    private void initRefreshView() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the refresh ends as failed and no request is sent.
                if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
                    refreshView.stopRefresh(false);
                    Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                } else {
                    loadType = 1;
                    loadNews(1, false);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load more only records the mode here and, offline, marks loading complete; the
                // request itself is sent by LoadMoreScrollListener.
                loadType = 2;
                if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
                    refreshView.setLoadComplete(true);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (bannerPager != null) {
                // Rebuilds the banner each time the tab becomes visible, once page 1 has filled
                // bannerItems; bannerPager is null before initViews and for types other than
                // "news_top".
                if (bannerItems != null & bannerItems.size() > 0) {
                    bannerAdapter = new BannerPagerAdapter(activity, bannerItems);
                    bannerAdapter.setupViews(bannerPager, bannerIndicator, bannerTitle);
                    bannerPager.setAdapter(bannerAdapter);
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // The first load is started as a refresh rather than by calling loadNews directly.
        refreshView.startRefresh();
    }

    //加载数据
    private void loadNews(final int page, final boolean showLoadingDialog) {
        // The city defaults to 合肥 and is replaced by the stored "city" only when "havelogin" is
        // the string "true" and that city is not empty, e.g. logged in with an empty city still
        // gives 合肥.
        String city = "合肥";
        int tmp = 0;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("HshConfigData", tmp);
        if ("true".equals(sharedPreferences.getString("havelogin", "false"))) {
            city = sharedPreferences.getString("city", "合肥");
        }
        if (TextUtils.isEmpty(city)) {
            city = "合肥";
        }
        requestNews(newsType, page, city, showLoadingDialog);
    }

    //接口请求
    private void requestNews(final String adsetid, final int currentPage, String city, final boolean showLoadingDialog) {
        // The dialog is built on every call but shown only when asked for; each callback dismisses
        // it.
        final Dialog dialog = DialogUtils.creatRequestDialog(activity, "正在获取...");
        if (showLoadingDialog) {
            dialog.show();
        }
        NewsApi.getInstance(activity).getNewsList(adsetid, pageSize + "", currentPage + "", city, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dialog.dismiss();
                int retcode = jsonObject.optInt("retcode");
                // optInt reads a missing retcode as 0, so a response without one is handled as
                // success.
                if (retcode == 0) {
                    JSONArray data = jsonObject.optJSONArray("retdata");
                    if (data != null && data.length() > 0) {
                        // Page 1 replaces the list and later pages append to it.
                        if (currentPage == 1) {
                            newsItems.clear();
                        }
                        // Set only after a non-empty page, so a failed or empty request leaves the
                        // next scroll asking for the same page again.
                        NewsListFragment.this.currentPage = currentPage;
                        Utility.addJSONArray2List(data, newsItems);
                        if (loadType == 1) {
                            // The message is built and set on the header before stopRefresh is
                            // called.
                            refreshHeader.setRefreshCompleteText(buildResultMessage(newsItems));
                            refreshView.stopRefresh();
                        } else {
                            refreshView.stopLoadMore();
                        }
                        newsAdapter.notifyDataSetChanged();
                        // The banner takes up to the first three items of a page-1 load; a page
                        // with 2 items gives a 2-page banner.
                        if (currentPage == 1 && bannerPager != null) {
                            bannerItems.clear();
                            for (int i = 0; i < 3 && i < newsItems.size(); i++) {
                                bannerItems.add(newsItems.get(i));
                            }
                            // The response can arrive after the screen has started closing, and
                            // then the adapter is not rebuilt.
                            if (!activity.isFinishing()) {
                                bannerAdapter = new BannerPagerAdapter(activity, bannerItems);
                                bannerAdapter.setupViews(bannerPager, bannerIndicator, bannerTitle);
                                bannerPager.setAdapter(bannerAdapter);
                            }
                        }
                    } else {
                        // Empty data ends both the refresh and the load-more state, since either
                        // may be in progress; the refresh ends as successful.
                        refreshView.stopRefresh(true);
                        refreshView.stopLoadMore();
                        Utility.showToast(activity, "暂无内容");
                    }
                } else {
                    // A non-zero retcode ends both states as failed and shows the server's retmsg.
                    refreshView.stopRefresh(false);
                    refreshView.stopLoadMore();
                    Utility.showToast(activity, jsonObject.optString("retmsg"));
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                dialog.dismiss();
                refreshView.stopRefresh(false);
                refreshView.stopLoadMore();
                Utility.showToast(activity, retmsg);
            }

            @Override
            public void onError(String errorMessage) {
                // Unlike onFail, no message is shown here.
                dialog.dismiss();
                refreshView.stopRefresh(false);
                refreshView.stopLoadMore();
            }
        });
    }

    //咨询列表加载更多监听
    public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Direction of the latest scroll event, so that settling at the end after scrolling back
         * up does not load another page.
         */
        boolean scrollingDown = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Loads only when scrolling has stopped with the last adapter position fully visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                if (scrollingDown) {
                    if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
                        refreshView.setLoadComplete(true);
                        Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                    } else {
                        refreshView.setLoadComplete(false);
                        // currentPage is updated once a page arrives, so the next scroll asks for
                        // the page after the last loaded one.
                        loadNews(currentPage + 1, false);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A dy of 0 counts as not scrolling down.
            if (dy > 0) {//向下
                scrollingDown = true;
            } else {//向上
                scrollingDown = false;
            }
        }
    }

    //刷新成功修改标题
    private String buildResultMessage(List<JSONObject> items) {
        // The index of the previous first item's id in the new list equals the number of items
        // above it, the new ones: a previous first "A" and a new list X, Y, A give index 2 and
        // "成功为您搜索2条新内容". Not found or still first gives "暂无新内容"; with no previous item the whole
        // list size is reported.
        String message;
        if (firstItem != null) {
            int index = 0;
            for (int i = 0; i < items.size(); i++) {
                // With duplicate ids the last match wins.
                if (items.get(i).optString("id").equals(firstItem.optString("id"))) {
                    index = i;
                }
            }
            if (index > 0) {
                message = "成功为您搜索" + index + "条新内容";
            } else {
                message = "暂无新内容";
            }
        } else {
            message = "成功为您搜索" + items.size() + "条新内容";
        }
        // Called only after items were added, so items.get(0) exists; it becomes the reference for
        // the next refresh.
        firstItem = items.get(0);
        return message;
    }
}
