/*
 * List screen built on BaseRefreshFragment: initViews takes the refresh layout and RecyclerView
 * from the layout, builds the adapter and tips view, then routes pull-to-refresh, load-more and
 * retry back to this fragment. Subclasses implement ListAdapterHost to load pages and bind items,
 * and report each result through onDataLoaded, which judges it by the current page.
 */
package com.iflytek.ui.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.ui.refreshable.AdapterContracts;
import com.iflytek.ui.refreshable.BaseRefreshFragment;
import com.iflytek.ui.refreshable.RefreshHelper;
import com.iflytek.ui.view.TipsView;
import com.iflytek.ui.view.refresh.RefreshFrameLayout;
import com.iflytek.utils.AppUtils2;
import com.iflytek.view.DividerItemDecoration;

import java.util.List;

/**
 * 列表下拉刷新上拉加载更多框架
 */
public abstract class RefreshListFragment extends BaseRefreshFragment<Object> implements AdapterContracts.ListAdapterHost {
    private final RefreshHelper refreshHelper = new RefreshHelper();

    @Override
    protected final void initViews() {
        // Must run before RefreshHandler and RetryListener are created, because both take
        // getRefreshLayout().
        setRefreshLayout((RefreshFrameLayout)viewFinder.findView(R.id.basic_refresh));
        // Its constructor already calls getLayoutIds on this host, so subclasses must have those
        // ids ready when initViews runs.
        setAdapter(new AdapterContracts.ListAdapter2(this));
        setTipsView(new TipsView(getContext()));
        // 将tips视图设为列表的空视图
        getAdapter().iaa(getTipsView());

        final RecyclerView recycler = (RecyclerView) viewFinder.findView(R.id.basic_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new DividerItemDecoration(R.drawable.ksdk_basic_divider_holo_dark).setThinDivider());
        recycler.setAdapter(getAdapter());

        getRefreshLayout().setPtrHandler(new RefreshHandler(this));
        // 设置加载更多监听
        getAdapter().ia(LoadMoreListener.create(this), (RecyclerView) viewFinder.findView(R.id.basic_recycler));
        getTipsView().bind(RetryListener.create(getRefreshLayout()), getRefreshLayout());
    }

    @Override
    protected final int getLayoutId() {
        return com.iflytek.kmusic.sdk.R.layout.ksdk_basic_view_simple_refresh_list;
    }

    public final void onDataLoaded(List items) {
        // Reads page at call time, so the result is judged against the page last set by
        // RefreshHandler or LoadMoreListener.
        RefreshHelper.handleResult(this, items, page, AppUtils2.isEmpty(items));
    }

    public final void clearItems() {
        getAdapter().ibb().clear();
    }
}
