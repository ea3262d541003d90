/*
 * Home screen with a banner carousel, grids of ranked works, a pull-to-refresh wrapper and buttons
 * leading to the SDK's other pages. It implements HomeView.HomeCallback through showBanners,
 * showRankModules, setFlowerRushed, setMessageCount and setPlaying, and passes itself to a
 * HomePresenter. The presenter is created first in onCreate, asked for the sign state and unread
 * count on every resume, and released in onDestroy. The first load starts by triggering the
 * refresh wrapper once layout is done.
 */
package com.iflytek.kmusic.sdk.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.dev.DeveloperToolsActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.community.HomeView;
import com.iflytek.kmusic.sdk.comment.callback.HomePresenter;
import com.iflytek.kmusic.sdk.entity.BannerInfo;
import com.iflytek.kmusic.sdk.entity.HomeRankModule;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.MessageCounter;
import com.iflytek.kmusic.sdk.view.GridDividerDecoration;
import com.iflytek.kmusic.sdk.view.MusicMelodyView;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DensityUtils;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.adapter.AdapterHolder;
import com.iflytek.view.CarouselEffect;
import com.iflytek.view.IndexIndicator;
import com.iflytek.view.ViewHelper2;
import com.iflytek.view.drag.DragRefreshWrapper;

import java.util.List;

/**
 * 首页
 */
@Router.Route(path = "home")
public final class HomeActivity extends AbsActionBarActivity implements HomeView.HomeCallback {
    // Banner的轮播适配器
    private final AdapterHolder<BannerInfo> bannerAdapter = new HomeBannerAdapter(this);

    // 首页数据的Presenter
    HomePresenter presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Built before super.onCreate, so the field is already set while the base class creates
        // itself and during every later lifecycle call.
        presenter = new HomePresenter(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksdk_activity_home);

