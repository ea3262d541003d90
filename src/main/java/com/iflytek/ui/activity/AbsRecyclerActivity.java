package com.iflytek.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.ui.refreshable.AdapterContracts;
import com.iflytek.ui.refreshable.BaseRefreshActivity;
import com.iflytek.ui.refreshable.RefreshHelper;
import com.iflytek.ui.view.TipsView;
import com.iflytek.ui.view.refresh.RefreshFrameLayout;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新、上拉加载更多的列表页面：子类给出条目布局、绑定条目并按页加载数据
 */
public abstract class AbsRecyclerActivity extends BaseRefreshActivity<Object> implements AdapterContracts.ListAdapterHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into the body under the title bar. It must hold basic_refresh and
        // basic_recycler, or the lookups below fail.
        setContentView(getContentLayoutId());
        setRefreshLayout((RefreshFrameLayout) viewFinder.findView(R.id.basic_refresh));
        setAdapter(new AdapterContracts.ListAdapter2(this));
        setTipsView(new TipsView(this));
        getAdapter().iaa(getTipsView());

        RecyclerView recycler = getRecyclerView();
        setupRecyclerView(recycler);
        recycler.setAdapter(getAdapter());

        getRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull starts over from page 1 without the loading tips that refresh() shows.
                page = 1;
                loadPage(page);
            }
        });
        // The page number goes up before the next page is asked for.
        getAdapter().ia(() -> loadMorePage(++page), recycler);
        getTipsView().bind(this::refresh, getRefreshLayout());

        // the first page is asked for once the page's own onCreate has set it up
        recycler.post(this::refresh);
    }

    /**
     * Loads the first page again, showing the loading tips.
     */
    public final void refresh() {
        // The loading tips show before the request goes out.
        showTips(TipsView.State.LOADING);
        page = 1;
        loadPage(page);
    }

    /**
     * The page's layout: it holds the refresh frame and the list.
     */
    protected int getContentLayoutId() {
        return R.layout.ksdk_basic_view_simple_refresh_list;
    }

    protected final RecyclerView getRecyclerView() {
        return (RecyclerView) viewFinder.findView(R.id.basic_recycler);
    }

    /**
     * Lays the items out in a list; subclasses may lay them out otherwise.
     */
    public void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public int getItemLayoutId() {
        // Only the first id from getLayoutIds() is used for items.
        return getLayoutIds()[0];
    }

    protected final void addHeader(View header) {
        getAdapter().ia(header);
    }

    /**
     * Shows a loaded page; null means the request failed.
     */
    public final void onDataLoaded(List items) {
        // A null list counts as a failed load of the current page. An empty list counts as a
        // success.
        RefreshHelper.handleResult(this, items, page, items != null);
    }

    public final void onItemsLoaded(List items) {
        // The same as onDataLoaded.
        onDataLoaded(items);
    }

    public final void setListData(List items) {
        // The same as onDataLoaded.
        onDataLoaded(items);
    }
}