        // When the permission callback reports false, the home screen closes at once.
        checkPermissions(granted -> {
                    if (!granted) {
                        finish();
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);

        // 设置标题栏布局
        getTitleBar().setContentView(R.layout.ksdk_view_title_home);

        // Banner栏
        final int padding = DensityUtils.dpToPx(this, 6.0F);
        // With a padding of 6 dp, pages get a margin of -24 dp, 30 dp of left and right padding
        // and 6 dp of top and bottom padding, so neighbouring pages overlap under the carousel
        // effect.
        viewFinder.findSweetCircularView(R.id.pager)
                .edit().setHorizontal().setEffect(new CarouselEffect())
                .setItemMargin(-padding * 4)
                .setItemPadding(padding * 5, padding, padding * 5, padding)
                .setCycleInterval(5).commit()
                .setAutoCycle(true).startCycle()
                .setIndicator((IndexIndicator) viewFinder.findView(R.id.indicator))
                .setAdapter(bannerAdapter);

        // 刷新监听器
        final DragRefreshWrapper wrapper = viewFinder.findDragRefreshWrapper(R.id.refresh);
        wrapper.enableRefresh();
        wrapper.setOnRefreshListener(new HomeDragRefreshListener(this));

        // 返回按钮
        viewFinder.bindView(R.id.btn_back)
                .setOnClickAction(this::finish);
        // “个人中心”按钮
        viewFinder.bindView(R.id.btn_personal)
                .setOnClickAction(Router.build(PersonCenterActivity.class)::forResult)
                .setOnLongClickAction(Router.build(DeveloperToolsActivity.class)::forResult);
        // “搜索”按钮
        viewFinder.bindView(R.id.btn_search)
                .setOnClickAction(Router.build(SearchCenterActivity.class)::forResult);
        // “活动”按钮
        viewFinder.bindView(R.id.btn_activity)
                .setOnClickAction(Router.build(ActivityListActivity.class)::forResult);
        // “关注数账号”按钮
        viewFinder.bindView(R.id.btn_flower_account)
                .setOnClickAction(Router.build(FlowerAccountActivity.class)::forResult);

        // “选歌”按钮
        viewFinder.bindView(R.id.btn_select_song)
                .setOnClickAction(Router.build(SelectSongActivity.class)::forResult);
        // “消息”按钮
        viewFinder.bindView(R.id.btn_message)
                .setOnClickAction(Router.build(MessageActivity.class)::forResult);
        // 未读消息数
        viewFinder.findDraggableBubbleView(R.id.pop_message_count)
                .setListener(bubble -> {
                    // Dragging the bubble away clears the count by passing null instead of a
                    // message type, then hides the bubble while keeping its space.
                    MessageCounter.INSTANCE.clearCount(null);
                    bubble.setVisibility(View.INVISIBLE);
                });
        // “签到”按钮
        viewFinder.bindView(R.id.btn_sign)
                .setOnClickAction(() -> SdkViewHelper.rushFlower(count -> {
                    // A claim with a negative count is treated as failed and leaves the sign group
                    // as it is; zero or more removes it through setFlowerRushed(false).
                    if (count >= 0) {
                        setFlowerRushed(false);
                    }
                }));

        // 音律图
        viewFinder.bindView(R.id.melody)
                .setOnClickAction(() -> {
                    final Works works = SdkViewHelper.getCurrentWorks();
                    // With no current works there is nothing to open, so only a hint is shown.
                    if (works != null) {
                        SdkViewHelper.openWorksPlayer(works.uuid);
                    } else {
                        ToastUtils.showText(R.string.ksdk_hint_no_song_playing);
                    }
                });

        // Starting the refresh only after layout runs the first load through the same wrapper that
        // handles a manual pull.
        viewFinder.whenLaidOut(viewFinder.findDragRefreshWrapper(R.id.refresh)::startRefresh);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, matching its creation at the start of onCreate.
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both are requested on each resume, so the sign group and the badge catch up after the
        // user returns from other screens.
        presenter.checkFlowerRushed();
        presenter.updateMessageCount();
    }

    @Override
    public void showBanners(final List<BannerInfo> list) {
        bannerAdapter.getAdapter().setData(list)
                .notifyDataSetChanged();
    }

    @Override
    public void setFlowerRushed(final boolean rushed) {
        // True makes the sign group visible, and false removes it from the layout.
        viewFinder.bindView(R.id.group_sign)
                .setVisibility(rushed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessageCount(final int count) {
        // A count of zero or less hides the badge but keeps its space in the layout.
        viewFinder.findDraggableBubbleView(R.id.pop_message_count)
                .setUnlimited()
                .setCount(count)
                .setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setPlaying(final boolean playing) {
        ((MusicMelodyView) viewFinder.findView(R.id.melody))
                .setPlaying(playing);
    }

    @Override
    public void showRankModules(final List<HomeRankModule> modules) {
        final ViewGroup group = viewFinder.findViewGroup(R.id.group_ranks);
        // Cards from an earlier call are cleared first, so repeated refreshes do not stack
        // duplicate cards.
        group.removeAllViewsInLayout();

        if (modules != null) {
            for (final HomeRankModule module : modules) {
                // Null modules and modules with no works are skipped, so they get neither a card
                // nor a spacer.
                if (module != null && !AppUtils2.isEmpty(module.datas)) {
                    final ViewHelper2 helper = new ViewHelper2(View.inflate(this, R.layout.ksdk_item_home_rank_style0, null));
                    helper.bindView(R.id.txt_title)
                            .setText(module.fname);
                    // A module without ftype gets a null action on its more button.
                    helper.bindView(R.id.btn_more).setOnClickAction(module.ftype != null ? () -> module.ftype.callMore(module) : null);

                    // The divider height is truncated to whole pixels.
                    final int dividerSpec = (int) getResources().getDimension(R.dimen.ksdk_basic_grid_divider_height);
                    final GridDividerDecoration dividers = new GridDividerDecoration(dividerSpec, 0, 0, false);
                    final RecyclerView recycler = helper.findRecyclerView(R.id.recycler);
                    recycler.setHasFixedSize(true);
                    recycler.setLayoutManager(new GridLayoutManager(this, 3));
                    recycler.addItemDecoration(dividers);
                    // At most six works go into the three-column grid: 4 works fill 4 cells, while
                    // 9 works are cut to the first 6.
                    recycler.setAdapter(new HomeRankWorksAdapter(this, module)
                            .setData(module.datas.subList(0, Math.min(module.datas.size(), 6))));

                    group.addView(helper.getView());
                    // A full-width 4 dp spacer follows every card, including the last one.
                    group.addView(new Space(this),
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dpToPx(AppUtils2.getApplication(), 4.0F));
                }
            }
        }
    }
}
